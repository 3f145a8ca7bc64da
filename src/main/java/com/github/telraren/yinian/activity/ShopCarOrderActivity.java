/*
 * Checkout screen for the shopping cart. It sorts the items in
 * ShopCarListActivity.ynShopCarClearAll into four goods groups, shows each group in its own list,
 * and builds one JSON item payload that both the pre-pay info request and the order request send.
 * The pre-pay response fills in the default address, the per-group coupons and the postage.
 * Message 6 on myHandler then subtracts the coupon sum from the running total hejiPrice, which the
 * express toggle also raises or lowers by postPrice. Paying needs a nonzero addressID; the order
 * response gives an order ID and number that go into the BeeCloud Alipay call, whose callback
 * opens the order list and closes the cart on success. Address changes made on other screens
 * arrive through a broadcast receiver registered in onCreate and unregistered in onDestroy.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ShopCarOrderListAdapter1;
import com.github.telraren.yinian.adapter.ShopCarOrderListAdapter2;
import com.github.telraren.yinian.adapter.ShopCarOrderListAdapter3;
import com.github.telraren.yinian.adapter.ShopCarOrderListAdapter4;
import com.github.telraren.yinian.bean.YNAddress;
import com.github.telraren.yinian.bean.YNShopCar;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.MyListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back button, the address header and the pay button in one onClick switch on the view
 * ID.
 */
public class ShopCarOrderActivity extends BaseActivity implements View.OnClickListener{
	//订单信息
	private TextView order_name;//收件人
	private TextView order_telphone;//收件人电话
	private TextView order_address;//收件地址
	private RelativeLayout order_head;//跳到选择地址的一截
	private RelativeLayout order_pay_post;//是否快递
	private TextView order_num_total;//总价格
	private TextView order_youhui_total;//总优惠卷
	private TextView post_switch_content;//邮费
	private TextView now_pay;//支付
	private ToggleButton post_switch1;//快递开关
	/**
	 * order_address_info and order_address_tip are shown in turn: the info block when an address
	 * is known, the tip when none is.
	 */
	private LinearLayout order_address_info;
	private TextView order_address_tip;
	//列表框
	private MyListView myListView1,myListView2,myListView3,myListView4;
	
	//带来的商品信息
	private ShopCarOrderListAdapter1 shopCarOrderListAdapter1;
	private ShopCarOrderListAdapter2 shopCarOrderListAdapter2;
	private ShopCarOrderListAdapter3 shopCarOrderListAdapter3;
	private ShopCarOrderListAdapter4 shopCarOrderListAdapter4;
	/**
	 * These list objects are filled by initData and are the same instances handed to the adapters
	 * in initView, so the handler's notifyDataSetChanged calls are what make the added items
	 * appear.
	 */
	private List<YNShopCar> ynShopCarList1=new ArrayList<YNShopCar>();
	private List<YNShopCar> ynShopCarList2=new ArrayList<YNShopCar>();
	private List<YNShopCar> ynShopCarList3=new ArrayList<YNShopCar>();
	private List<YNShopCar> ynShopCarList4=new ArrayList<YNShopCar>();
	
	/**
	 * 0 means no address is chosen. onClick refuses to pay while it is 0, and the receiver resets
	 * it to 0 when the shown address goes away.
	 */
	private int addressID=0;//地址ID
	/**
	 * Default postage, replaced by postCardFee from the pre-pay response when that entry is
	 * present; kept as a string for BigDecimalUtil.
	 */
	private String postPrice="5";//邮费
	/**
	 * Running total as a decimal string. It starts from the intent extra, loses the coupon sum in
	 * message 6 and gains or loses postPrice on each toggle; its value in cents is what gets
	 * charged.
	 */
	private String hejiPrice;//合计价格
	/**
	 * Coupon sum written only by message 6, so it stays null until a non-empty coupon list has
	 * arrived.
	 */
	private String youhuitotal;
	/**
	 * Payload shaped as {data:[{ebGoodsID, itemInfo:[{num, itemID}]}]}, built once in initData; it
	 * stays null if building it threw.
	 */
	private String itemInfoStr;//传出去的参数
	/**
	 * Group views follow the same order as the lists and coupon goodsIDs: voice is 1, lomo 2,
	 * photo 3, draw 4. Each group has a section, a coupon row, its price text and a spacer.
	 */
	private RelativeLayout ll_voice,ll_lomo,ll_photo,ll_draw;//一截优惠券
	private RelativeLayout rl_voice_youhui,rl_lomo_youhui,rl_photo_youhui,rl_draw_youhui;//每一截优惠券
	private TextView rl_voice_youhui_price,rl_lomo_youhui_price,rl_photo_youhui_price,rl_draw_youhui_price;
	private View ll_voice_kong,ll_lomo_kong,ll_photo_kong,ll_draw_kong;
	/**
	 * Order ID from the order response, kept so the payment callback can pass it to
	 * OrderListActivity.
	 */
	private String ebOrderID;
	/**
	 * Written by the payment callback and shown by message 99; a result other than the three
	 * handled keeps whatever text was there before.
	 */
	private String toastMsg;//支付结果返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcarorder);
		// Registered first, so address broadcasts sent while this screen is open are caught;
		// onDestroy unregisters it.
		this.registerBoradcastReceiver();//注册广播
		initView();
		// Read after initView because order_num_total only exists then, and before initData, so
		// the coupon subtraction in message 6 starts from this total.
		hejiPrice=getIntent().getStringExtra("hejiPrice");
		order_num_total.setText("¥"+hejiPrice);
		initData();
	}

	/**
	 * Groups the selected cart items by ebGoodsID into four lists and four JSON arrays; items with
	 * any other ID go into neither. A group enters data only if it has items, so a cart with two
	 * goods-1 items and one goods-3 item yields data with two entries, IDs 1 and 3, in that order.
	 */
	private void initData() {
		JSONArray data=new JSONArray();
		JSONArray jsonArray1=new JSONArray();
		JSONArray jsonArray2=new JSONArray();
		JSONArray jsonArray3=new JSONArray();
		JSONArray jsonArray4=new JSONArray();
		try {
			for(int i=0;i<ShopCarListActivity.ynShopCarClearAll.size();i++){
				YNShopCar ynShopCar=ShopCarListActivity.ynShopCarClearAll.get(i);
				if(ynShopCar.getEbGoodsID()==1){//微声随心制
					JSONObject itemInfo=new JSONObject();
					itemInfo.put("num", ynShopCar.getCartItemNum());
					itemInfo.put("itemID", ynShopCar.getCartItemID());
					jsonArray1.put(itemInfo);
					ynShopCarList1.add(ynShopCar);//带来的商品信息1
				}else if(ynShopCar.getEbGoodsID()==2){//时间罗摩瓶
					JSONObject itemInfo=new JSONObject();
					itemInfo.put("num", ynShopCar.getCartItemNum());
					itemInfo.put("itemID", ynShopCar.getCartItemID());
					jsonArray2.put(itemInfo);
					ynShopCarList2.add(ynShopCar);//带来的商品信息2
				}else if(ynShopCar.getEbGoodsID()==3){//框内相册
					JSONObject itemInfo=new JSONObject();
					itemInfo.put("num", ynShopCar.getCartItemNum());
					itemInfo.put("itemID", ynShopCar.getCartItemID());
					jsonArray3.put(itemInfo);
					ynShopCarList3.add(ynShopCar);//带来的商品信息3
				}else if(ynShopCar.getEbGoodsID()==4){//云端抽纸
					JSONObject itemInfo=new JSONObject();
					itemInfo.put("num", ynShopCar.getCartItemNum());
					itemInfo.put("itemID", ynShopCar.getCartItemID());
					jsonArray4.put(itemInfo);
					ynShopCarList4.add(ynShopCar);//带来的商品信息4
				}	
			}
			JSONObject ebGoods1=new JSONObject();
			ebGoods1.put("ebGoodsID", 1);
			ebGoods1.put("itemInfo", jsonArray1);
			if(jsonArray1.length()>0){
				data.put(ebGoods1);
			}
			JSONObject ebGoods2=new JSONObject();
			ebGoods2.put("ebGoodsID", 2);
			ebGoods2.put("itemInfo", jsonArray2);
			ebGoods1.put("itemInfo", jsonArray1);
			if(jsonArray2.length()>0){
				data.put(ebGoods2);
			}
			JSONObject ebGoods3=new JSONObject();
			ebGoods3.put("ebGoodsID", 3);
			ebGoods3.put("itemInfo", jsonArray3);
			if(jsonArray3.length()>0){
				data.put(ebGoods3);
			}
			JSONObject ebGoods4=new JSONObject();
			ebGoods4.put("ebGoodsID", 4);
			ebGoods4.put("itemInfo", jsonArray4);
			if(jsonArray4.length()>0){
				data.put(ebGoods4);
			}
			// Wraps the group array under "data"; this string becomes itemInfoStr for both server
			// calls.
			JSONObject resultExp=new JSONObject();//总传出去的参数
			resultExp.put("data", data);
			itemInfoStr=resultExp.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Messages 1 to 4 refresh each list and hide empty sections, and 5 decides whether the
		// express row appears. They are queued on myHandler, so they run after onCreate returns,
		// when the lists are complete.
		myHandler.sendEmptyMessage(1);
		myHandler.sendEmptyMessage(2);
		myHandler.sendEmptyMessage(3);
		myHandler.sendEmptyMessage(4);
		myHandler.sendEmptyMessage(5);
		// Sent even when itemInfoStr is null after a JSON failure; the response fills the address,
		// coupons and postage.
		showShopReceiverAddress(itemInfoStr);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; an activity that is destroyed while its
		// receiver is still registered leaks it.
		unregisterReceiver(mListReceiver);
	}
	//注册广播
	private void registerBoradcastReceiver(){  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("com.github.telraren.UPDATESHOPRECEIVER");  
        myIntentFilter.addAction("com.github.telraren.UPDATESHOPADDRESS");  
        //注册广播          
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out, and older versions fall back to the two-argument call.
            this.registerReceiver(mListReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mListReceiver, myIntentFilter);  
        }
    }  
	
	private void initView() {
		findViewById(R.id.shopcarorder_back).setOnClickListener(this);
		order_name=(TextView)findViewById(R.id.order_name);
		order_telphone=(TextView)findViewById(R.id.order_telphone);
		order_address=(TextView)findViewById(R.id.order_address);
		order_address_tip=(TextView)findViewById(R.id.order_address_tip);
		order_head=(RelativeLayout)findViewById(R.id.order_head);
		order_address_info=(LinearLayout)findViewById(R.id.order_address_info);
		order_head.setOnClickListener(this);
		
		order_pay_post=(RelativeLayout)findViewById(R.id.order_pay_post);//是否快递
		post_switch_content=(TextView)findViewById(R.id.post_switch_content);
		order_num_total=(TextView)findViewById(R.id.order_num_total);
		order_youhui_total=(TextView)findViewById(R.id.order_youhui_total);
		now_pay=(TextView)findViewById(R.id.now_pay);
		now_pay.setOnClickListener(this);
		post_switch1=(ToggleButton)findViewById(R.id.post_switch1);
		// Each change moves hejiPrice by postPrice and refreshes both labels: with a total of 100
		// and the default postage of 5, checking gives 105 and unchecking returns it to 100.
		post_switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				post_switch1.setChecked(isChecked);
				if(post_switch1.isChecked()){//点击
					post_switch_content.setText("快递（"+postPrice+"元）");//邮费
					order_youhui_total.setText("（已折扣"+youhuitotal+"元）");
					hejiPrice=BigDecimalUtil.add(hejiPrice, postPrice);//加上邮费
					order_num_total.setText("¥"+hejiPrice);
				}else{
					post_switch_content.setText("平邮");
					order_youhui_total.setText("（已折扣"+youhuitotal+"元）");
					hejiPrice=BigDecimalUtil.sub(hejiPrice, postPrice);//减去邮费
					order_num_total.setText("¥"+hejiPrice);
				}
			}
		});
		
		myListView1 = (MyListView) findViewById(R.id.list1);
		myListView2 = (MyListView) findViewById(R.id.list2);
		myListView3 = (MyListView) findViewById(R.id.list3);
		myListView4 = (MyListView) findViewById(R.id.list4);
		// The adapters get the same list objects that initData fills later, so initView has to run
		// first for the lists to show anything.
		shopCarOrderListAdapter1=new ShopCarOrderListAdapter1(ShopCarOrderActivity.this, ynShopCarList1);
		shopCarOrderListAdapter2=new ShopCarOrderListAdapter2(ShopCarOrderActivity.this, ynShopCarList2);
		shopCarOrderListAdapter3=new ShopCarOrderListAdapter3(ShopCarOrderActivity.this, ynShopCarList3);
		shopCarOrderListAdapter4=new ShopCarOrderListAdapter4(ShopCarOrderActivity.this, ynShopCarList4);
		this.myListView1.setAdapter(shopCarOrderListAdapter1);
		this.myListView2.setAdapter(shopCarOrderListAdapter2);
		this.myListView3.setAdapter(shopCarOrderListAdapter3);
		this.myListView4.setAdapter(shopCarOrderListAdapter4);
		
		// Sections and spacers are switched by messages 1 to 4, and coupon rows by the pre-pay
		// response.
		ll_voice=(RelativeLayout)findViewById(R.id.ll_voice);
		rl_voice_youhui=(RelativeLayout)findViewById(R.id.rl_voice_youhui);
		rl_voice_youhui_price=(TextView)findViewById(R.id.rl_voice_youhui_price);
		ll_voice_kong = findViewById(R.id.ll_voice_kong);
		
		ll_lomo=(RelativeLayout)findViewById(R.id.ll_lomo);
		rl_lomo_youhui=(RelativeLayout)findViewById(R.id.rl_lomo_youhui);
		rl_lomo_youhui_price=(TextView)findViewById(R.id.rl_lomo_youhui_price);
		ll_lomo_kong = findViewById(R.id.ll_lomo_kong);
	
		ll_photo = (RelativeLayout)findViewById(R.id.ll_photo);
		rl_photo_youhui = (RelativeLayout)findViewById(R.id.rl_photo_youhui);
		rl_photo_youhui_price =(TextView)findViewById(R.id.rl_photo_youhui_price);
		ll_photo_kong = findViewById(R.id.ll_photo_kong);
		
		ll_draw = (RelativeLayout)findViewById(R.id.ll_draw);
		ll_draw_kong = findViewById(R.id.ll_draw_kong);
		rl_draw_youhui = (RelativeLayout)findViewById(R.id.rl_draw_youhui);
		rl_draw_youhui_price = (TextView)findViewById(R.id.rl_draw_youhui_price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The chosen address comes back through the UPDATESHOPRECEIVER broadcast handled by
			// mListReceiver, since startActivity returns no result here.
			case R.id.order_head://跳到选择地址
				startActivity(new Intent(this, ShopAddressListActivity.class));
				break;
			case R.id.shopcarorder_back://退出
				finish();
				break;
			case R.id.now_pay://支付
				// The address check comes first, then the price check; an order is created only
				// when both pass.
				if(addressID==0){
					showToast("请编辑地址");
				}else if(StringUtils.isEmpty(hejiPrice)){
					showToast("价格为空");
				}else{
					doCashComplete();
				}
				break;
		}
	}
	
	/**
	 * Posts the user ID and the item payload to the pre-pay endpoint. Everything read comes from
	 * the first element of data: the first address, the coupon list and the first postage entry.
	 * Parts missing from the response leave their views as they were.
	 */
	private void showShopReceiverAddress(String itemInfoStr) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("itemInfo", itemInfoStr);
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)+getString(R.string.ynGetInfoBeforePay))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> r) {
						try {
							JSONObject sjson = new JSONObject(s);
							// Here code is read as an int and turned back into a string for
							// ReqUtils.isSuccess, whereas doCashComplete reads it with optString.
							if (ReqUtils.isSuccess(String.valueOf(sjson.optInt("code")))) {
								JSONArray data=sjson.optJSONArray("data");
								//地址列表
								if(data.optJSONObject(0).optJSONArray("address")!=null && data.optJSONObject(0).optJSONArray("address").length()>0){
									// Only the first address is used. Its addressID is what later
									// lets the pay button go ahead.
									JSONObject address=data.optJSONObject(0).optJSONArray("address").optJSONObject(0);
									order_address_tip.setVisibility(View.GONE);
									order_address_info.setVisibility(View.VISIBLE);
									order_address.setVisibility(View.VISIBLE);
									if(address!=null){
										String addressReceiver=address.optString("addressReceiver");//收件人
										order_name.setText(addressReceiver);
										String addressPhoneNumber=address.optString("addressPhoneNumber");//电话
										order_telphone.setText(addressPhoneNumber);
										String addressDetail=address.optString("addressDetail");//详细地址
										order_address.setText(addressDetail);
										addressID=address.optInt("addressID");
									}
								}else{
									order_address_tip.setVisibility(View.VISIBLE);
									order_address_info.setVisibility(View.GONE);
									order_address.setVisibility(View.GONE);
								}
								//优惠券
								if(data.optJSONObject(0).optJSONArray("coupon")!=null && data.optJSONObject(0).optJSONArray("coupon").length()>0){
									JSONArray couponArray=data.optJSONObject(0).optJSONArray("coupon");
									for(int i=0;i<couponArray.length();i++){
										JSONObject coupon=data.optJSONObject(0).optJSONArray("coupon").optJSONObject(i);
										if(coupon.optInt("goodsID")==1){
											if(coupon.optDouble("totalCouponPrice")>0){
												couponPrice1=String.valueOf(coupon.optDouble("totalCouponPrice"));
												rl_voice_youhui.setVisibility(View.VISIBLE);
												rl_voice_youhui_price.setText("¥"+couponPrice1+"专属优惠卷");
											}
										}else if(coupon.optInt("goodsID")==2){
											if(coupon.optDouble("totalCouponPrice")>0){
												couponPrice2=String.valueOf(coupon.optDouble("totalCouponPrice"));
												rl_lomo_youhui.setVisibility(View.VISIBLE);
												rl_lomo_youhui_price.setText("¥"+couponPrice2+"专属优惠卷");
											}
										}else if(coupon.optInt("goodsID")==3){
											if(coupon.optDouble("totalCouponPrice")>0){
												couponPrice3=String.valueOf(coupon.optDouble("totalCouponPrice"));
												rl_photo_youhui.setVisibility(View.VISIBLE);
												rl_photo_youhui_price.setText("¥"+couponPrice3+"专属优惠卷");
											}
										}else if(coupon.optInt("goodsID")==4){
											if(coupon.optDouble("totalCouponPrice")>0){
												couponPrice4=String.valueOf(coupon.optDouble("totalCouponPrice"));
												rl_draw_youhui.setVisibility(View.VISIBLE);
												rl_draw_youhui_price.setText("¥"+couponPrice4+"专属优惠卷");
											}
										}
									}
									// Sent once after the whole loop, so the sum is subtracted a
									// single time, and only when the coupon array is non-empty.
									myHandler.sendEmptyMessage(6);
								}
								//邮费
								if(data.optJSONObject(0).optJSONArray("postFee")!=null && data.optJSONObject(0).optJSONArray("postFee").length()>0){
									JSONObject postFee=data.optJSONObject(0).optJSONArray("postFee").optJSONObject(0);
									// Used by later toggles of post_switch1 and by the express
									// label; optString gives an empty string if the key is absent.
									postPrice=postFee.optString("postCardFee");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}
	
	/**
	 * Created during construction on the UI thread, so each case runs on that thread whatever
	 * thread sends the message.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				shopCarOrderListAdapter1.notifyDataSetChanged();
				// An empty group hides both its section and its spacer.
				if(ynShopCarList1.size()>0){
					ll_voice.setVisibility(View.VISIBLE);
					ll_voice_kong.setVisibility(View.VISIBLE);
				}else{
					ll_voice.setVisibility(View.GONE);
					ll_voice_kong.setVisibility(View.GONE);
				}
				break;
			case 2:
				shopCarOrderListAdapter2.notifyDataSetChanged();
				if(ynShopCarList2.size()>0){
					ll_lomo.setVisibility(View.VISIBLE);
					ll_lomo_kong.setVisibility(View.VISIBLE);
				}else{
					ll_lomo.setVisibility(View.GONE);
					ll_lomo_kong.setVisibility(View.GONE);
				}
				break;
			case 3:
				shopCarOrderListAdapter3.notifyDataSetChanged();
				if(ynShopCarList3.size()>0){
					ll_photo.setVisibility(View.VISIBLE);
					ll_photo_kong.setVisibility(View.VISIBLE);
				}else{
					ll_photo.setVisibility(View.GONE);
					ll_photo_kong.setVisibility(View.GONE);
				}
				break;
			case 4:
				shopCarOrderListAdapter4.notifyDataSetChanged();
				if(ynShopCarList4.size()>0){
					ll_draw.setVisibility(View.VISIBLE);
					ll_draw_kong.setVisibility(View.VISIBLE);
				}else{
					ll_draw.setVisibility(View.GONE);
					ll_draw_kong.setVisibility(View.GONE);
				}
				break;
			case 5://只有第一类商品时才显示是否快递
				// Express choice is offered only for an order of goods-1 items alone.
				// doCashComplete still reads post_switch1 whether or not this row is visible.
				if(ynShopCarList1.size()>0 && ynShopCarList2.size()==0 && ynShopCarList3.size()==0 && ynShopCarList4.size()==0){
					order_pay_post.setVisibility(View.VISIBLE);
				}else{
					order_pay_post.setVisibility(View.GONE);
				}
				break;
			case 6://优惠券汇总
				// Adds the four coupon strings exactly with BigDecimal: coupons of 10.0 and 5.0
				// give "15.0". That sum is then taken off hejiPrice, so a total of 100 would show
				// 85.0.
				youhuitotal=BigDecimal.ZERO.add(new BigDecimal(couponPrice1)).add(new BigDecimal(couponPrice2)).add(new BigDecimal(couponPrice3)).add(new BigDecimal(couponPrice4)).toString();
				hejiPrice=BigDecimalUtil.sub(hejiPrice, youhuitotal);//减去优惠券的价格
				order_num_total.setText("¥"+hejiPrice);
				order_youhui_total.setText("（已折扣"+youhuitotal+"元）");
				break;	
			case 99:
				// toastMsg is set by the payment callback just before it sends message 99.
				showToast(toastMsg);
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the simple class name, and onPause ends the same page name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Keeps the shown address in step with the address screens. UPDATESHOPRECEIVER carries the
	 * chosen YNAddress, or none when no address is left, and UPDATESHOPADDRESS carries the ID of
	 * an address that was changed.
	 */
	BroadcastReceiver mListReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if(action.equals("com.github.telraren.UPDATESHOPRECEIVER")){
            	if(intent!=null){
	        		YNAddress ynAddress = (YNAddress) intent.getSerializableExtra("YNAddress");
	        		if(ynAddress!=null){
	        			order_address_info.setVisibility(View.VISIBLE);
	        			order_address.setVisibility(View.VISIBLE);
	        			order_address_tip.setVisibility(View.GONE);
	        			// Taking the ID from the broadcast allows payment again; the same ID is
	        			// then posted to ChangeDefaultAddress.
	        			addressID=ynAddress.getAddressID();
	        			order_name.setText(ynAddress.getAddressReceiver());
	        			order_address.setText(ynAddress.getAddressDetail());
		        		order_telphone.setText(ynAddress.getAddressPhoneNumber());
		        		//改变默认地址
		        		ChangeDefaultAddress(String.valueOf(ynAddress.getAddressID()));
	        		}else{//当没有地址时清空原先的地址
	        			// Zero blocks payment until another address arrives.
	        			addressID=0;
	        			order_address_info.setVisibility(View.GONE);
	        			order_address.setVisibility(View.GONE);
	        			order_address_tip.setVisibility(View.VISIBLE);
	        		}
            	}
            }else if(action.equals("com.github.telraren.UPDATESHOPADDRESS")){//变动的地址是当前地址时清空显示
            	if(intent!=null){
            		// A missing extra reads as 0, which matches only when no address is shown, so
            		// the reset then changes nothing.
            		int intentAddressid= intent.getIntExtra("addressid", 0);
            		if(intentAddressid==addressID){
            			addressID=0;
            			order_address_info.setVisibility(View.GONE);
            			order_address.setVisibility(View.GONE);
            			order_address_tip.setVisibility(View.VISIBLE);
            		}
            	}
            }
        }  
    };
    
    /**
     * Posts the user ID and address ID. The success body is ignored, and only a failed request
     * shows a toast.
     */
    private void ChangeDefaultAddress(String addressID) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("addressID", addressID);
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)+getString(R.string.ynChangeDefaultAddress))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> r) {
						
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}
    
    
    /**
     * Coupon amounts per group as decimal strings; the "0.0" defaults let message 6 sum all four
     * even when only some groups have coupons.
     */
    private String couponPrice1="0.0",couponPrice2="0.0",couponPrice3="0.0",couponPrice4="0.0";
    
    /**
     * Creates the order on the server, then starts payment: the first data entry of the response
     * gives ebOrderID and ebOrderNumber, and hejiPrice is converted to cents for the Alipay
     * request. isMail is yes or no according to post_switch1.
     */
    private void doCashComplete() {
    	LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));//用户ID
		mParam.put("addressID", String.valueOf(addressID));//地址ID
		mParam.put("itemInfo", itemInfoStr);
		//判断是否快递
		if(post_switch1.isChecked()==true )
		{
			mParam.put("isMail", "yes");
		}
		else
		{
			mParam.put("isMail", "no");
		}
		
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)+getString(R.string.ynBuyGoodsByCart))
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> r) {
						
						try {
							JSONObject resultOrder = new JSONObject(s.toString());
							if(ReqUtils.isSuccess(resultOrder.optString("code"))){
									// data[0] must be present; its ebOrderID is kept in the field
									// for the callback, while the order number goes only into the
									// payment request.
									ebOrderID=resultOrder.optJSONArray("data").optJSONObject(0).optString("ebOrderID");
									//生成的订单号码
									String  ebOrderNumber=resultOrder.optJSONArray("data").optJSONObject(0).optString("ebOrderNumber");
									
									// Carries the user ID and both order identifiers along with
									// the payment.
									HashMap<String, String> mapOptional = new HashMap<String, String>();
									//mapOptional 为可选的参数。开发者可以利用mapOptional传入自定义的数据。在webhook返回的数据中，会返回开发者传入的值。
									mapOptional.put("userid",String.valueOf(application.getCurID()));
									mapOptional.put("ebOrderID",ebOrderID);
									mapOptional.put("ebOrderNumber",ebOrderNumber);
									// The total multiplied by 100 gives the integer cents the
									// payment call takes: 105.5 becomes 10550. A zero or negative
									// result ends here with a toast and no payment request.
									int zongPrice = BigDecimalUtil.multotal(hejiPrice,"100");
									if(zongPrice <= 0)
									{
										showToast("价格有误，处理中！");
									}
									else
									{
										 //调用下面的方法即可实现支付宝支付
										 //请求成功后调用支付方法将唤起支付宝进行支付
										BCPay.getInstance(ShopCarOrderActivity.this).reqAliPaymentAsync(
											    "示例商户",     				
												zongPrice,			        		//订单金额(分)
											    ebOrderNumber,         		                 	//订单流水号
											    mapOptional,                           		//扩展参数(可以null) 
					 									callback);                         	//支付完成后回调函数
									}					
							}else{
								showToast("异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);
	}
    /**
	 * 支付当前的处理结果会再回调函数里：本开发者回调结果仅供参考，请在您的服务端webhook里验收真实支付结果
	 */
	BCCallback callback = new BCCallback() {

		@Override
		public void done(BCResult bcResult) {
			// The result string is matched against SUCCESS, CANCEL and FAIL below.
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			//根据pay结果做其他相应的事情
			//...这里用Toast简单说明下
			
			String result = bcPayResult.getResult();
			
			Log.d("demo","result=支付失败" + ", 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo());
			
			// On SUCCESS the order list opens with the order ID, the closeShopCarList broadcast
			// tells the cart list to clear, and this screen finishes; the toast is still queued
			// through message 99 afterwards.
			if(result.equals("SUCCESS"))
			{
				toastMsg="用户支付成功";
				//如果充值成功跳转
				
				Intent intent = new Intent(ShopCarOrderActivity.this, OrderListActivity.class);
				//拉起跳转时传入参数：订单ID(ebOrderID)
				intent.putExtra("ebOrderID",ebOrderID);
			    startActivity(intent);
			    //发送广播清空购物车列表
		        sendBroadcast(new Intent("closeShopCarList"));
		        //结束这个活动
		        finish();
			}
			else if(result.equals("CANCEL"))
			{
				toastMsg="用户取消支付";
			}
		    else if(result.equals("FAIL"))
			{
				// The failure text joins the error code, message and detail info with " # ".
				toastMsg="支付失败" + ", 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
			}
			// The toast goes through myHandler, so it shows on the UI thread whichever thread
			// calls done.
			myHandler.sendEmptyMessage(99);
			
			//不要在回调函数中处理相应商品付款后的业务逻辑。
			//您的应用可能因为各种原因被杀，导致此回调函数没有被执行。
			//您的应用服务器应该开发Webhook接口来处理类似的业务逻辑，
			//避免因为手机客户端的原因而出现业务逻辑的错误处理
			if (bcPayResult.getId() != null) {
				// The bill ID is only logged.
				Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
			}
		}
	};
}
