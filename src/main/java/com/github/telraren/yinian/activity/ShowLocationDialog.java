/*
 * Shows a dialog-style screen with the text passed in the "text" intent extra. Tapping either the
 * title or the show_location view closes it, and onResume and onPause report page start and end to
 * Umeng analytics.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

public class ShowLocationDialog extends Activity {
	private TextView dialog_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_show_location_dialog);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The launching intent must supply a non-null "text" extra, because its length picks the
		// alignment. Fewer than 12 characters are centered both ways; 12 or more are centered only
		// vertically, so longer text starts at the leading edge.
		String text = getIntent().getStringExtra("text");
		if(text.length()<12){
			dialog_title.setGravity(Gravity.CENTER);
		}else{
			dialog_title.setGravity(Gravity.CENTER_VERTICAL);
		}
		dialog_title.setText(text);
		findViewById(R.id.show_location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
