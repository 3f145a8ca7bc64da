/*
 * Carries one group's fields as strings plus an int flag. Identity is decided only by groupid, so
 * groups with equal ids compare and hash as equal in collections.
 */
package com.github.telraren.yinian.bean;

import com.github.telraren.yinian.entity.BaseEntity;

public class YNGroup extends BaseEntity {
	private String gcreator;
	private String gtype;
	private String groupid;
	private String gname;
	private String gpic;
	private String gnum;
	private String gtime;
	private int    gmnotify;

	public String getGcreator() {
		return gcreator;
	}

	public void setGcreator(String gcreator) {
		this.gcreator = gcreator;
	}

	public String getGtype() {
		return gtype;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGname() {
		return gname;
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

	/**
	 * Two YNGroup objects are equal when both groupid values are null or are equal strings. Any
	 * other type falls back to the inherited identity comparison, since BaseEntity defines no
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof YNGroup ? (groupid == null ? ((YNGroup)o).groupid == null
		           : groupid.equals(((YNGroup)o).groupid))
		           : super.equals(o);
	}

	/**
	 * Uses only groupid, matching equals, and returns 0 for a null id.
	 */
	@Override
	public int hashCode() {
		return groupid == null ? 0 : groupid.hashCode();
	}
}
