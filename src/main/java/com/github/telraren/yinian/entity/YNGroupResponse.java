/*
 * API result whose payload is an array of YNGroup records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNGroup;

public class YNGroupResponse extends ApiResult {
	
	private YNGroup[] data;

	public YNGroup[] getData() {
		return data;
	}

	public void setData(YNGroup[] data) {
		this.data = data;
	}

}
