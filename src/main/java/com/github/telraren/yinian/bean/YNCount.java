/*
 * Holds three separate unread counters and offers their sum through getAll.
 */
package com.github.telraren.yinian.bean;

public class YNCount {
	private int    comment;
	private int    invitegroup;
	private int    notification;

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getInvitegroup() {
		return invitegroup;
	}

	public void setInvitegroup(int invitegroup) {
		this.invitegroup = invitegroup;
	}

	public int getNotification() {
		return notification;
	}

	public void setNotification(int notification) {
		this.notification = notification;
	}
	
	/**
	 * Adds the three counters with plain int addition, so comment 2, invitegroup 1 and
	 * notification 3 give 6; there is no overflow check.
	 */
	public int getAll() {
		return comment+invitegroup+notification;
	}
	
}
