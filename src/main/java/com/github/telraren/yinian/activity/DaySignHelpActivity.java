package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 日签帮助：说明怎样做一张日签
 */
public class DaySignHelpActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_daysign_help);
		findViewById(R.id.daysign_help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
