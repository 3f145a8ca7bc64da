/*
 * Lets the user turn a numeric-code lock on or off. The switch mirrors the "numcodepasswordbb"
 * flag in the "mypassword" preferences and is re-read at start and whenever a SETNUMCODE broadcast
 * arrives. Tapping the row opens SetNumCodeMM to set a code, with a warning dialog first when no
 * code is stored, or SetNumCodeMMCancel when the lock is already on. The screen adds itself to
 * BaseApplication's activity list and registers its receiver in onCreate, undoes both in
 * onDestroy, and re-applies a loaded skin on each resume.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.umeng.analytics.MobclickAgent;

public class MMLockActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate {
    private RelativeLayout setting_codenum;
    private ToggleButton numSwitch;
    /**
     * Holds the "numcodepasswordbb" on/off flag and the "numcodepasswordmm" stored code.
     */
    private SharedPreferences mSharedPreferences;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_mmlock);
        registerBoradcastReceiver();
        // Removed again in onDestroy so the list does not keep a finished screen.
        BaseApplication.getInstance().mActivitys.add(this);// 把此Activity 加入到list中
        initView();
    }

    private void initView() {
        // Must be assigned before SetSwitch runs, since SetSwitch reads these preferences.
        mSharedPreferences = getSharedPreferences("mypassword",MODE_PRIVATE);
        mToolbar = findViewById(R.id.setting_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        setting_codenum = findViewById(R.id.setting_codenum);
        numSwitch = findViewById(R.id.setting_switch1);
        setting_codenum.setOnClickListener(this);
        SetSwitch();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.SETNUMCODE");
        // 注册broadcast receiver
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the SETNUMCODE action does anything; the switch is refreshed from preferences
            // and nothing else changes.
            switch (action) {
                case "com.github.telraren.SETNUMCODE":
                    SetSwitch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据SharePreference存储状态设置Switch
     */
    private void SetSwitch() {
        // A missing flag reads as false, so a fresh install shows the switch off.
        boolean isLockOn = mSharedPreferences.getBoolean("numcodepasswordbb", false);
        if (isLockOn) {// 设置时则为打开状态
            numSwitch.setChecked(true);
        } else {// 未设置
            numSwitch.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        // The toolbar's navigation icon reports as android.R.id.home, which closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_codenum:
                // 如果没密码则视为第一次设置（变为设置状态），否则就视为取消并销毁密码（变为未设置状态）
                String passwordmm = mSharedPreferences.getString("numcodepasswordmm", "");// 读取密码
                boolean isLockOn = mSharedPreferences.getBoolean("numcodepasswordbb", false);// 读取开关状态
                // There are four outcomes: flag off with no stored code shows the warning dialog,
                // flag off with a stored code opens SetNumCodeMM directly, flag on with the switch
                // checked opens the cancel screen, and flag on with the switch unchecked does
                // nothing.
                if (isLockOn == false) {// 未设置而点击开关
                    if (passwordmm == null || passwordmm.equals("")) {// 未设置数字密码的情况下
                        new AlertDialog.Builder(this)
                                .setMessage("请牢记密码，否则你将无法再次进入忆年")
                                .setPositiveButton(R.string.yn_app_setmm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        intent2Activity(SetNumCodeMM.class);
                                    }
                                })
                                .setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Declining keeps the switch unchecked, matching the flag
                                        // that is still false.
                                        numSwitch.setChecked(false);// 不设置密码，则跳转回来值为false
                                    }
                                }).show();
                    } else {// 否则就直接启动数字密码设置
                        intent2Activity(SetNumCodeMM.class);
                    }
                } else {// 已设置手动跳转视为删除密码
                    // The switch state is checked as well as the flag, so the cancel screen opens
                    // only when both show the lock as on.
                    if (numSwitch.isChecked()) {// 说明当前开关是打开的
                        intent2Activity(SetNumCodeMMCancel.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 换肤
    @Override
    public void updateTheme() {
        // Each resource is looked up by name in the skin package; any lookup failure is caught and
        // printed, and the toolbar keeps its current look.
        if(mToolbar != null){
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable","com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color","com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color","com.github.telraren.skinby")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
        // Matches the registration in onCreate, so the receiver is released when the screen is
        // destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * ===友盟统计===
     */
    @Override
    public void onResume() {
        super.onResume();
        // The skin is applied only when a skin package's resources are loaded; otherwise the
        // layout's default look stays.
        if(SkinPackageManager.getInstance(this).mResources != null)
            updateTheme();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
