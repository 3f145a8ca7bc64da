/*
 * Shows one points-shop gift passed as "ynPointShop", with its picture, name, point cost and a
 * description split into HTML paragraphs. The redeem button works only when HomeMeFragment.points
 * covers the cost. Redeeming posts the user id to a phone-verification endpoint: code 0 opens
 * JiFenShopLocatiionTianxieActivity with the same gift, and any other code shows a dialog whose OK
 * opens PhoneNumBindActivity. A receiver for the "closeJFAC" broadcast is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.view.RegistPhoneNumDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JiFenjiangpinDetailActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.jifenshangpin_iv)
	private SimpleDraweeView jifenshangpin_iv;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_jifen)
	private TextView tv_jifen;
	@ViewInject(R.id.jiangpincontent)
	private TextView jiangpincontent;
	@ViewInject(R.id.btn_duihuan)
	private TextView btn_duihuan;

	private YNPointShop ynPointShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregisterReceiver in onDestroy; the two must stay
		// balanced, since unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("closeJFAC");
		registerReceiver(mBroadcastReceiver, mFilter);
		setContentView(R.layout.yn_activity_jifenjiangpin);
		x.view().inject(this);

		ynPointShop = (YNPointShop) this.getIntent().getSerializableExtra(
				"ynPointShop");
		initView();
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "closeJFAC":
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);// 注意：不能漏！！！
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		ImageOptHelper.showFrescoNative(Uri.parse(ynPointShop.getPgpic()),
				jifenshangpin_iv, this);

		tv_title.setText(ynPointShop.getPgname());
		tv_jifen.setText(ynPointShop.getPgpoints() + "积分");

		// The regex escapes the pipes so the split is on a literal "|||". For example "a|||b|||c"
		// gives "a" after two breaks, "b" in red after one break, then "c" after two breaks,
		// followed by seven breaks of bottom padding.
		String[] content = ynPointShop.getPgremark().split("\\|\\|\\|");
		StringBuilder contentHtml = new StringBuilder();
		for (int i = 0; i < content.length; i++) {
			if (i == 1) {
				contentHtml
						.append("<br><font color= '#ff6b69'>" + content[i]
								+ "</font>");
			} else {
				contentHtml.append("<br><br>" + content[i]);
			}
		}
		contentHtml.append("<br><br><br><br><br><br><br>");
		jiangpincontent.setText(Html.fromHtml(contentHtml.toString()));

		// Compares against the static point total held by HomeMeFragment when this screen is
		// built. When it is short, the button turns gray and gets no listener, so taps do nothing.
		if (HomeMeFragment.points >= ynPointShop.getPgpoints()) {
			btn_duihuan.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
			btn_duihuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JuideRegisterVerifyPhone();
				}
			});
		} else {
			btn_duihuan.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
		}
	}

	private void JuideRegisterVerifyPhone() {
		LinkedHashMap<String, String> LHashMapparams = new LinkedHashMap<String, String>();
		LHashMapparams.put("userid", String.valueOf(application.getCurID()));
		StringRequest jifen_Request = new StringRequest(
				"https://api.app-host.example/YinianProject/points/RegisterVerifyPhone").setMethod(HttpMethods.Post)
				.setParamMap(LHashMapparams)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String t, Response<String> r) {
						try {
							Log.i("xjs", "ssssssssss===>" + t);
							JSONObject object = new JSONObject(t.toString());
							// optInt returns 0 when "code" is missing, so a response without a
							// code is treated like success and opens the address form.
							int resultCode = object.optInt("code");
							switch (resultCode) {
							case 0:
								Intent intent = new Intent(JiFenjiangpinDetailActivity.this,
										JiFenShopLocatiionTianxieActivity.class);
								intent.putExtra("ynPointShop", ynPointShop);
								startActivity(intent);
								break;
							}
							// Any non-zero code shows the phone-binding dialog; OK passes the gift
							// on to PhoneNumBindActivity and cancel just dismisses.
							if (resultCode != 0) {
								new RegistPhoneNumDialog.Builder(JiFenjiangpinDetailActivity.this)
										.setOnMyOKListener(new RegistPhoneNumDialog.MyOkListener() {
											@Override
											public void onMyOK() {
												Intent intent = new Intent(JiFenjiangpinDetailActivity.this, PhoneNumBindActivity.class);
												intent.putExtra("ynPointShop", ynPointShop);
												startActivity(intent);
											}
										})
										.setOnMyCancelListener(new RegistPhoneNumDialog.MyCancelListener() {
											@Override
											public void onMyCancel() {
											}
										})
										.createDialog().show();
							}
						} catch (Exception e) {
							// Parse failures are only logged, so the user sees no feedback.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						// Shown for network or HTTP failures; the button stays active so the user
						// can retry.
						Toast.makeText(JiFenjiangpinDetailActivity.this,
								"访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});
		liteHttp.executeAsync(jifen_Request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());//友盟统计
		MobclickAgent.onResume(this);//友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());//友盟统计
		MobclickAgent.onPause(this);//友盟统计
	}

}
