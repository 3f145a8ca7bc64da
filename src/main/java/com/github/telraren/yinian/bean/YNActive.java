/*
 * Serializable data holder for one group entry: group ID, name and picture, a status, start and
 * end times, a type string and a number, each with a plain getter and setter. Unset strings read
 * as null and unset ints as 0.
 */
package com.github.telraren.yinian.bean;

public class YNActive extends BaseBean {
    private int groupid;
    private int activitiStatus;
    private String gname;
    private String activitiStartTime;
    private String activitiEndTime;
    private String gpic;
    /**
     * groupNewType is a String here but an int in YNAlbum, so a value cannot move between the two
     * classes without conversion.
     */
    private String groupNewType;
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getGroupNewType() {
        return groupNewType;
    }

    public void setGroupNewType(String groupNewType) {
        this.groupNewType = groupNewType;
    }

    public String getGpic() {
        return gpic;
    }

    public void setGpic(String gpic) {
        this.gpic = gpic;
    }

    public String getActivitiStartTime() {
        return activitiStartTime;
    }

    public void setActivitiStartTime(String activitiStartTime) {
        this.activitiStartTime = activitiStartTime;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getActivitiStatus() {
        return activitiStatus;
    }

    public void setActivitiStatus(int activitiStatus) {
        this.activitiStatus = activitiStatus;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getActivitiEndTime() {
        return activitiEndTime;
    }

    public void setActivitiEndTime(String activitiEndTime) {
        this.activitiEndTime = activitiEndTime;
    }
}
