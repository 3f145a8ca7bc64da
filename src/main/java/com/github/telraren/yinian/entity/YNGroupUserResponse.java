/*
 * API result whose payload is an array of YNMember records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNMember;

public class YNGroupUserResponse extends ApiResult {
	
	private YNMember[] data;

	public YNMember[] getData() {
		return data;
	}

	public void setData(YNMember[] data) {
		this.data = data;
	}
}
