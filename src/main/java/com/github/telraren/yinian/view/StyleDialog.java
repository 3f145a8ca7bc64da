/*
 * Shows a bottom-anchored, full-width dialog where the user picks one of three share modes by
 * tapping an option image or its check mark. Each pick stores a code in the isApart field (1, 2 or
 * 3), shows only the matching button image and moves the selected check drawable to that option.
 * Tapping the share area writes the code synchronously under the key isApart in the private
 * preferences file of the same name, resets the field to 0 and dismisses the dialog. If no option
 * was tapped first, 0 is what gets stored.
 */
package com.github.telraren.yinian.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;

/**
 * 底部弹出的分享方式选择对话框，选择结果保存在 SharedPreferences 的 isApart 中
 *
 */
public class StyleDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private ImageView btn_iv_share_apart, btn_iv_share_all, btn_iv_share_link, iv_share_apart,
    	iv_share_all, iv_share_link, check_mark_link, check_mark_apart, check_mark_all;
	private RelativeLayout rl_btn_share;
	/**
	 * Selected mode: 0 means none picked yet, 1 the apart option, 2 the all option and 3 the link
	 * option; this is the value the share tap persists.
	 */
	private int isApart = 0;

	public StyleDialog(Context context) {
		super(context, R.style.style_dialog_style);
		// Kept so onClick can open SharedPreferences through the caller's context.
		this.context = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为自定义的dialog布局
		setContentView(R.layout.style_dialog);
		// The layout parameters are edited after setContentView so the window sits at the bottom
		// edge, spans the screen width and takes the height of its content.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		
		// initView must run after setContentView, because its lookups find the views only once the
		// layout is inflated.
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		iv_share_apart = (ImageView)findViewById(R.id.iv_share_apart);
		check_mark_apart = (ImageView)findViewById(R.id.check_mark_apart);
		iv_share_all = (ImageView)findViewById(R.id.iv_share_all);
		check_mark_all = (ImageView)findViewById(R.id.check_mark_all);
		rl_btn_share = (RelativeLayout)findViewById(R.id.rl_btn_share);
		btn_iv_share_apart = (ImageView)findViewById(R.id.btn_iv_share_apart);
		btn_iv_share_all = (ImageView)findViewById(R.id.btn_iv_share_all);
		iv_share_link = (ImageView)findViewById(R.id.iv_share_link);
		check_mark_link = (ImageView)findViewById(R.id.check_mark_link);
		btn_iv_share_link = (ImageView)findViewById(R.id.btn_iv_share_link);
		
		// Only the option images, their check marks and the share area get this listener; the
		// three btn_iv_share_* images are shown or hidden here but are not clicked.
		iv_share_link.setOnClickListener(this);
		check_mark_link.setOnClickListener(this);
		iv_share_apart.setOnClickListener(this);
		check_mark_apart.setOnClickListener(this);
		iv_share_all.setOnClickListener(this);
		check_mark_all.setOnClickListener(this);
		rl_btn_share.setOnClickListener(this);
	}
	
	/**
	 * Each option case sets all three button visibilities and all three check drawables, so
	 * exactly one option looks selected whatever was chosen before.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_mark_apart:
		case R.id.iv_share_apart:
			isApart = 1;
			Log.d("yuhao", "iv_share_apart"+isApart);
			btn_iv_share_apart.setVisibility(View.VISIBLE);
			btn_iv_share_all.setVisibility(View.GONE);
			btn_iv_share_link.setVisibility(View.GONE);
			check_mark_apart.setImageResource(R.drawable.pitch_up);
			check_mark_all.setImageResource(R.drawable.no_pitch_up);
			check_mark_link.setImageResource(R.drawable.no_pitch_up);
			break;
		case R.id.check_mark_all:
		case R.id.iv_share_all:
			isApart = 2;
			Log.d("yuhao", "iv_share_all"+isApart);
			btn_iv_share_apart.setVisibility(View.GONE);
			btn_iv_share_all.setVisibility(View.VISIBLE);
			btn_iv_share_link.setVisibility(View.GONE);
			check_mark_apart.setImageResource(R.drawable.no_pitch_up);
			check_mark_all.setImageResource(R.drawable.pitch_up);
			check_mark_link.setImageResource(R.drawable.no_pitch_up);
			break;
		case R.id.check_mark_link:
		case R.id.iv_share_link:
			isApart = 3;
			btn_iv_share_apart.setVisibility(View.GONE);
			btn_iv_share_all.setVisibility(View.GONE);
			btn_iv_share_link.setVisibility(View.VISIBLE);
			check_mark_apart.setImageResource(R.drawable.no_pitch_up);
			check_mark_all.setImageResource(R.drawable.no_pitch_up);
			check_mark_link.setImageResource(R.drawable.pitch_up);
			break;
		case R.id.rl_btn_share :
			Log.d("yuhao", "Dialog_isApart"+isApart);
			SharedPreferences sp = context.getSharedPreferences("isApart", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("isApart", isApart);
            // commit writes before returning, so the value can be read as soon as the dialog
            // closes; resetting the field afterwards makes a reopened dialog start from 0.
            editor.commit();
            isApart = 0;
            this.dismiss();
			break;
		}
	}
}
