/*
 * Shows a grid of pictures for one item. initData reads the "itemID" intent extra and posts it to
 * the shop server's item-detail endpoint. When the reply's message is "success", it passes the
 * first data entry's picture list to initView, which binds the views and sets a LoMoPreViewAdapter
 * on the grid. A progress dialog opened at the start is dismissed on every outcome: missing ID,
 * success, server message and network failure.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LoMoPreViewAdapter;
import com.github.telraren.yinian.bean.ItemDetail;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

public class TimeGoodsLomoPreViewActivity extends BaseActivity implements View.OnClickListener {
    private GridView gd_lomo;
    private TextView tv_sure;
    private ImageView timegood_back;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_goods_lomo_preview);
        initData();
    }

    private void initData() {
        // Opened before the ID check, so every branch below, and both callbacks, must dismiss it
        // or it stays on screen.
        mProgressDialog = ProgressDialog.show(this, "", "正在加载中...");
        String itemID = getIntent().getStringExtra("itemID");
        // With no ID, no request is sent and the screen is left with no bound views or adapter.
        if (itemID == null) {
            showToast("信息加载出错请稍后重试...");
            mProgressDialog.dismiss();
        } else {
            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("itemID", itemID);

            // The endpoint is two string resources joined: the shop server base and the
            // item-detail path.
            StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynGetItemDetail))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            ItemDetail itemDetail = gson.fromJson(s, ItemDetail.class);
                            // Only the exact message "success" counts as success; any other
                            // message is shown to the user as-is.
                            if (itemDetail.getMsg().equals("success")) {
                                // Only the first element of the data list is used, so its picture
                                // list alone fills the grid.
                                List<String> itemPic = itemDetail.getData().get(0).getItemPic();
                                initView(itemPic);
                            } else {
                                showToast(itemDetail.getMsg());
                            }
                            // Dismissed after both branches, so a server error message also clears
                            // the dialog.
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                            mProgressDialog.dismiss();
                        }
                    });
            liteHttp.executeAsync(req);
        }
    }

    private void initView(List<String> itemPic) {
        // Views are looked up here rather than in onCreate, so the back and confirm views get
        // click listeners only after a successful load.
        timegood_back = (ImageView) findViewById(R.id.timegood_back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        gd_lomo = (GridView) findViewById(R.id.gd_lomo);
        timegood_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        LoMoPreViewAdapter loMoAdapter = new LoMoPreViewAdapter(this, itemPic);
        gd_lomo.setAdapter(loMoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timegood_back:
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with the onPageEnd and onPause calls in onPause.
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
