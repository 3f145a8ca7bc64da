/*
 * Pairs a group member's nickname, avatar and user id with an int authority level, all held as
 * plain mutable fields.
 */
package com.github.telraren.yinian.bean;

public class YNQuanXianMember extends BaseBean {
    private String unickname;
    private String upic;
    private int userid;
    /**
     * The authority level is an unchecked int; this class enforces no range or meaning for it.
     */
    private int gmauthority;
    
    public int getGmauthority() {
		return gmauthority;
	}

	public void setGmauthority(int gmauthority) {
		this.gmauthority = gmauthority;
	}

	public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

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

}
