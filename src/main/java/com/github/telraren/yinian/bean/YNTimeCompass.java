/*
 * Holds a group's int groupid, its gtype and gname strings, and a list of YNCompassDate, with
 * equality defined by groupid.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class YNTimeCompass extends BaseBean {

    private int groupid;
    private String gtype;
    private String gname;
    /**
     * Not initialised, so getDate returns null until setDate is called.
     */
    private List<YNCompassDate> date;

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<YNCompassDate> getDate() {
        return date;
    }

    public void setDate(List<YNCompassDate> date) {
        this.date = date;
    }

    /**
     * Instances with the same groupid are equal whatever their name, type or dates; other objects
     * and null go to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof YNTimeCompass) {
            YNTimeCompass temp = (YNTimeCompass) obj;
            return this.groupid == temp.groupid;
        }
        return super.equals(obj);
    }
}
