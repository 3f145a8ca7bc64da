/*
 * User record: an int userid, the profile strings unickname, upic, usex, ubirth and ubackground
 * with getters and setters, and noteName, password and isBindWechat, which can only be read here.
 */
package com.github.telraren.yinian.bean;

/**
 * 用户实体
 */
public class YNUser extends BaseBean {
    private int userid;
    private String unickname;
    private String upic;
    private String usex;
    /**
     * Kept as a string; no date parsing happens here.
     */
    private String ubirth;
    private String ubackground;
    private String noteName;
    private String password;
    /**
     * An int rather than a boolean, so callers compare it to a value instead of testing it
     * directly.
     */
    private int isBindWechat;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }

    public String getUbirth() {
        return ubirth;
    }

    public void setUbirth(String ubirth) {
        this.ubirth = ubirth;
    }

    public String getUbackground() {
        return ubackground;
    }

    public void setUbackground(String ubackground) {
        this.ubackground = ubackground;
    }

    public String getNoteName() {
        return noteName;
    }

    public String getPassword() {
        return password;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }
}
