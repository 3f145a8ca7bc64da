/*
 * API result whose payload is an array of YNNews records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNNews;

public class YNNewsResponse extends ApiResult {
	
	private YNNews[] data;

	public YNNews[] getData() {
		return data;
	}

	public void setData(YNNews[] data) {
		this.data = data;
	}

}
