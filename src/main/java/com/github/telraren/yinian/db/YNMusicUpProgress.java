/*
 * Plain data holder whose public fields callers read and write directly. The no-argument
 * constructor leaves every field at its default. The second constructor copies each argument into
 * the matching up-prefixed field, with photoNames going into upcontent; id stays 0, and upstatus
 * keeps its initial 0.
 */
package com.github.telraren.yinian.db;

public class YNMusicUpProgress {
    public int id;

    public String upuid;

    public String upgid;

    public String upgname;

    public String upmusicid;

    public String uptempletid;

    public String upcontent;

    public String uptime;

    public String upsize;

    public String upfirstimg;

    public int upstatus = 0;

    public YNMusicUpProgress(){

    }

    public YNMusicUpProgress(String uid,String gid,String gname,String musicid,String templetid,
                             String photoNames,String time,String size,String firstImg){
        super();
        this.upuid = uid;
        this.upgid = gid;
        this.upgname = gname;
        this.upmusicid = musicid;
        this.uptempletid = templetid;
        this.upcontent = photoNames;
        this.uptime = time;
        this.upsize = size;
        this.upfirstimg = firstImg;
    }
}
