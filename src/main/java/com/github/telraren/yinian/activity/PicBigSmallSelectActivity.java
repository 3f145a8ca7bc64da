/*
 * Lets the user choose between sending a picture at original size or a reduced size, with the size
 * shown beside each option. A choice sets the static PublishWithLocationActivity.IsSmall flag and
 * broadcasts com.github.telraren.UPDATEPICBIGSMALL so listeners can refresh. The screen then
 * closes.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.SizeFormat;

public class PicBigSmallSelectActivity extends Activity implements View.OnClickListener{

	private TextView bigpic_tv,smallpic_tv,bigpic_tv_tip,smallpic_tv_tip;
	private long piclong;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picbigsmallselect);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bigsmall_back:
			finish();
			break;
		case R.id.bigpic:
			// The static flag is written before the broadcast so receivers that read it see the
			// new choice.
			PublishWithLocationActivity.IsSmall = false;
			bigpic_tv.setTextColor(Color.parseColor("#52d2ff"));
			bigpic_tv_tip.setTextColor(Color.parseColor("#52d2ff"));
			sendBroadcast(new Intent("com.github.telraren.UPDATEPICBIGSMALL"));
			finish();

			break;
		case R.id.smallpic:
			PublishWithLocationActivity.IsSmall = true;
			smallpic_tv.setTextColor(Color.parseColor("#52d2ff"));
			smallpic_tv_tip.setTextColor(Color.parseColor("#52d2ff"));
			sendBroadcast(new Intent("com.github.telraren.UPDATEPICBIGSMALL"));
			finish();
			break;
		}
	}

	private void initView(){
		findViewById(R.id.bigsmall_back).setOnClickListener(this);
		bigpic_tv=(TextView) findViewById(R.id.bigpic_tv);
		smallpic_tv=(TextView) findViewById(R.id.smallpic_tv);
		bigpic_tv_tip=(TextView) findViewById(R.id.bigpic_tv_tip);
		smallpic_tv_tip=(TextView) findViewById(R.id.smallpic_tv_tip);
		findViewById(R.id.bigpic).setOnClickListener(this);
		findViewById(R.id.smallpic).setOnClickListener(this);

		// The original size arrives in the upstorge extra; it is 0 when the extra is absent, and
		// both labels then show a zero size.
		piclong=getIntent().getLongExtra("upstorge", 0);
		bigpic_tv.setText("原图 ("+SizeFormat.formatSize(piclong)+")");
		// The normal option shows 60 percent of the original, multiplied before dividing in long
		// arithmetic: 1005 becomes 6030 / 10 = 603, with the fraction dropped.
		smallpic_tv.setText("正常 ("+SizeFormat.formatSize(piclong*6/10)+")");
	}
}
