/*
 * API result whose payload is an array of YNStatus records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNStatus;

public class YNGroupStatusResponse extends ApiResult {
	
	private YNStatus[] data;

	public YNStatus[] getData() {
		return data;
	}

	public void setData(YNStatus[] data) {
		this.data = data;
	}
}
