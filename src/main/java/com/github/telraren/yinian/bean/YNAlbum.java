/*
 * Serializable data holder for one album group, identified by groupid: equals and hashCode both
 * use only that ID, so two instances with the same ID count as the same album in lists, sets and
 * maps whatever their other fields hold. Three getters, for ginvite, gtype and gname, return an
 * empty string in place of null; the rest return fields as stored. isSelect and isTop are plain
 * flags that take no part in equality.
 */
package com.github.telraren.yinian.bean;

public class YNAlbum extends BaseBean {
    private int groupid;
    private String gname;
    private String gpic;
    private String gtype;
    private String gnum;
    private String gtime;
    private int gmnotify = 0;
    private String ginvite;
    private String gcreator;
    private String gimid;
    private String gintroduceText;
    private String gintroducePic;
    private int groupNewType;
    private int gpicnum;
    private boolean isSelect = false;
    private int gOrigin;
    private String geventnum; //相册下的事件总数
    private int isInAlbum;
    private boolean isTop;

    public int getGroupNewType() {
        return groupNewType;
    }

    public void setGroupNewType(int groupNewType) {
        this.groupNewType = groupNewType;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getgOrigin() {
        return gOrigin;
    }

    public void setgOrigin(int gOrigin) {
        this.gOrigin = gOrigin;
    }

    public String getGeventnum() {
        return geventnum;
    }

    public void setGeventnum(String geventnum) {
        this.geventnum = geventnum;
    }

    public String getGimid() {
        return gimid;
    }

    public void setGimid(String gimid) {
        this.gimid = gimid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getGintroduceText() {
        return gintroduceText;
    }

    public void setGintroduceText(String gintroduceText) {
        this.gintroduceText = gintroduceText;
    }

    public String getGintroducePic() {
        return gintroducePic;
    }

    public void setGintroducePic(String gintroducePic) {
        this.gintroducePic = gintroducePic;
    }

    public int getIsInAlbum() {
        return isInAlbum;
    }

    public void setIsInAlbum(int isInAlbum) {
        this.isInAlbum = isInAlbum;
    }

    public int getGpicnum() {
        return gpicnum;
    }

    public void setGpicnum(int gpicnum) {
        this.gpicnum = gpicnum;
    }

    public String getGinvite() {
        // Null comes back as an empty string, so callers can call string methods on the result
        // without a null check.
        return ginvite == null ? "" : ginvite;
    }

    public void setGinvite(String ginvite) {
        this.ginvite = ginvite;
    }

    public String getGcreator() {
        return gcreator;
    }

    public void setGcreator(String gcreator) {
        this.gcreator = gcreator;
    }

    public String getGtype() {
        // Same null-to-empty rule as getGinvite.
        return gtype == null ? "" : gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGname() {
        // Same null-to-empty rule as getGinvite.
        return gname == null ? "" : gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGpic() {
        return gpic;
    }

    public void setGpic(String gpic) {
        this.gpic = gpic;
    }

    public String getGnum() {
        return gnum;
    }

    public void setGnum(String gnum) {
        this.gnum = gnum;
    }

    public String getGtime() {
        return gtime;
    }

    public void setGtime(String gtime) {
        this.gtime = gtime;
    }

    public int getGmnotify() {
        return gmnotify;
    }

    public void setGmnotify(int gmnotify) {
        this.gmnotify = gmnotify;
    }

    @Override
    public boolean equals(Object o) {
        // Any YNAlbum, subclasses included, matches on groupid alone: albums 5 named A and 5 named
        // B are equal, albums 5 and 6 are not.
        if (o instanceof YNAlbum) {
            return this.groupid == ((YNAlbum) o).groupid;
        }
        // For anything that is not a YNAlbum, null included, Object.equals compares identity and
        // so returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Using the ID as the hash keeps equal albums in the same bucket; changing groupid while
        // the album sits in a HashSet or as a HashMap key leaves it filed under the old hash.
        return groupid;
    }
}
