/*
 * Holds one news row whose fields form two groups, the ig-prefixed ones and the m-prefixed ones,
 * alongside an int type and the sender's nickname and picture. Two items count as the same when
 * their igid and mid, joined together, match.
 */
package com.github.telraren.yinian.bean;

public class YNNews {
	private int    igstatus;
	private int    mstatus;
	private int    type;
	/**
	 * String fields start as empty strings rather than null, so getters return "" for values never
	 * set, and the joined id in equals works on a fresh object.
	 */
	private String unickname = "";
	private String upic = "";
	private String igtime = "";
	private String igid = "";
	private String igcontent = "";
	private String iggroupid = "";
	private String meid = "";
	private String efirstpic = "";
	private String mid = "";
	private String mcontent = "";
	private String mtime = "";

	public int getIgstatus() {
		return igstatus;
	}

	public void setIgstatus(int igstatus) {
		this.igstatus = igstatus;
	}

	public int getMstatus() {
		return mstatus;
	}

	public void setMstatus(int mstatus) {
		this.mstatus = mstatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getIgtime() {
		return igtime;
	}

	public void setIgtime(String igtime) {
		this.igtime = igtime;
	}

	public String getIgid() {
		return igid;
	}

	public void setIgid(String igid) {
		this.igid = igid;
	}

	public String getIgcontent() {
		return igcontent;
	}

	public void setIgcontent(String igcontent) {
		this.igcontent = igcontent;
	}

	public String getIggroupid() {
		return iggroupid;
	}

	public void setIggroupid(String iggroupid) {
		this.iggroupid = iggroupid;
	}

	public String getMeid() {
		return meid;
	}

	public void setMeid(String meid) {
		this.meid = meid;
	}

	public String getEfirstpic() {
		return efirstpic;
	}

	public void setEfirstpic(String efirstpic) {
		this.efirstpic = efirstpic;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	/**
	 * Compares igid followed by mid as one concatenated string, so an item with igid "7" and mid
	 * "" equals another with igid "7" and mid "". An id set to null joins as the text "null".
	 * Other types fall back to Object identity.
	 */
	@Override
	public boolean equals(Object o) {		   
		return o instanceof YNNews ? (igid + mid).equals(((YNNews)o).igid + ((YNNews)o).mid)
		           : super.equals(o);
	}	

}
