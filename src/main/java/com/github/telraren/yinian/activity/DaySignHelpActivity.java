/*
 * Static help page for the daily record that closes when the back view is tapped; it extends plain
 * Activity, so no app base-class helpers apply.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.github.telraren.yinian.R;

/**
 * 一日一记的使用帮助
 */
public class DaySignHelpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_daysign_help);
		findViewById(R.id.daysign_help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
