/*
 * Holds one "today" entry: an id plus audio path, picture path, text and upload time. Equality is
 * based on TMid alone.
 */
package com.github.telraren.yinian.bean;

public class YNTodayM extends BaseBean {

    /**
     * TMid defaults to 0, so two instances whose id was never set compare as equal.
     */
    private int TMid;
    private String TMaudio;//音频路径
    private String TMpic;//图片显示完整路径
    private String TMtext;//文本
    private String TMtime;//上传的时间

    public int getTMid() {
        return TMid;
    }

    public void setTMid(int TMid) {
        this.TMid = TMid;
    }

    public String getTMaudio() {
        return TMaudio;
    }

    public void setTMaudio(String TMaudio) {
        this.TMaudio = TMaudio;
    }

    public String getTMpic() {
        return TMpic;
    }

    public void setTMpic(String TMpic) {
        this.TMpic = TMpic;
    }

    public String getTMtext() {
        return TMtext;
    }

    public void setTMtext(String TMtext) {
        this.TMtext = TMtext;
    }

    public String getTMtime() {
        return TMtime;
    }

    public void setTMtime(String TMtime) {
        this.TMtime = TMtime;
    }

    @Override
    public boolean equals(Object o) {
        // Two YNTodayM objects with the same TMid are equal whatever their content; for example,
        // both with TMid 7 match even if their text differs. Other types defer to BaseBean's
        // equals.
        if (o instanceof YNTodayM) {
            return TMid == ((YNTodayM) o).TMid;
        } else {
            return super.equals(o);
        }
    }
}
