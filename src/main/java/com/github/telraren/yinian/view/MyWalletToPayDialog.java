/*
 * A non-cancelable top-up dialog: the user types an amount into a field filtered by
 * CashierInputFilter. A watcher restyles the confirm button depending on whether the field is
 * empty and resets any amount above 200 to "200" with a toast. The close button hides the keyboard
 * and cancels the dialog. The confirm button only passes the text to the listener; it neither
 * closes the dialog nor hides the keyboard, so the listener decides what happens next. The Builder
 * wraps one instance created with the given context and userid.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.CashierInputFilter;
import com.github.telraren.yinian.util.UIHelper;

/**
 * 
 * <p>Title: MyWalletToPayDialog.java</p>  
 * <p>Description:我的钱包充值对话框 </p> 
 *
 */
public class MyWalletToPayDialog extends AlertDialog implements View.OnClickListener {

	private Context context;

	private EditText et_toplay_num;
	private TextView mywallet_toplay_sure;
	/**
	 * Fetched in onCreate and used by the close button. The local variable of the same name
	 * further down shadows it only inside that block.
	 */
	private InputMethodManager imm;
	private String userid;
	private MyOkListener myOKListener;

	public MyWalletToPayDialog(final Context context,String userid) {
		super(context);
		this.context = context;
		this.userid=userid;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This manager hides the keyboard on close.
		imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

		this.setCancelable(false);
		// A view that can take text keeps the input method usable. The window's own layout then
		// replaces it as content.
		this.setView(new EditText(this.context));

		final Window dialogWindow = this.getWindow();
		dialogWindow.setContentView(R.layout.act_dialog_mywallet_topay);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Narrower than the screen by the value UIHelper.dip2px returns for 110.
		lp.width = UIHelper.getScreenWidth(this.context)
				- UIHelper.dip2px(this.context, 110);
		this.getWindow().setAttributes(lp);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		findViewById(R.id.mywallet_close).setOnClickListener(
				MyWalletToPayDialog.this);
		et_toplay_num = (EditText) findViewById(R.id.et_toplay_num);
		et_toplay_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the field moves the cursor to the end of the amount.
				et_toplay_num.setSelection(et_toplay_num.getText().length());
			}
		});
		CashierInputFilter cashierInputFilter = new CashierInputFilter();
		InputFilter[] filters = { cashierInputFilter };
		// setFilters replaces every filter the field had, so CashierInputFilter is the only one
		// left.
		et_toplay_num.setFilters(filters);
		
		mywallet_toplay_sure = (TextView) findViewById(R.id.mywallet_toplay_sure);
		mywallet_toplay_sure.setOnClickListener(MyWalletToPayDialog.this);

		// 弹出输入法
		if (et_toplay_num != null) {
			et_toplay_num.setFocusable(true);
			et_toplay_num.setFocusableInTouchMode(true);
			et_toplay_num.requestFocus();

			// 打开软键盘
			InputMethodManager imm = (InputMethodManager) et_toplay_num
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_toplay_num, 0);
		}
		
		et_toplay_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text gets dark text on the yellow background; empty text switches to
				// white text on the gray background. This only restyles the button and does not
				// disable it.
				if (s.length() > 0) {
					mywallet_toplay_sure.setTextColor(Color.parseColor("#333333"));
					mywallet_toplay_sure
							.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
					// For example, "250" parses to 250.0, which is above 200, so the field becomes
					// "200". That setText fires this method again with 200.0, which is not above
					// 200, so the reset stops there.
					double edit_num=Double.parseDouble(s.toString());
					if(edit_num>200){
						Toast.makeText(context, "充值金额两百以内", Toast.LENGTH_SHORT).show();
						et_toplay_num.setText("200");
						//光标设置到最后一个位置
						et_toplay_num.setSelection(et_toplay_num.getText().length());
					}
				} else {
					mywallet_toplay_sure
							.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
					mywallet_toplay_sure.setTextColor(Color.parseColor("#ffffff"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.mywallet_close:
			//关闭软键盘
			imm.hideSoftInputFromWindow(et_toplay_num.getWindowToken(), 0);
			this.cancel();
			break;
		case R.id.mywallet_toplay_sure:
			if (MyWalletToPayDialog.this.myOKListener != null) {

				// The dialog stays open after confirm. Because the button is never disabled, an
				// empty string can reach the listener.
				MyWalletToPayDialog.this.myOKListener.onMyOK(et_toplay_num
						.getText().toString());
			}
			break;
		}
	}

	public static class Builder {
		private MyWalletToPayDialog mDialog;

		public Builder(final Context context,String userid) {
			this.mDialog = new MyWalletToPayDialog(context,userid);
		}

		public Builder setOnMyOKListener(final MyOkListener listener) {
			this.mDialog.myOKListener = listener;
			return this;
		}

		public MyWalletToPayDialog createDialog() {
			return this.mDialog;
		}
	}

	public static interface MyOkListener {
		public void onMyOK(String edit_num);
	}
}
