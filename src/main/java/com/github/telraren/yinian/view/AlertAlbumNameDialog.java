/*
 * A non-cancelable dialog that asks the user for a name. It shows its own layout, brings up the
 * keyboard on the edit field and keeps a counter in the form "n/12" up to date as the user types.
 * The nested Builder writes the title and both listeners straight into one dialog instance.
 * onCreate reads the title, so setTitle must run before the dialog is first shown. Either button
 * hides the keyboard, cancels the dialog and then calls its listener; the OK listener receives the
 * current text. If a button's listener is null, its click does nothing and the dialog stays open.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;

/**
 * 
 * <p>Title: AlertAlbumNameDialog.java</p>  
 * <p>Description: 新建相册对话框 </p> 
 *
 */
public class AlertAlbumNameDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private TextView mTvTitle, pp_edit_tip;
	private EditText contentEt;

	/**
	 * Copied into the title view once, in onCreate, so changing it after the dialog has been
	 * created has no visible effect.
	 */
	private String mTitle;
	

	private MyOkListener myOKListener;
	private MyCancelListener myCancelListener;

	public AlertAlbumNameDialog(final Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(false);
		// Giving AlertDialog a view that can take text keeps it from marking the window as not
		// needing the input method. The layout set below then replaces this EditText as the
		// window's content.
		setView(new EditText(this.context));

		final Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(R.layout.pub_alertname);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the screen width minus the value UIHelper.dip2px returns for 110, so the
		// dialog narrows as that margin grows; the height is left as the layout gives it.
		lp.width = UIHelper.getScreenWidth(this.context)
				- UIHelper.dip2px(this.context, 110);
		this.getWindow().setAttributes(lp);
		// Clearing both flags lets the window take focus and talk to the input method, which the
		// keyboard calls below depend on.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Asks the system to show the keyboard when the window gains focus, alongside the direct
		// showSoftInput call below.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		
		mTvTitle = (TextView) findViewById(R.id.pp_title);
		mTvTitle.setText(mTitle);

		contentEt = (EditText) findViewById(R.id.pp_edit);
		pp_edit_tip= (TextView) findViewById(R.id.pp_edit_tip);
		// 弹出输入法
		if (contentEt != null) {
			contentEt.setFocusable(true);
			contentEt.setFocusableInTouchMode(true);
			contentEt.requestFocus();

			// 打开软键盘
			InputMethodManager imm = (InputMethodManager) contentEt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentEt, 0);
		}
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the length of the current text over 12; for example, typing "Trip" shows
				// "4/12". This watcher only displays the count and does not cut the text.
				pp_edit_tip.setText(s.length()+"/12");
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(AlertAlbumNameDialog.this);
		findViewById(R.id.btn_ok).setOnClickListener(AlertAlbumNameDialog.this);

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btn_cancel) {
			if (this.myCancelListener != null) {
				// 关闭软键盘
				((InputMethodManager) contentEt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);

				this.cancel();
				this.myCancelListener.onMyCancel();
			}
		} else if (v.getId() == R.id.btn_ok) {
			if (AlertAlbumNameDialog.this.myOKListener != null) {
				// 关闭软键盘
				((InputMethodManager) contentEt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);

				AlertAlbumNameDialog.this.cancel();
				// The text is passed as typed and may be empty.
				AlertAlbumNameDialog.this.myOKListener.onMyOK(contentEt
						.getText().toString());
			}
		}
	}

	/**
	 * The constructor creates exactly one dialog. Each setter mutates it in place, and
	 * createDialog returns that same instance on every call.
	 */
	public static class Builder {
		private AlertAlbumNameDialog mDialog;

		public Builder(final Context context) {
			this.mDialog = new AlertAlbumNameDialog(context);
		}

		public Builder setTitle(final String title) {
			this.mDialog.mTitle = title;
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

		public AlertAlbumNameDialog createDialog() {
			return this.mDialog;
		}
	}

	public static interface MyCancelListener {
		public void onMyCancel();
	}


	public static interface MyOkListener {
		public void onMyOK(String str);
	}
}
