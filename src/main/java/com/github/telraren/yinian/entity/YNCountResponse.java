/*
 * API result whose payload is an array of YNCount records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNCount;

public class YNCountResponse extends ApiResult {

	private YNCount[] data;

	public YNCount[] getData() {
		return data;
	}

	public void setData(YNCount[] data) {
		this.data = data;
	}

}
