/*
 * Describes one group by id, name, background URL, header user, photo count, description and
 * member list. Equality and hashing depend only on groupId, and creatTime is set only through its
 * setter.
 */
package com.github.telraren.yinian.entity;

import java.util.ArrayList;

public class ListItem extends BaseEntity {
	private String creatTime;
	private long groupId;
	private String groupName;
	private String groupBgUrl;
	private ArrayList<User> gUser;
	private User groupHeader;
	private int photocount;
	private String groupDescription;

	/**
	 * Takes a long id and starts the member list empty, so getGUser is non-null after this
	 * constructor; creatTime stays null until set.
	 */
	public ListItem(long groupId, String groupName, String groupBgUrl,
			User groupHeader, int photocount, String groupDescription) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupBgUrl = groupBgUrl;
		this.groupHeader = groupHeader;
		this.photocount = photocount;
		this.groupDescription = groupDescription;
		this.gUser = new ArrayList<User>();
	}

	/**
	 * Takes an int id, widened to long, and stores the given member list as passed, so a null
	 * argument leaves gUser null.
	 */
	public ListItem(int groupId, String groupName, String groupBgUrl,
			User groupHeader, int photocount, String groupDescription,
			ArrayList<User> gUser) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupBgUrl = groupBgUrl;
		this.groupHeader = groupHeader;
		this.photocount = photocount;
		this.groupDescription = groupDescription;
		this.gUser = gUser;
	}

	public int getPhotocount() {
		return photocount;
	}

	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupBgUrl() {
		return groupBgUrl;
	}

	public void setGroupBgUrl(String groupBgUrl) {
		this.groupBgUrl = groupBgUrl;
	}

	public User getGroupHeader() {
		return groupHeader;
	}

	public void setGroupHeader(User groupHeader) {
		this.groupHeader = groupHeader;
	}

	public ArrayList<User> getGUser() {
		return gUser;
	}

	public void setGUser(ArrayList<User> gUser) {
		this.gUser = gUser;
	}

	/**
	 * Equal when groupId values match; other types use Object identity, since BaseEntity has no
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ListItem ? groupId == ((ListItem)o).groupId
				: super.equals(o);
	}

	/**
	 * Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode does:
	 * groupId 4294967301 (2^32+5) gives (2^32+5) ^ 1 = 2^32+4, which casts to 4.
	 */
	@Override
	public int hashCode() {
		return (int) (groupId ^ (groupId >>> 32));
	}

}
