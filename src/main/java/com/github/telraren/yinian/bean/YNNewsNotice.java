package com.github.telraren.yinian.bean;

public class YNNewsNotice extends BaseBean {
    private int nid;
    private String upic;
    private String unickname;
    private String ncontent;
    private String ntime;

    public int getNid() {
        return nid;
    }

    public String getUpic() {
        return upic;
    }

    public String getUnickname() {
        return unickname;
    }

    public String getNcontent() {
        return ncontent;
    }

    public String getNtime() {
        return ntime;
    }
}
