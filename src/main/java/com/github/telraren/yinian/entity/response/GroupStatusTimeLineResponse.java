/*
 * Pairs a list of GroupStatus items with a separately stored total_number. Neither setter touches
 * the other, so the total need not equal the list size.
 */
package com.github.telraren.yinian.entity.response;

import com.github.telraren.yinian.entity.GroupStatus;

import java.util.ArrayList;

public class GroupStatusTimeLineResponse {
	private ArrayList<GroupStatus> groupStatuses;

	public ArrayList<GroupStatus> getGroupStatuses() {
		return groupStatuses;
	}

	public void setGroupStatuses(ArrayList<GroupStatus> groupStatuses) {
		this.groupStatuses = groupStatuses;
	}

	private int          total_number;

	public int getTotal_number() {
		return total_number;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}

}
