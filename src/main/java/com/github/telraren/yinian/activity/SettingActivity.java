/*
 * Settings screen whose rows open the upload and about screens, choose a network preference, or
 * sign the user out. Sign-out replaces the saved password and LID entries in the login
 * preferences, clears the application's data, broadcasts ACTIONS.Exit and returns to
 * SplashActivity. The network choice is stored as networkType in the private "mynetwork"
 * preferences. Umeng page and session tracking brackets each stay of this screen in the
 * foreground.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.datas.ACTIONS;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.github.telraren.yinian.view.ModifyNetDialog;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.setting_upload)
    private RelativeLayout setting_upload;
    @ViewInject(R.id.setting_network)
    private RelativeLayout setting_network;
    @ViewInject(R.id.setting_about)
    private RelativeLayout setting_about;
    @ViewInject(R.id.setting_exit)
    private RelativeLayout setting_exit;
    /**
     * Assigned each time the network dialog opens, before the dialog is built, so both dialog
     * callbacks can write through it.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_setting);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        setting_exit.setOnClickListener(this);
        setting_upload.setOnClickListener(this);
        setting_network.setOnClickListener(this);
        setting_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.setting_upload:
                intent2Activity(UpLoadActivity.class);
                break;
            case R.id.setting_network:
                ModifyNetwork();
                break;
            case R.id.setting_about:
                intent2Activity(AboutActivity.class);
                break;
            case R.id.setting_exit:
                SharedPreferences sp_login = application.getSp_login();
                SharedPreferences.Editor edCit = sp_login.edit();
                // The keys are overwritten with doSecretStr's result for an empty input rather
                // than removed, so they still exist after sign-out.
                edCit.putString(getString(R.string.SP_YNS_PASSWORD), YNDoSecretUtils.doSecretStr(""));
                edCit.putString(getString(R.string.LID), YNDoSecretUtils.doSecretStr(""));
                // commit writes synchronously, so the replaced credentials are stored before the
                // broadcast and before the splash screen starts.
                edCit.commit();
                application.clearAllData();
                Intent intent = new Intent(ACTIONS.Exit);
                sendBroadcast(intent);
                // Finishing right after starting SplashActivity removes this screen from the back
                // stack, so Back does not return to it.
                intent2Activity(SplashActivity.class);
                finish();
                break;
        }
    }

    private void ModifyNetwork() {
        editor = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).edit();
        Dialog dialog = new ModifyNetDialog.Builder(this).setMy3GWifiListener(new ModifyNetDialog.My3GWifiListener() {
            @Override
            public void onMy3GWifi() {
                // The two buttons store the exact strings "3GWIFI" and "OnlyWIFI"; any code
                // reading networkType must compare against these values.
                editor.putString("networkType", "3GWIFI");
                editor.commit();
            }
        }).setMyWifiListener(new ModifyNetDialog.MyWifiListener() {
            @Override
            public void onMyWifi() {
                editor.putString("networkType", "OnlyWIFI");
                editor.commit();
            }
        }).createDialog();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart pairs with onPageEnd in onPause, both keyed by the simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
