/*
 * Shows a page from the "url" intent extra in a full-screen WebView with JavaScript on, and lets
 * embedded video take over the screen. initView loads the page and sets a WebViewClient that keeps
 * every link inside this WebView. It also attaches videoClient, which drives the loading dialog
 * from page progress. When the page asks for a custom view, videoClient takes the WebView out of
 * its parent, puts that view in its place in landscape and records it in myView and myCallback. On
 * hide it swaps the WebView back in portrait, and the back key and hideCustomView reach the same
 * code while myView is set.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

public class TimeGoodsWebActivity extends BaseActivity
{

	private WebView banner_webView;
	private ProgressDialog mProgressDialog;
	private LinearLayout lltg_web;
	/**
	 * Non-null only while a page's custom view has replaced the WebView in the layout;
	 * inCustomView tests exactly this.
	 */
	private View myView = null;
	/**
	 * Callback for the custom view now shown, kept so onHideCustomView can tell the WebView it was
	 * dismissed; while set, a second show request is refused.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While a custom view is up, Back only leaves it and the event is consumed; otherwise
			// the activity finishes.
			if (inCustomView())
			{
				hideCustomView();
				return true;
			}
			finish();
		}
		return false;
	}

	public boolean inCustomView()
	{
		return (myView != null);
	}

	public void hideCustomView()
	{
		// Goes through videoClient so the view swap, callback release and orientation reset all
		// happen in one place.
		videoClient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.yn_find_timegood_web);
		initView();
	}

	private void initView()
	{
		lltg_web = (LinearLayout) findViewById(R.id.lltg_web);
		banner_webView = (WebView) findViewById(R.id.banner_webView);
		banner_webView.setDrawingCacheEnabled(true);
		WebSettings webSettings = banner_webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		if ((getIntent() != null) && (getIntent().getStringExtra("url") != null))
		{
			String tempUrl = getIntent().getStringExtra("url");
			// The marker is added only when the URL has a query and the part before the first
			// question mark ends in playaudio: playaudio?id=5 becomes playaudio?id=5&from=yinian,
			// and a URL with no question mark loads unchanged.
			if (tempUrl.contains("?"))
			{
				if (tempUrl.split("[?]")[0].endsWith("playaudio"))
				{
					tempUrl = tempUrl + "&from=yinian";
				}
			}
			banner_webView.loadUrl(tempUrl);
		}

		banner_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				Toast.makeText(TimeGoodsWebActivity.this, "网页错误！", Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation is loaded in this same WebView instead of being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}
		});

		// Created before the chrome client is attached, so the progress callbacks of videoClient
		// find the dialog already built.
		mProgressDialog = ProgressDialog.show(this, "", "正在加载...");
		banner_webView.setWebChromeClient(videoClient);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		banner_webView.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		banner_webView.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy()
	{
		// Detaching the chrome client stops further progress and custom-view callbacks from
		// reaching this activity while it is torn down.
		banner_webView.setWebChromeClient(null);
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	WebChromeClient videoClient = new WebChromeClient()
	{
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback)
		{
			lltg_web.setBackgroundColor(getResources().getColor(R.color.black));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// A pending callback means a custom view is already up; the new one is released and
			// no second swap is made.
			if (myCallback != null)
			{
				customViewCallback.onCustomViewHidden();
				return;
			}
			Thread.currentThread().getId();
			// The WebView's current parent becomes the custom view's parent, and the custom view
			// is sized to fill it.
			ViewGroup parent = (ViewGroup) banner_webView.getParent();
			parent.getClass().getName();
			parent.removeView(banner_webView);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(view);
			myView = view;
			myCallback = customViewCallback;
			videoClient = this;
		}

		@Override
		public void onHideCustomView()
		{
			lltg_web.setBackgroundColor(getResources().getColor(R.color.black));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Thread.currentThread().getId();
			if (myView == null)
			{
				return;
			}
			else
			{
				if (myCallback != null)
				{
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				// The WebView is re-added as the last child of whatever parent the custom view sat
				// in.
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(banner_webView);
				myView = null;
				return;
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// The dialog stays up while a page loads and is dismissed at 100 percent; a later
			// navigation shows it again.
			if (newProgress == 100)
			{
				mProgressDialog.dismiss();
			}
			else
			{
				mProgressDialog.show();
			}
		}
	};
}
