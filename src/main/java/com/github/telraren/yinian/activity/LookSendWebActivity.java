/*
 * Shows a parcel-tracking web page for an order, building the page address from the courier
 * company and tracking number passed in the intent. Links stay inside the WebView, a progress
 * dialog covers loading, and the back key walks back through the web history before it leaves the
 * screen. Script on the page can close the screen through a bridge object named "Android".
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.telraren.yinian.R;

public class LookSendWebActivity extends AppCompatActivity{
    private WebView look_send_webView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_send_web);
        initView();
    }

    private void initView() {
        String ebOrderLogisticsCompany = getIntent().getStringExtra("ebOrderLogisticsCompany");
        String ebOrderLogisticsNumber = getIntent().getStringExtra("ebOrderLogisticsNumber");

        look_send_webView = (WebView) findViewById(R.id.look_send_webView);
        look_send_webView.setDrawingCacheEnabled(true);
        look_send_webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
        look_send_webView.getSettings().setJavaScriptEnabled(true);// 允许运行JavaScript
        look_send_webView.addJavascriptInterface(new WebAppInterface(),"Android");
        // Both extras are joined into the query string as they are; a missing extra becomes the
        // text "null".
        String url = "https://m.kuaidi100.com/index_all.html?type=" + ebOrderLogisticsCompany + "&postid=" + ebOrderLogisticsNumber;
        look_send_webView.loadUrl(url);// 加载网页
        look_send_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this WebView.
                view.loadUrl(url);// 在当前WebView中打开链接
                return true;
            }
        });

        mProgressDialog = ProgressDialog.show(this, "", "正在加载...");

        look_send_webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog hides only when progress reaches 100 and is shown again on each lower
                // progress value, such as when a new link starts.
                if (newProgress == 100) {
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.show();
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the progress callback and closes the dialog so neither outlives the activity.
        look_send_webView.setWebChromeClient(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//当加载网页时，按下返回按钮，会返回上一个浏览的页面
        if (keyCode == KeyEvent.KEYCODE_BACK
                && look_send_webView.canGoBack()) { // 表示按返回键
            look_send_webView.goBack(); // 后退
            return true; // 已处理
        }

        return super.onKeyDown(keyCode, event);
    }


    public class WebAppInterface {

        /**
         * Callable from page script as Android.doFinish(), and it closes this activity.
         */
        @JavascriptInterface
        public void doFinish() {
            finish();
        }

    }
}
