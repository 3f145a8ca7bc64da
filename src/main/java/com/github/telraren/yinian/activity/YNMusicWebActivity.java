/*
 * Loads the page from the "aurl" extra in a WebView with JavaScript enabled, using the "atitle"
 * extra as the activity title.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.telraren.yinian.R;

/**
 * 音乐相册（MusicAlbumAdapter的一行）：以相册名为标题，加载extra "aurl" 给的模板网址。
 */
public class YNMusicWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_web);
        setTitle(getIntent().getStringExtra("atitle"));
        WebView webView = (WebView) findViewById(R.id.yn_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, links followed from the page would be handed to a browser outside
        // the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("aurl"));
    }
}
