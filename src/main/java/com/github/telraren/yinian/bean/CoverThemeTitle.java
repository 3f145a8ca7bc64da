/*
 * Holds only the officialCoverTheme string, the same theme field that CoverTheme carries, without
 * its picture, ID or recommend value.
 */
package com.github.telraren.yinian.bean;

public class CoverThemeTitle extends BaseBean {

    private String officialCoverTheme;

    public String getOfficialCoverTheme() {
        return officialCoverTheme;
    }

    public void setOfficialCoverTheme(String officialCoverTheme) {
        this.officialCoverTheme = officialCoverTheme;
    }
}
