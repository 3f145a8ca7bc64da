/*
 * Same base setup as BaseActivity, but for screens built on the plain framework Activity rather
 * than AppCompatActivity, and with no fixed screen orientation. onCreate prepares the application
 * reference, a Gson instance and a LiteHttp client for subclasses, which must call super.onCreate
 * first. Resource lookups are forced onto a default configuration, and helpers cover navigation,
 * toasts, logging and a styled top snackbar.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.util.UIHelper;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;

/*
  Description: 基类
 */
public abstract class ElseActivity extends Activity {

    /**
     * Log tag for showLog; subclasses such as CreateZoneActivity also log with it directly.
     */
    protected String TAG = "xjs";
    protected BaseApplication application;
    protected Gson gson;
    protected LiteHttp liteHttp;

    /**
     * Each call overwrites the Resources configuration with defaults, so text scaling and similar
     * device settings do not reach resources loaded here.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BaseApplication) getApplication();
        gson = new Gson();
        // Built from this activity's context, one client per activity; subclasses such as
        // CreateZoneActivity run their requests on it.
        liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(this));
    }

    protected void intent2Activity(final Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showLog(String msg) {
        Log.i(TAG, msg);
    }


    /**
     * Produces the same 42dp white snackbar bar with centred 11sp dark text as BaseActivity's
     * version.
     */
    protected void showSnackbarToast(View view, String str) {
        TSnackbar snackbar = TSnackbar.make(view, str, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.parseColor("#333333"));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#ffffff"));
        snackbarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIHelper.dip2px(this, 42)));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#333333"));
        snackbar.show();
    }

}
