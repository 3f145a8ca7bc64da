/*
 * Shows one item's order page and turns the user's choices into an order, a cart addition or a
 * BCPay payment. onCreate registers a broadcast receiver, reads the launch extras, then starts two
 * async POSTs: one loads the item's name, price and picture, the other loads the user's default
 * address. The price reply posts message 8 to the handler, which works out the first total. The
 * quantity buttons and the mail switch later rework the total from the same shared strings.
 * Checkout places the order on the server first, then asks BCPay to charge the total in fen, and
 * the payment callback reports back through the same handler.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAddress;
import com.github.telraren.yinian.bean.YNShop;
import com.github.telraren.yinian.entity.YNAddressResponse;
import com.github.telraren.yinian.entity.YNShopResponse;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Prices, coupon and postage are kept as decimal strings and handed to BigDecimalUtil, so
 * totalPrice is always a string rebuilt from shopPrice, shopNum, couponPrice and postage.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView order_name, order_telphone, order_address, order_shop_name,
			order_shop_price, order_num_cutdown, order_num_show,
			order_num_add, order_num_total, order_add_shopcar,
			order_num_cashcomplete, order_coupon;
	private SimpleDraweeView order_shop_pic;
	private LinearLayout order_head;
	/**
	 * Set either by the default-address load or by an address broadcast; checkout refuses to run
	 * while it is empty.
	 */
	public String addressid;
	private String itemid;
	private String micurl;
	/**
	 * The initial value is replaced in initView by the "postage" intent extra.
	 */
	private String postage = "5";
	/**
	 * The decrement button keeps this at 1 or more; the increment button has no upper limit.
	 */
	private int shopNum = 1;
	private ImageView order_pay_iv;
	/**
	 * Toggled by the payment-method row; the checkout button only proceeds while it is true.
	 */
	private boolean isPaySelect = true;

	private RelativeLayout order_pay_post, order_address_info, order_coupon_layout;
	private ToggleButton post_switch;
	private TextView post_switch_content;
	private String toastMsg,couponPrice,shopPrice,totalPrice;
	/**
	 * Saved by doCashComplete so the payment callback can pass it to the order list screen.
	 */
	private String ebOrderID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		// The receiver must be registered here because onDestroy unregisters it without checking.
		registerBoradcastReceiver();
		// initView has to run before getOrderShopDetail, because that request sends the itemid
		// read from the intent here.
		initView();
		getOrderShopDetail();
		showShopReceiverAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops touching this activity's
		// views once it is gone.
		unregisterReceiver(mListReceiver);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.UPDATESHOPRECEIVER");
		myIntentFilter.addAction("com.github.telraren.UPDATESHOPADDRESS");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mListReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mListReceiver, myIntentFilter);
		}
	}

	/**
	 * Tells the server to make the chosen address the user's default, so the next address load
	 * picks it. It is fire-and-forget: a success reply is ignored and only a network failure shows
	 * a toast.
	 */
	private void ChangeDefaultAddress(String addressID) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("addressID", addressID);
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
				+ getString(R.string.ynChangeDefaultAddress))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {
						showToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(req);

	}

	private void initView() {
		// All four extras may be missing; couponPrice is normalised just below, and the others are
		// used as they are.
		itemid = getIntent().getStringExtra("itemid");
		micurl = getIntent().getStringExtra("micurl");
		couponPrice = getIntent().getStringExtra("couponPrice");
		postage = getIntent().getStringExtra("postage");
		findViewById(R.id.order_back).setOnClickListener(this);
		order_name = (TextView) findViewById(R.id.order_name);
		order_telphone = (TextView) findViewById(R.id.order_telphone);
		order_address = (TextView) findViewById(R.id.order_address);
		order_shop_pic = (SimpleDraweeView) findViewById(R.id.order_shop_pic);
		order_shop_name = (TextView) findViewById(R.id.order_shop_name);
		order_shop_price = (TextView) findViewById(R.id.order_shop_price);
		order_num_cutdown = (TextView) findViewById(R.id.order_num_cutdown);
		order_num_cutdown.setOnClickListener(this);
		order_num_show = (TextView) findViewById(R.id.order_num_show);
		order_num_add = (TextView) findViewById(R.id.order_num_add);
		order_num_add.setOnClickListener(this);
		order_coupon_layout = (RelativeLayout) findViewById(R.id.order_coupon_layout);
		order_coupon = (TextView) findViewById(R.id.order_coupon);
		// An empty or non-positive coupon is forced to "0" so later subtraction always has a
		// value. For example, "10" shows the coupon row, while "0" or "-2" hide it and become "0".
		if(!StringUtils.isEmpty(couponPrice)&&(Double.parseDouble(couponPrice)>0)){
			order_coupon.setText("¥"+couponPrice+"专属优惠券");
			order_coupon_layout.setVisibility(View.VISIBLE);
		}else {
			couponPrice="0";
			order_coupon_layout.setVisibility(View.GONE);
		}
		order_num_total = (TextView) findViewById(R.id.order_num_total);
		order_add_shopcar = (TextView) findViewById(R.id.order_add_shopcar);
		order_num_cashcomplete = (TextView) findViewById(R.id.order_num_cashcomplete);
		order_add_shopcar.setOnClickListener(this);
		order_num_cashcomplete.setOnClickListener(this);
		order_head = (LinearLayout) findViewById(R.id.order_head);
		order_address_info = (RelativeLayout) findViewById(R.id.order_address_info);
		order_head.setOnClickListener(this);
		order_pay_iv = (ImageView) findViewById(R.id.order_pay_iv);
		findViewById(R.id.order_pay_layout).setOnClickListener(this);
		order_pay_post = (RelativeLayout) findViewById(R.id.order_pay_post);
		// The postage row is shown only when MainActivity.goodsid is 1; message 8 checks this
		// visibility before adding postage.
		if (MainActivity.goodsid == 1) {
			order_pay_post.setVisibility(View.VISIBLE);
		} else {
			order_pay_post.setVisibility(View.GONE);
		}
		post_switch_content = (TextView) findViewById(R.id.post_switch_content);
		post_switch = (ToggleButton) findViewById(R.id.post_switch);
		post_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						post_switch.setChecked(isChecked);
						if (post_switch.isChecked()) {
							post_switch_content.setText("邮寄方式： 快递("
									+ postage + "元)");
							// Adds postage to the current total when the switch goes on and takes
							// it off when it goes off. With a total of 22 and postage 5, on gives
							// 27 and off gives 22 again.
							totalPrice = BigDecimalUtil.add(totalPrice, postage);
							order_num_total.setText("合计：" + totalPrice + "元(含" + postage
									+ "元运费)");
						} else {
							post_switch_content.setText("邮寄方式： 平邮");
							totalPrice = BigDecimalUtil.sub(totalPrice, postage);
							order_num_total.setText("合计：" + totalPrice + "元");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		case R.id.order_head:
			startActivity(new Intent(OrderActivity.this,
					ShopAddressListActivity.class));
			break;
		case R.id.order_num_cutdown:
			// The count never drops below 1, so a tap at 1 changes nothing.
			if(shopNum>1){
				shopNum--;
				order_num_show.setText(String.valueOf(shopNum));
				// The total is rebuilt from scratch as quantity times unit price, less the coupon,
				// plus postage if the switch is on. With price 12.5, coupon 3 and postage 5, going
				// from 3 to 2 gives 25, then 22, then 27.
				String one = BigDecimalUtil.mul(String.valueOf(shopNum), shopPrice);
				totalPrice = BigDecimalUtil.sub(one, couponPrice);
				if (post_switch.isChecked()) {
					totalPrice = BigDecimalUtil.add(totalPrice, postage);
					order_num_total.setText("合计：" + totalPrice + "元(含" + postage
							+ "元运费)");
				} else {
					order_num_total.setText("合计：" + totalPrice + "元");
				}
			}
			break;
		case R.id.order_num_add:
			// Same rebuild as the decrement case, done after the count goes up.
			shopNum++;
			order_num_show.setText(String.valueOf(shopNum));
			String one = BigDecimalUtil.mul(String.valueOf(shopNum), shopPrice);
			totalPrice = BigDecimalUtil.sub(one, couponPrice);
			if (post_switch.isChecked()) {
				totalPrice = BigDecimalUtil.add(totalPrice, postage);
				order_num_total.setText("合计：" + totalPrice + "元(含" + postage
						+ "元运费)");
			} else {
				order_num_total.setText("合计：" + totalPrice + "元");
			}
			break;
		case R.id.order_pay_layout:
			// Each tap flips the selection and swaps both the tick image and the checkout button
			// background to match.
			if (isPaySelect) {
				isPaySelect = false;
				order_pay_iv.setImageResource(R.drawable.order_pay_unselected);
				order_num_cashcomplete
						.setBackgroundResource(R.drawable.btn_cash_complete_seclect);
			} else {
				isPaySelect = true;
				order_pay_iv.setImageResource(R.drawable.order_pay_selected);
				order_num_cashcomplete
						.setBackgroundResource(R.drawable.btn_cash_complete);
			}
			break;
		case R.id.order_add_shopcar:
			doShopCar();
			break;
		case R.id.order_num_cashcomplete:
			// A payment method must be selected and an address id known before an order is placed;
			// each case shows its own toast otherwise.
			if (isPaySelect) {
				if (StringUtils.isEmpty(addressid)) {
					showToast("请编辑地址");
				} else {
					doCashComplete();
				}
			}else {
				showToast("请勾选支付方式");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Places the order with address, item, quantity, optional audio URL and mail flag. Payment is
	 * requested only after the server confirms the order and returns its id and number.
	 */
	private void doCashComplete() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("addressID", addressid);
		mParam.put("itemID", itemid);
		mParam.put("num", String.valueOf(shopNum));
		// The audio parameter is left out completely when no micurl was passed in.
		if (!StringUtils.isEmpty(micurl)) {
			mParam.put("orderAudio", micurl);
		}
		if (post_switch.isChecked()) {
			mParam.put("isMail", "yes");
		} else {
			mParam.put("isMail", "no");
		}
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
				+ getString(R.string.ynPlaceOrder))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
						Log.i("shop", "zsss==>" + s.toString());
						try {
							// Any parse problem, or a missing "data" array or first element,
							// throws here and is caught below, where it shows the generic error
							// toast.
							JSONObject resultOrder = new JSONObject(s.toString());
							if (ReqUtils.isSuccess(resultOrder.optString("code"))) {
								// Only the first element of "data" is read; ebOrderID is kept in a
								// field, while the order number is used as the bill number for
								// BCPay.
								ebOrderID = resultOrder.optJSONArray("data")
										.optJSONObject(0).optString("ebOrderID");
								String ebOrderNumber = resultOrder
										.optJSONArray("data").optJSONObject(0)
										.optString("ebOrderNumber");
								HashMap<String, String> mapOptional = new HashMap<>();
								mapOptional.put(
										"userid",
										String.valueOf(application.getCurID()));
								mapOptional.put("ebOrderID", ebOrderID);
								mapOptional.put("ebOrderNumber", ebOrderNumber);
								Log.i("shop", "totalPrice==>"+totalPrice);
								// 支付金额以分为单位
								int zongPrice = BigDecimalUtil.multotal(totalPrice,
										"100");
								// A total of 0 or less is never sent to BCPay; a total of 27
								// becomes 2700 and goes ahead.
								Log.i("shop", "zongPrice==>"+zongPrice);
								if(zongPrice<=0){
									showToast("价格有误，处理中！");
								}else {
									// The result comes back asynchronously through the callback
									// field below.
									BCPay.getInstance(OrderActivity.this).reqAliPaymentAsync(
											"示例商户",
											zongPrice, ebOrderNumber,
											mapOptional, callback);
								}
							} else {
								showToast("异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("异常");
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
	 * Adds the chosen quantity of this item to the cart. On success it opens the cart list and
	 * closes this screen; any other code shows the error toast.
	 */
	private void doShopCar() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("itemID", itemid);
		mParam.put("num", String.valueOf(shopNum));
		mParam.put("type", "add");
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
				+ getString(R.string.ynManageCart))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
						Log.i("shop", "cat==>"+s.toString());
						try {
							JSONObject resultCarJson = new JSONObject(
									s.toString());
							if (ReqUtils.isSuccess(resultCarJson
									.optString("code"))) {
								startActivity(new Intent(OrderActivity.this,
										ShopCarListActivity.class));
								finish();
							} else {
								showToast("异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("异常");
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
	 * Loads the item shown on the page. shopPrice is filled here, so the first total can only be
	 * worked out after this reply, which is why message 8 is sent at its end.
	 */
	private void getOrderShopDetail() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("itemID", itemid);
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
				+ getString(R.string.ynGetSingleItemInfo))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
						YNShopResponse resShop = gson.fromJson(s,
								YNShopResponse.class);
						// When the code is not a success, nothing happens: no toast, and message 8
						// is never sent.
						if (ReqUtils.isSuccess(resShop.getCode())) {
							Log.i("shop", "ordrerdetail==>"+s.toString());
							YNShop ynShop = resShop.getData().get(0);
							order_shop_name.setText(ynShop.getEbGoodsName());
							shopPrice=ynShop.getEbGoodsPrice();
							order_shop_price.setText("¥"+shopPrice+"/"
									+ ynShop.getEbGoodsUnit());
							ImageOptHelper.showFrescoTodayshow(Uri.parse(ynShop
									.getEbGoodsPic()), order_shop_pic,
									OrderActivity.this);
							// Hands the first total calculation to the handler once shopPrice is
							// known.
							handler.sendEmptyMessage(8);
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
	 * Loads every address of the user and shows the first one marked default. If the list has
	 * entries but none is default, the block stays visible and addressid stays unset, so checkout
	 * still asks for an address.
	 */
	private void showShopReceiverAddress() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL)
				+ getString(R.string.ynShowAllAddress))
				.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {

					@Override
					public void onSuccess(String s, Response<String> response) {
						YNAddressResponse resAddress = gson.fromJson(s,
								YNAddressResponse.class);
						if (ReqUtils.isSuccess(resAddress.getCode())) {
							List<YNAddress> YNAddresslist = resAddress.getData();
							if (YNAddresslist != null
									&& YNAddresslist.size() > 0) {
								order_address_info
										.setVisibility(View.VISIBLE);
								for (int i = 0; i < YNAddresslist.size(); i++) {
									YNAddress ynAddress = YNAddresslist.get(i);
									// The loop stops at the first default, so only one address is
									// ever taken.
									if (ynAddress.getIsDefault() == 1) {
										addressid=String.valueOf(ynAddress
												.getAddressID());
										order_name.setText(ynAddress
												.getAddressReceiver());
										order_address.setText(ynAddress
												.getAddressDetail());
										order_telphone.setText(ynAddress
												.getAddressPhoneNumber());
										break;
									}
								}
							} else {
								order_address_info.setVisibility(View.GONE);
								order_address.setText("请先添加收货地址");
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
	 * Keeps the page in step with the address screens. A chosen address becomes current and is
	 * saved as the default, while a deleted address clears the block only when it is the one
	 * shown.
	 */
	BroadcastReceiver mListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.github.telraren.UPDATESHOPRECEIVER":
				if (intent != null) {
					YNAddress ynAddress = (YNAddress) intent
							.getSerializableExtra("YNAddress");
					if (ynAddress != null) {
						order_address_info.setVisibility(View.VISIBLE);
						addressid=String.valueOf(ynAddress
								.getAddressID());
						order_name.setText(ynAddress.getAddressReceiver());
						order_address.setText(ynAddress.getAddressDetail());
						order_telphone.setText(ynAddress.getAddressPhoneNumber());
						// Besides updating the page, the chosen address is made the default on the
						// server.
						ChangeDefaultAddress(String.valueOf(ynAddress
								.getAddressID()));
					}else {
						order_address_info.setVisibility(View.GONE);
						order_address.setText("请先添加收货地址");
					}
				}

				break;
			case "com.github.telraren.UPDATESHOPADDRESS":
				if (intent != null) {
					// A missing extra reads as 0, which becomes "0" and is compared as a string
					// against the current id.
					String addID = String.valueOf(intent.getIntExtra("addressid", 0));
					if (addID.equals(addressid)) {
						order_address_info.setVisibility(View.GONE);
						order_address.setText("请先添加收货地址");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Turns the BCPay result into a toast message; on success it also opens the order list for the
	 * stored ebOrderID and closes this page.
	 */
	BCCallback callback = new BCCallback() {
		@Override
		public void done(final BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			String result = bcPayResult.getResult();
			Log.d("pay",
					"result=支付失败, 原因: " + bcPayResult.getErrCode() + " # "
							+ bcPayResult.getErrMsg() + " # "
							+ bcPayResult.getDetailInfo());
			// SUCCESS, CANCEL and FAIL each set toastMsg; any other result leaves the previous
			// message in place.
			if (result.equals("SUCCESS")) {
				toastMsg = "用户支付成功";
				startActivity(new Intent(OrderActivity.this,OrderListActivity.class).putExtra("ebOrderID",ebOrderID));
				finish();
			} else if (result.equals("CANCEL")) {
				toastMsg = "用户取消支付";
			} else if (result.equals("FAIL")) {
				toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode()
						+ " # " + bcPayResult.getErrMsg() + " # "
						+ bcPayResult.getDetailInfo();
			}
			// The toast is shown through the handler, which runs its messages on the thread that
			// created it.
			handler.sendEmptyMessage(1);
			if (bcPayResult.getId() != null) {
				Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
			}
		}
	};
	/**
	 * Created when the activity is constructed, so messages run on that thread's looper. Message 1
	 * shows toastMsg, and message 8 computes the first total after the item price arrives.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(toastMsg);
				break;
			case 8:
				// Same formula as the quantity buttons: with quantity 1, price 12.5 and coupon 3
				// the total is 9.5. Postage is added only if the postage row is visible and the
				// switch is on.
				String one = BigDecimalUtil.mul(String.valueOf(shopNum), shopPrice);
				totalPrice = BigDecimalUtil.sub(one, couponPrice);
				if (order_pay_post.getVisibility() == View.VISIBLE) {
					if (post_switch.isChecked()) {
						totalPrice = BigDecimalUtil.add(totalPrice, postage);
						order_num_total.setText("合计：" + totalPrice + "元(含"
								+ postage + "元运费)");
					} else {
						order_num_total.setText("合计：" + totalPrice + "元");
					}
				} else {
					order_num_total.setText("合计：" + totalPrice + "元");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
