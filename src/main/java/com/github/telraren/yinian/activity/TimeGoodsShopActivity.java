/*
 * Lists shop goods in a RecyclerView and links to the cart, coupon and order screens. onCreate
 * first binds the views and creates the adapter over the empty mShopList, then initShop posts a
 * request with no parameters. The success callback appends the returned goods to that same list
 * and notifies the adapter, so the adapter and the callback share one list instance. onResume
 * records a start time, and onPause broadcasts the elapsed milliseconds under the action "record".
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeGoodsShopListAdapter;
import com.github.telraren.yinian.bean.YNShop;
import com.github.telraren.yinian.entity.YNShopResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeGoodsShopActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView timegood_shop_list;
    private TimeGoodsShopListAdapter mAdapter;
    /**
     * Shared with mAdapter, so it must be changed in place; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<YNShop> mShopList = new ArrayList<>();
    /**
     * Set in onResume and read in onPause to measure how long the screen was visible.
     */
    private long fristTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_find_timegood_shop);
        initView();
        initShop();

    }
    private void initView() {
        findViewById(R.id.timegood_shopback).setOnClickListener(this);
        findViewById(R.id.timegood_shopcoupon).setOnClickListener(this);
        findViewById(R.id.timegood_shoporder).setOnClickListener(this);
        findViewById(R.id.title_shopcar).setOnClickListener(this);
        timegood_shop_list = (RecyclerView) findViewById(R.id.timegood_shop_list);

        //RecyclerView设置相关
        timegood_shop_list.setLayoutManager(new LinearLayoutManager(this));
        // Built over the still-empty list; rows appear only after the request's callback fills it
        // and calls notifyDataSetChanged.
        mAdapter = new TimeGoodsShopListAdapter(this, mShopList);
        timegood_shop_list.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.timegood_shopback:
                finish();
                break;

            case R.id.title_shopcar:
                intent2Activity(ShopCarListActivity.class);
                break;

            case R.id.timegood_shopcoupon:
                intent2Activity(CouponListActivity.class);
                break;

            case R.id.timegood_shoporder:
                intent2Activity(OrderListActivity.class);
                break;
        }
    }
    /**
     * 处理点击返回键的操作
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean;

        // The action-bar home item closes the screen and reports the event handled; any other item
        // falls through to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnBoolean = true;
                break;
            default:
                returnBoolean = super.onOptionsItemSelected(item);
                break;
        }

        return returnBoolean;
    }

    /**
     * 加载shop列表数据
     */
    private void initShop() {
        // Left empty, so the request carries no parameters.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();

        StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynShowGoodsList))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNShopResponse resShop = gson.fromJson(s, YNShopResponse.class);
                        // A null parse result or a failing code leaves the list empty without any
                        // message to the user.
                        if (resShop != null && ReqUtils.isSuccess(resShop.getCode())) {
                            // Appends rather than replaces; because initShop runs only from
                            // onCreate, each instance loads the list once.
                            mShopList.addAll(resShop.getData());
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Only network failures reach this toast; server-side error codes are
                        // handled silently above.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent intent = new Intent("record");
        intent.putExtra("key","goodsList_3");
        // Elapsed milliseconds are narrowed to int, e.g. 90,000 ms stays 90000; durations above
        // Integer.MAX_VALUE ms (about 24.8 days) would wrap.
        intent.putExtra("value",new Long(System.currentTimeMillis()-fristTime).intValue());
        // Sent as a plain broadcast; whatever registers for "record" receives the key and the
        // duration.
        sendBroadcast(intent);
    }
}
