/*
 * Opens the shop purchase page in a WebView for the current user, item and goods ids, optionally
 * passing an audio URL. The page can close the activity through the JavaScript bridge named
 * Android. Links open inside the same view, a progress dialog covers loading, and the back key
 * walks the page history before leaving. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

public class OrderWebActivity extends BaseActivity {

    private WebView order_webView;
    private ProgressDialog mProgressDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);
		initView();
	}

	private void initView() {
		String itemid = getIntent().getStringExtra("itemid");
		Log.d("ynlog","itemid=" + itemid);
		// goodsid defaults to 0 when the extra is absent.
		int goodsid = getIntent().getIntExtra("goodsid", 0);
		order_webView = (WebView) findViewById(R.id.order_webView);
		order_webView.setDrawingCacheEnabled(true);
	    order_webView.getSettings().setDefaultTextEncodingName("utf-8");
		order_webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach WebAppInterface through the global object named Android.
		order_webView.addJavascriptInterface(
                new WebAppInterface(), "Android");//为JS调用Android提供支持
		String tarUrl="http://mall.example/shop/shop_buy?userid=";
		String micurl = getIntent().getStringExtra("micurl");
		Log.d("ynlog","micurl=" + micurl);
		Log.d("ynlog","goodsid=" + goodsid);
		// Only the audio URL is percent-encoded with Uri.encode, so characters such as & inside it
		// do not split the query; without micurl the orderAudio parameter is still sent, but
		// empty.
		if (micurl != null) {
			order_webView.loadUrl(tarUrl+application.getCurID()+"&itemid="+itemid+"&goodsid="+goodsid+ "&orderAudio=" + Uri.encode(micurl));
			Log.d("ynlog",tarUrl+application.getCurID()+"&itemid="+itemid+"&goodsid="+goodsid+ "&orderAudio=" + micurl);
		} else {
			order_webView.loadUrl(tarUrl+application.getCurID()+"&itemid="+itemid+"&goodsid="+goodsid+ "&orderAudio=");
			Log.d("ynlog","goodsid=" + goodsid);
		}
        // Loading the link in this view and returning true keeps navigation inside the WebView
        // instead of handing it to another app.
        order_webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//webview可以直接打开连接，而不用浏览器打开
                view.loadUrl(url);
                return true;
            }
        });
        mProgressDialog = ProgressDialog.show(this, "", "正在加载...");// 设置加载提示框
        // The dialog shown on creation is dismissed at 100 percent and shown again for any lower
        // value, so each new page load brings it back.
        order_webView.setWebChromeClient(new WebChromeClient(){//设置加载提示框
        	
			@Override     
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {      
					mProgressDialog.dismiss();      
				} else {      
					mProgressDialog.show();     
				}  
			} 

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is none does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && order_webView.canGoBack()) {
        	order_webView.goBack();   //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}


    public class WebAppInterface {//实现JS调用Android加前缀
        @JavascriptInterface
        public void doFinish() {
        	OrderWebActivity.this.finish();
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);

	}
}
