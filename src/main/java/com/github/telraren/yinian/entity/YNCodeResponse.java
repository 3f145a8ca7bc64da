/*
 * API result whose payload is an array of YNVerifyMsg records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNVerifyMsg;

public class YNCodeResponse extends ApiResult {
	
	private YNVerifyMsg[] data;

	public YNVerifyMsg[] getData() {
		return data;
	}

	public void setData(YNVerifyMsg[] data) {
		this.data = data;
	}
}
