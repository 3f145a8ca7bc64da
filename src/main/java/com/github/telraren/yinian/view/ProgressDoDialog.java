/*
 * Untitled dialog whose whole content is a default ProgressBar. Outside taps do not close it, and
 * the other Dialog defaults are left unchanged.
 */
package com.github.telraren.yinian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求进行中的等待对话框
 */
public class ProgressDoDialog extends Dialog {

	public ProgressDoDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
