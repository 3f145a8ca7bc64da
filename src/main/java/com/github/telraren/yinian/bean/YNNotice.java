package com.github.telraren.yinian.bean;

public class YNNotice extends BaseBean {
    private String nid;
    private String upic;
    private String unickname;
    private String ncontent;
    private String ntime;

    public String getNid() {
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
