/*
 * Loads the URL from the "bannerurl" extra in a WebView with JavaScript enabled.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.telraren.yinian.R;

/**
 * 网页类轮播图（BannerAdapter 类型0）：加载extra "bannerurl" 给的网址。
 */
public class YNBannerWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_web);
        WebView webView = (WebView) findViewById(R.id.yn_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed loading inside this WebView instead
        // of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("bannerurl"));
    }
}
