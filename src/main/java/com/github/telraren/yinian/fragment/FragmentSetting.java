/*
 * Builds the settings page and sends every tap on its five rows and its exit button to one click
 * handler, which tells them apart by view id. onCreateView inflates the layout and wires the
 * listeners. onHiddenChanged fills in the disk-cache size each time the fragment is shown again.
 * The cache row wipes application data and both image-loader caches. The feedback row opens a
 * dialog that can copy an account name to the clipboard, and the exit button asks for
 * confirmation, blanks the stored login and opens the login screen. Page analytics start in
 * onResume and end in onPause.
 */
package com.github.telraren.yinian.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AboutActivity;
import com.github.telraren.yinian.activity.AlertUserActivity;
import com.github.telraren.yinian.activity.LoginActivity;
import com.github.telraren.yinian.utils.DataCleanManager;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.github.telraren.yinian.utils.YNDialogBuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面
 *
 */
public class FragmentSetting extends BaseFragment implements View.OnClickListener {

    /**
     * Title text inside the bar that TitleBuilder creates; initView recolours it after the bar is
     * built.
     */
    private TextView titletxt;
    /**
     * Root view, inflated in initView and returned by onCreateView in place of anything built from
     * the inflater argument.
     */
    private View view;
    private LinearLayout userInfo;
    private LinearLayout clearcache;
    private LinearLayout advice;
    private LinearLayout about;
    private LinearLayout version;
    /**
     * Shows the disk-cache size; it is written only in onHiddenChanged, not when the view is first
     * created.
     */
    private TextView tv_setting_cache;
    private Button app_exit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadData();
        initView();
        // The root was inflated with a null parent, so no layout params from the container are
        // applied to it.
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.page_setting, null);
        // TitleBuilder works on the freshly inflated root, so it has to run after the inflate and
        // before the titlebar_tv lookup below, which restyles the text it set up.
        new TitleBuilder(view).setTitleText("设置")
                .setTitleBgRes(R.color.actionBartop)
                .build();
        titletxt = (TextView) view.findViewById(R.id.titlebar_tv);
        titletxt.setTextColor(getResources().getColor(R.color.four_title_color));

        userInfo = (LinearLayout) view.findViewById(R.id.ll_setting_userInfo);
        clearcache = (LinearLayout) view.findViewById(R.id.ll_setting_clearcache);
        advice = (LinearLayout) view.findViewById(R.id.ll_setting_advice);
        about = (LinearLayout) view.findViewById(R.id.ll_setting_about);
        version = (LinearLayout) view.findViewById(R.id.ll_setting_version);

        tv_setting_cache = (TextView) view.findViewById(R.id.tv_setting_cache);
        app_exit = (Button) view.findViewById(R.id.app_exit);
        // All six views share this fragment as their listener; onClick separates them by id.
        userInfo.setOnClickListener(this);
        clearcache.setOnClickListener(this);
        advice.setOnClickListener(this);
        version.setOnClickListener(this);
        about.setOnClickListener(this);
        app_exit.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // The size is measured on the image loader's disk-cache directory; any exception
                // is printed and leaves the label's previous text in place.
                tv_setting_cache.setText(DataCleanManager.getCacheSize(imageLoader.getDiskCache().getDirectory()));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Ids that have no case here fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_setting_userInfo:
                // 跳转到个人信息界面
                intent2Activity(AlertUserActivity.class);
                break;
            case R.id.ll_setting_clearcache:
                // Clears application data first, then the image loader's disk and memory caches,
                // so images are fetched again later; the cache-size label is not refreshed here,
                // only the next time the fragment is shown.
                DataCleanManager.cleanApplicationData(getContext());
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
                showToast("缓存清除成功");
                break;
            case R.id.ll_setting_advice:
                showAdvice();
                break;
            case R.id.ll_setting_version:
                // Only a fixed toast; no version check is made.
                showToast("已是最新版本");
                break;
            case R.id.ll_setting_about:
                intent2Activity(AboutActivity.class);
                break;
            case R.id.app_exit:
                doExitYINIAN();
                break;
        }
    }

    private void showAdvice(){
        // The positive button only closes the dialog; the negative button closes it and then
        // copies the account name.
        YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(getContext());
        builder.setMessage("请到我们的微信平台feedback_account进行反馈吧，后台妹子会热情接待你的");
        builder.setTitle("提示");
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("复制微信号",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the older android.text.ClipboardManager, whose setText puts plain
                        // text on the clipboard; the fragment must still be attached to its
                        // activity when the button is pressed.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText("feedback_account");
                    }
                });
        builder.create().show();
    }

    private void doExitYINIAN() {
        // Nothing is cleared until the user confirms; the other button only closes the dialog.
        YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(getContext());
        builder.setMessage("退出后不会删除任何数据，但是你确定要离开吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("离开",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears the in-memory app data, then blanks the saved password and yn_id;
                        // commit() writes synchronously, so the login screen opened next reads the
                        // blank values.
                        application.clearAllData();
                        application.getSp_login().edit().putString("password","").putString("yn_id","").commit();
                        //跳到登陆界面
                        intent2Activity(LoginActivity.class);
                        // Finishing the host activity drops the screen behind the login page, so
                        // Back does not return to it.
                        getActivity().finish();
                    }
                });
        builder.setNegativeButton("留下",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause, so each visible period is reported
        // once.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
