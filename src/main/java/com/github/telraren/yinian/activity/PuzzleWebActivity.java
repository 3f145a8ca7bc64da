/*
 * Hosts a WebView that loads the remote puzzle page for the current user and offers a shortcut to
 * the local puzzle manager. initView does all the setup once, from onCreate.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 胶囊拼图
 */
public class PuzzleWebActivity extends BaseActivity implements OnClickListener
{
	private WebView puzzle_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_puzzleweb);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.puzzle_web_back).setOnClickListener(this);
		findViewById(R.id.puzzle_web_do).setOnClickListener(this);
		puzzle_webView = (WebView) findViewById(R.id.puzzle_webView);
		puzzle_webView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript is enabled before loadUrl so the page's scripts run on first load.
		puzzle_webView.getSettings().setJavaScriptEnabled(true);
		// The current user's id from the application object is passed as the userid query
		// parameter.
		String url = "http://wx.puzzle.example/playpuzze?userid=" + application.getCurID() ;
		puzzle_webView.loadUrl(url);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.puzzle_web_back:
			finish();
			break;
		case R.id.puzzle_web_do:
			startActivity(new Intent(this, LocalPuzzleManageActivity.class));
			break;
		default:
			break;
		}
	}

}
