/*
 * Plain holder for one upimgkey row, filled by DBManager reads and inserted by addUpImgKey; the
 * four-argument constructor leaves id 0.
 */
package com.github.telraren.yinian.db;

public class YNUpImgKey {

	public int id;
	public int upid;  //所属upprogress的id
	public String upaddress;
	public String upimgsize;
	public String upkey;  //图片服务器地址

	public YNUpImgKey() {
		super();

	}

	public YNUpImgKey(int upid, String upaddress, String upimgsize, String upkey) {
		super();
		this.upid = upid;
		this.upaddress = upaddress;

		this.upimgsize = upimgsize;
		this.upkey = upkey;

	}

}
