/*
 * A cancelable dialog that reports a successful creation and offers two buttons, invite and
 * cancel, in its own layout at reduced width. The Builder stores the two listeners into a single
 * dialog instance. A button click cancels the dialog and then notifies the matching listener, but
 * only when that listener is set; otherwise the click is ignored. Because the dialog is
 * cancelable, the back key can close it without calling either listener.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;

/**
 * 
 * <p>Title: LoversCreateSucessDialog.java</p>  
 * <p>Description: 恋人空间创建成功对话框 </p> 
 *
 */
public class LoversCreateSucessDialog extends AlertDialog implements
		View.OnClickListener {
	private Context context;
	private MyOkListener myOKListener;
	private MyCancelListener myCancelListener;

	public LoversCreateSucessDialog(final Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Allows the back key to close the dialog. That path calls neither listener.
		this.setCancelable(true);

		final Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(R.layout.pub_lovers_createsucess);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Narrower than the screen by the value UIHelper.dip2px returns for 90.
		lp.width = UIHelper.getScreenWidth(this.context)
				- UIHelper.dip2px(this.context, 90);
		this.getWindow().setAttributes(lp);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		
		findViewById(R.id.btn_invite).setOnClickListener(
				LoversCreateSucessDialog.this);
		findViewById(R.id.btn_cancel).setOnClickListener(
				LoversCreateSucessDialog.this);

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btn_cancel) {
			if (this.myCancelListener != null) {
				this.cancel();
				this.myCancelListener.onMyCancel();
			}
		} else if (v.getId() == R.id.btn_invite) {
			if (LoversCreateSucessDialog.this.myOKListener != null) {

				// The dialog is cancelled before the callback, so anything the listener shows next
				// is not stacked under it.
				LoversCreateSucessDialog.this.cancel();
				LoversCreateSucessDialog.this.myOKListener.onMyOK();
			}
		}
	}

	public static class Builder {
		private LoversCreateSucessDialog mDialog;

		public Builder(final Context context) {
			this.mDialog = new LoversCreateSucessDialog(context);
		}

		/**
		 * Takes no argument and changes nothing; it only returns the builder so calls can still be
		 * chained.
		 */
		public Builder setTitle() {
			return this;
		}

		public Builder setOnMyOKListener(final MyOkListener listener) {
			this.mDialog.myOKListener = listener;
			return this;
		}

		public Builder setOnMyCancelListener(final MyCancelListener l) {
			this.mDialog.myCancelListener = l;
			return this;
		}

		public LoversCreateSucessDialog createDialog() {
			return this.mDialog;
		}
	}

	public static interface MyCancelListener {
		public void onMyCancel();
	}

	public static interface MyOkListener {
		public void onMyOK();
	}
}
