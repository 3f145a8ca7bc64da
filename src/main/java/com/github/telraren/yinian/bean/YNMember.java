/*
 * Pairs a YNUser with a gmtime String behind plain accessors; the user is held by reference, so
 * edits to that YNUser show through getUser.
 */
package com.github.telraren.yinian.bean;

/**
 * 成员实体
 */
public class YNMember extends BaseBean {
    private String gmtime;
    private YNUser user;

    public String getGmtime() {
        return gmtime;
    }

    public void setGmtime(String gmtime) {
        this.gmtime = gmtime;
    }

    public YNUser getUser() {
        return user;
    }

    public void setUser(YNUser user) {
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof YNMember) {
            return user == ((YNMember) o).user;
        }
        return super.equals(o);
    }
}
