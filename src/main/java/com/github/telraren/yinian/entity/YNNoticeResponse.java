/*
 * API result whose payload is an array of YNNotice records, read and replaced whole.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNNotice;

public class YNNoticeResponse extends ApiResult {
	
	private YNNotice[] data;

	public YNNotice[] getData() {
		return data;
	}

	public void setData(YNNotice[] data) {
		this.data = data;
	}
}
