/*
 * WeChat login screen with the same agreement handling as the username/password screen: one of two
 * buttons is shown, according to the last agreement broadcast. The agreed button only broadcasts
 * WeChatLogin and leaves the actual login to whatever receives it. The other button broadcasts
 * LOGINDIALOG or LOGINTIP, depending on yinsi. The receiver is registered in onActivityCreated,
 * after the injected views exist, and unregistered in onDestroyView.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginWechatFragment extends BaseFragment{
    private View view;
    @ViewInject(R.id.shadowlayout_wechat)
    private RelativeLayout shadowlayout_wechat;//已同意隐私协议
    @ViewInject(R.id.shadowlayout_wechat_no)
    private RelativeLayout shadowlayout_wechat_no;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.yn_fragment_loginwechat,null);
        x.view().inject(this,view);
        shadowlayout_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fragment sends no request itself; the login work is done by a receiver of
                // WeChatLogin.
                getActivity().sendBroadcast(new Intent("com.github.telraren.WeChatLogin"));
            }
        });
        shadowlayout_wechat_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // yinsi is false until a LOGINXIEYINO broadcast carries true, so the default
                // choice is LOGINTIP.
                if(yinsi){
                    getActivity().sendBroadcast(new Intent("com.github.telraren.LOGINDIALOG"));
                }else {
                    getActivity().sendBroadcast(new Intent("com.github.telraren.LOGINTIP"));
                }
            }
        });
        return view;
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.LOGINXIEYIYES"://已同意协议
                    // Agreed state: only the WeChat button is visible. yinsi is left unchanged
                    // here.
                    shadowlayout_wechat.setVisibility(View.VISIBLE);
                    shadowlayout_wechat_no.setVisibility(View.GONE);
                    break;
                case "com.github.telraren.LOGINXIEYINO"://未同意协议
                    shadowlayout_wechat.setVisibility(View.GONE);
                    shadowlayout_wechat_no.setVisibility(View.VISIBLE);
                    // A missing extra resets yinsi to false.
                    yinsi=intent.getBooleanExtra("yinsi",false);
                    break;
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.LOGINXIEYIYES");
        intentFilter.addAction("com.github.telraren.LOGINXIEYINO");
        // On API 33 and later, RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from
        // within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }
    /**
     * Written only by the receiver and read only by the "not agreed" button.
     */
    boolean yinsi=false;
}
