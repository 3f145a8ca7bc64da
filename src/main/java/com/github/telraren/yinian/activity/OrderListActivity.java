/*
 * Loads the signed-in user's orders from the shop server into an expandable list and, when started
 * with an ebOrderID extra, also requests a share red packet for that order. Both requests are
 * async POSTs through liteHttp. The order response is parsed with gson into YNOrderResponse and
 * appended to ynOrderList, which the adapter reads directly. A red-packet success starts
 * TodayShareActivityRedpacket with the coupon URL. onResume stamps a start time and onPause
 * broadcasts a "record" intent with the elapsed milliseconds, alongside the MobclickAgent page
 * calls.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.OrderListItemAdapter;
import com.github.telraren.yinian.bean.YNOrder;
import com.github.telraren.yinian.entity.YNOrderResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	private ExpandableListView ex_orderlist_list;
	private OrderListItemAdapter mAdapter;
	/**
	 * Shared by reference with mAdapter, so appending here and then calling notifyDataSetChanged
	 * is how fetched orders reach the list; in this class it starts empty and is only ever added
	 * to.
	 */
	private List<YNOrder> ynOrderList = new ArrayList<YNOrder>();
	private int userId;
	private final String redPacketUrl = "http://mall.example/shop/coupon/";
	/**
	 * Set in onResume; onPause subtracts it to report how long the screen was visible.
	 */
	private long fristTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		// initView must run before initOrderList, because the response handler uses mAdapter and
		// ex_orderlist_list created there.
		initView();
		initOrderList();
	}

	private void initView() {
		userId = application.getCurID();
		findViewById(R.id.orderlist_back).setOnClickListener(this);
		findViewById(R.id.orderlist_help).setOnClickListener(this);
		ex_orderlist_list = (ExpandableListView) findViewById(R.id.ex_orderlist_list);
		// Passing null removes the default expand/collapse arrow from group rows.
		ex_orderlist_list.setGroupIndicator(null);

		mAdapter = new OrderListItemAdapter(this, ynOrderList, userId);

		Log.d("ynlog", "i=" + ynOrderList.size());
		ex_orderlist_list.setAdapter(mAdapter);
		// The red-packet request is made only when the launching intent carries a non-empty
		// ebOrderID; otherwise only the order list loads.
		if (getIntent() != null) {
			String ebOrderID = getIntent().getStringExtra("ebOrderID");
			if (!StringUtils.isEmpty(ebOrderID)) {
				initRedPacket(ebOrderID);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.orderlist_back:
			finish();
			break;
		}
	}

	/**
	 * Posts the current user id to the order-list endpoint; on a success code every group index
	 * from 0 to size-1 is expanded, so with 3 orders groups 0, 1 and 2 open. A non-success code
	 * leaves the list as it was with no message, and only a network failure shows the toast.
	 */
	private void initOrderList() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		StringRequest req = new StringRequest(
				getString(R.string.SHOP_URL)
						+ getString(R.string.ynShowOrderList))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(
						new HttpListener<String>(true, false, true) {

							@Override
							public void onSuccess(String json,
									Response<String> response) {
								YNOrderResponse resOrder = gson.fromJson(json,
										YNOrderResponse.class);
								if (ReqUtils.isSuccess(resOrder.getCode())) {
									ynOrderList.addAll(resOrder.getData());
									mAdapter.notifyDataSetChanged();
									for (int i = 0; i < ynOrderList.size(); i++) {
										Log.d("ynlog", "i=" + i);
										ex_orderlist_list.expandGroup(i);
									}
								}
							}

							@Override
							public void onFailure(HttpException e,
									Response<String> response) {
								showToast("访问失败，请检查网络连接状况");
							}
						});
		liteHttp.executeAsync(req);
	}

	/**
	 * Reads redPacketID from the first element of the response's data array and opens the share
	 * page for it. Any exception while parsing, such as a missing or empty data array, is caught
	 * and printed, so no page opens in that case.
	 */
	private void initRedPacket(String ebOrderID) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("ebOrderID", ebOrderID);
		StringRequest req = new StringRequest(
				getString(R.string.SHOP_URL)
						+ getString(R.string.ynCreateShareRedPacket))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(
						new HttpListener<String>(true, false, true) {

							@Override
							public void onSuccess(String json,
									Response<String> response) {
								try {
									JSONObject resultOrder = new JSONObject(json
											.toString());
									if (ReqUtils.isSuccess(resultOrder
											.optString("code"))) {
										JSONArray jsArray = resultOrder
												.optJSONArray("data");
										String redPacketID = jsArray
												.optJSONObject(0).optString(
														"redPacketID");
										initDialog(redPacketID);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException e,
									Response<String> response) {
								showToast("访问失败，请检查网络连接状况");
							}
						});
		liteHttp.executeAsync(req);
	}

	/**
	 * Starts TodayShareActivityRedpacket, passing the coupon base URL followed by the red packet
	 * id as the url extra.
	 */
	private void initDialog(String redPacketID) {
		Intent intent = new Intent(OrderListActivity.this,
				TodayShareActivityRedpacket.class);
		intent.putExtra("url", redPacketUrl + redPacketID);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		fristTime=System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Broadcasts the time since the last onResume under key orderList_3, in milliseconds
		// narrowed from long to int.
		Intent intent=new Intent("record");
		intent.putExtra("key", "orderList_3");
		intent.putExtra("value", new Long(
				(System.currentTimeMillis() - fristTime)).intValue());
		sendBroadcast(intent);

	}
}
