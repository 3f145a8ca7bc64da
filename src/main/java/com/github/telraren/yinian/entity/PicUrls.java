/*
 * Holds a thumbnail URL and derives the large-image URL from its last path segment when no
 * original is set or it is empty.
 */
package com.github.telraren.yinian.entity;

import android.text.TextUtils;

public class PicUrls extends BaseEntity {

	private String thumb_pic_url;
	private String original_pic;
	private static final String ORIGINAL_URL = "http://www.baidu.com/large";

	public PicUrls(String url) {
		thumb_pic_url = url;
	}

	/**
	 * Returns the tail from the last slash inclusive, so a/b/c.jpg gives /c.jpg; a URL with no
	 * slash makes substring(-1) throw.
	 */
	private String getImageId() {
		int index = thumb_pic_url.lastIndexOf("/");
		return thumb_pic_url.substring(index);
	}

	public String getThumb_pic_url() {
		return thumb_pic_url;
	}

	public void setThumb_pic_url(String thumb_pic_url) {
		this.thumb_pic_url = thumb_pic_url;
	}

	public String getOriginal_pic() {
		return TextUtils.isEmpty(original_pic) ? (ORIGINAL_URL + getImageId())
				: original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}
}
