/*
 * Describes one templet: an int templetID; name, picture, URL and proportion strings; a default
 * music entry given both as a URL and as an int ID; and a list of YNMusic. The accessors store and
 * return values unchanged, and equals compares only templetID.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class YNMusicTheme extends BaseBean {

    private int templetID;
    private String templetName;
    private String templetPic;
    private String templetUrl;
    private String templetDefaultMusicUrl;
    /**
     * Separate from templetDefaultMusicUrl; nothing here keeps the two in step, so setting one
     * leaves the other as it was.
     */
    private int templetDefaultMusicID;
    private String templetProportion;
    /**
     * Not initialised, so getMusic returns null until setMusic is called; the setter keeps the
     * caller's list reference rather than copying it.
     */
    private List<YNMusic> music;

    public int getTempletID() {
        return templetID;
    }

    public void setTempletID(int templetID) {
        this.templetID = templetID;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    public String getTempletPic() {
        return templetPic;
    }

    public void setTempletPic(String templetPic) {
        this.templetPic = templetPic;
    }

    public String getTempletUrl() {
        return templetUrl;
    }

    public void setTempletUrl(String templetUrl) {
        this.templetUrl = templetUrl;
    }

    public int getTempletDefaultMusicID() {
        return templetDefaultMusicID;
    }

    public void setTempletDefaultMusicID(int temptDefaultMusicID) {
        this.templetDefaultMusicID = temptDefaultMusicID;
    }

    public String getTempletDefaultMusicUrl() {
        return templetDefaultMusicUrl;
    }

    public void setTempletDefaultMusicUrl(String templetDefaultMusicUrl) {
        this.templetDefaultMusicUrl = templetDefaultMusicUrl;
    }

    public String getTempletProportion() {
        return templetProportion;
    }

    public void setTempletProportion(String templetProportion) {
        this.templetProportion = templetProportion;
    }

    public List<YNMusic> getMusic() {
        return music;
    }

    public void setMusic(List<YNMusic> music) {
        this.music = music;
    }

    /**
     * Equal when templetID matches, for example two themes with ID 3 but different names; other
     * types and null go to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof YNMusicTheme) {
            YNMusicTheme temp = (YNMusicTheme) obj;
            return this.templetID == temp.templetID;
        }
        return super.equals(obj);
    }

}
