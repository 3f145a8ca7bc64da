/*
 * Lists the user's shipping addresses from a shared list in YNSingleton, which the adapter reads
 * directly. initAddressList posts the user id, replaces that list's contents with the reply data,
 * and broadcasts INITSHOPADDRESSLIST. The activity's own receiver handles that broadcast by
 * refreshing the adapter. It handles UPDATESHOPADDRESSLIST, which the edit screen sends after a
 * save, by fetching again.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ShopAddressListAdapter;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAddressResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

public class ShopAddressListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView receiver_address_list;
    private ShopAddressListAdapter mAdapter;

    /**
     * Read once in initView for the adapter; initAddressList reads the current id again on each
     * request.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiveraddresslist);
        // The receiver is registered before the first fetch so that it catches the broadcast sent
        // from the reply; onDestroy unregisters it.
        registerBoradcastReceiver();
        initView();
        initAddressList();
    }

    private void initView() {
        userId = application.getCurID();
        findViewById(R.id.addresslist_back).setOnClickListener(this);
        findViewById(R.id.addresslist_add).setOnClickListener(this);
        receiver_address_list = (RecyclerView) findViewById(R.id.receiver_address_list);
        receiver_address_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the singleton's list itself, which is later refilled in place, so
        // notifyDataSetChanged is enough to show new data.
        mAdapter = new ShopAddressListAdapter(this, YNSingleton.getInstance().getmAddressList(), userId);
        receiver_address_list.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mListReceiver);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.INITSHOPADDRESSLIST");
        myIntentFilter.addAction("com.github.telraren.UPDATESHOPADDRESSLIST");
        registerReceiver(mListReceiver, myIntentFilter);
    }

    BroadcastReceiver mListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.INITSHOPADDRESSLIST":
                    mAdapter.notifyDataSetChanged();
                    break;
                case "com.github.telraren.UPDATESHOPADDRESSLIST":
                    // A save on the edit screen triggers a fresh fetch from the server.
                    initAddressList();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addresslist_back:
                finish();
                break;
            case R.id.addresslist_add:
                // Opens the edit screen; its save broadcast brings control back to this list
                // through the receiver.
                intent2Activity(ShopAddressEditActivity.class);
                break;
        }
    }

    private void initAddressList(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid",String.valueOf(application.getCurID()));

        StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
                + getString(R.string.ynShowAllAddress))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAddressResponse resAddress = gson.fromJson(s, YNAddressResponse.class);
                        // On a non-success code the shared list keeps its old contents and no
                        // broadcast is sent.
                        if(ReqUtils.isSuccess(resAddress.getCode())){
                            // Clearing and refilling keep the same list instance that the adapter
                            // holds.
                            YNSingleton.getInstance().getmAddressList().clear();
                            YNSingleton.getInstance().getmAddressList().addAll(resAddress.getData());
                            sendBroadcast(new Intent("com.github.telraren.INITSHOPADDRESSLIST"));
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Network failure leaves the list unchanged.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, ended in onPause.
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
