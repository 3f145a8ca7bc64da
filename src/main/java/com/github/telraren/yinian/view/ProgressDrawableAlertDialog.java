/*
 * Adds nothing to ProgressDoDialog and shows the same spinner dialog under a second type name.
 */
package com.github.telraren.yinian.view;

import android.content.Context;

/**
 * 加载中的等待对话框
 */
public class ProgressDrawableAlertDialog extends ProgressDoDialog {

	public ProgressDrawableAlertDialog(Context context) {
		super(context);
	}
}
