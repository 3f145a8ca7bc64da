/*
 * Pairs a list of UserStatus items with a separately stored total_number. Neither setter touches
 * the other, so the total need not equal the list size.
 */
package com.github.telraren.yinian.entity.response;

import com.github.telraren.yinian.entity.UserStatus;

import java.util.ArrayList;

public class UserStatusTimeLineResponse {
	private ArrayList<UserStatus> userStatuses;

	public ArrayList<UserStatus> getUserStatuses() {
		return userStatuses;
	}

	public void setUserStatuses(ArrayList<UserStatus> userStatuses) {
		this.userStatuses = userStatuses;
	}

	private int                   total_number;

	public int getTotal_number() {
		return total_number;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}

}
