/*
 * Carries one cover record as four fields, a picture string, a theme string, an int ID and an int
 * recommend value, which are set and read only through plain getters and setters with no checks or
 * derived values.
 */
package com.github.telraren.yinian.bean;

public class CoverTheme extends BaseBean {

    private String officialCoverPicture;
    /**
     * Kept as an int rather than a boolean; it is 0 until setIsRecommend is called, and the setter
     * accepts any int.
     */
    private int isRecommend;
    private String officialCoverTheme;
    private int officialCoverID;

    public String getOfficialCoverPicture() {
        return officialCoverPicture;
    }

    public void setOfficialCoverPicture(String officialCoverPicture) {
        this.officialCoverPicture = officialCoverPicture;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getOfficialCoverTheme() {
        return officialCoverTheme;
    }

    public void setOfficialCoverTheme(String officialCoverTheme) {
        this.officialCoverTheme = officialCoverTheme;
    }

    public int getOfficialCoverID() {
        return officialCoverID;
    }

    public void setOfficialCoverID(int officialCoverID) {
        this.officialCoverID = officialCoverID;
    }
}
