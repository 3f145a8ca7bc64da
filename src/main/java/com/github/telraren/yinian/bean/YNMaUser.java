/*
 * Holds a user's upic and unickname strings with an int maCreatorID, and defines equality by that
 * ID alone.
 */
package com.github.telraren.yinian.bean;

public class YNMaUser extends BaseBean{

    private String upic;
    private String unickname;
    private int maCreatorID;

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public int getMaCreatorID() {
        return maCreatorID;
    }

    public void setMaCreatorID(int maCreatorID) {
        this.maCreatorID = maCreatorID;
    }

    /**
     * Two YNMaUser objects are equal when their maCreatorID values match, even if upic or
     * unickname differ; any other argument, including null because instanceof fails on null, goes
     * to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof YNMaUser) {
            YNMaUser temp = (YNMaUser) obj;
            return this.maCreatorID == temp.maCreatorID;
        }
        return super.equals(obj);
    }
}
