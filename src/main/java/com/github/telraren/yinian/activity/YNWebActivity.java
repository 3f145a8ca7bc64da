package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.telraren.yinian.R;

/**
 * The web page that the invite-code field's code word opens (JoinAlbumActivity, ApplyJoinActivity).
 * The callers give no address, so it shows the app's own page.
 */
public class YNWebActivity extends BaseActivity {
    private WebView yn_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_web);
        yn_webView = (WebView) findViewById(R.id.yn_webView);
        yn_webView.getSettings().setJavaScriptEnabled(true);
        yn_webView.setWebViewClient(new WebViewClient());
        yn_webView.loadUrl(getString(R.string.APP_LOADURL));
    }
}
