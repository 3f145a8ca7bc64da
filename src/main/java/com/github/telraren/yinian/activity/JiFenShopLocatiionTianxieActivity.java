/*
 * Collects a recipient name, a contact value and a city plus street address for the points-shop
 * gift passed in as the "ynPointShop" extra, then posts them to the gift-claim endpoint. The three
 * text watchers and the city dialog's OK button all call juideContentAllTianXie to recolour the
 * confirm button. The confirm click validates the typed fields, clears canSubmit and sends the
 * request. Every response path sets canSubmit back to true, and code 0 opens the success screen
 * and closes this one. The gift's pgtype picks both the contact label and the parameter name that
 * carries the contact value.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.widget.CityPicker;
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

public class JiFenShopLocatiionTianxieActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.jshop_tianxie_name)
	private EditText jshop_tianxie_name;
	@ViewInject(R.id.et_jshop_tianxie_content)
	private EditText et_jshop_tianxie_content;
	@ViewInject(R.id.tv_city_select)
	private TextView tv_city_select;
	@ViewInject(R.id.jshop_tianxie_address)
	private EditText jshop_tianxie_address;
	@ViewInject(R.id.tv_jshop_tianxie_content)
	private TextView tv_jshop_tianxie_content;
	@ViewInject(R.id.btn_sure)
	private TextView btn_sure;

	/**
	 * Read from the launching intent in onCreate; initView and receivePointsGift both dereference
	 * it, so the extra must be present.
	 */
	private YNPointShop ynPointShop;
	/**
	 * Blocks double submission: cleared just before the request goes out, then set back to true in
	 * the success, error-code, parse-failure and network-failure branches, so taps made while a
	 * request is in flight are ignored.
	 */
	private boolean canSubmit = true;// 是否可以发送请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_jifenshop_tianxie);
		// The annotated fields are bound only here, after the layout is set, so this must come
		// before initView uses them.
		x.view().inject(this);
		ynPointShop = (YNPointShop) this.getIntent()
				.getSerializableExtra("ynPointShop");
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_city_select).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);

		// Type 1 gifts ask for an account number instead of the layout's default prompt;
		// receivePointsGift repeats the same pgtype check to choose the parameter name.
		if (ynPointShop.getPgtype() == 1) {
			tv_jshop_tianxie_content.setText("充值账号:");
			et_jshop_tianxie_content.setHint("请填写充值账号:");
		}
		// Each typed field re-runs the colour check after every edit; the city label has no
		// watcher and is rechecked from the picker dialog instead.
		jshop_tianxie_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				juideContentAllTianXie();
			}
		});
		et_jshop_tianxie_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				juideContentAllTianXie();
			}
		});
		jshop_tianxie_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				juideContentAllTianXie();
			}
		});
	}

	/**
	 * This only recolours the confirm button (gray while any field is empty, yellow when all are
	 * filled). onClick checks name, contact and address before sending.
	 */
	private void juideContentAllTianXie() {
		if (StringUtils.isEmpty(jshop_tianxie_name.getText().toString())
				|| StringUtils.isEmpty(et_jshop_tianxie_content.getText()
						.toString())
				|| StringUtils.isEmpty(tv_city_select.getText().toString())
				|| StringUtils.isEmpty(jshop_tianxie_address.getText()
						.toString())) {
			btn_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
		} else {
			btn_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_sure:
			if (!canSubmit) {
				return;
			}
			// Only the three typed fields are required here; an empty city label adds nothing to
			// the joined address.
			if (StringUtils.isEmpty(jshop_tianxie_name.getText().toString())
					|| StringUtils.isEmpty(et_jshop_tianxie_content.getText().toString())
					|| StringUtils.isEmpty(jshop_tianxie_address.getText().toString())) {
				showShortToast("请把姓名、联系方式和地址填写完整");
				return;
			}
			// Cleared before the async call, so further taps return at the canSubmit check until a
			// response or failure arrives.
			canSubmit = false;
			receivePointsGift();
			break;
		case R.id.ll_city_select:
			// A new picker dialog is built on every tap; its width comes from
			// UIHelper.getAlbumStatusSingeHigh and its height wraps the content.
			RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.show_citypicker_dialog, null);
			final Dialog saddressDialog = new Dialog(this, R.style.dialog);
			saddressDialog.setContentView(inflate,
					new ViewGroup.LayoutParams(UIHelper.getAlbumStatusSingeHigh(this),
							ViewGroup.LayoutParams.WRAP_CONTENT));
			saddressDialog.show();
			final CityPicker cityPicker = (CityPicker) inflate
					.findViewById(R.id.citypicker);
			inflate.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the picked city into the label and rechecks the button colour itself,
					// because the label has no text watcher.
					tv_city_select.setText(cityPicker.getCity_string());
					juideContentAllTianXie();
					saddressDialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Builds an ordered POST form from the current user id, gift id, name, contact and address,
	 * and sends it asynchronously through liteHttp; the listener methods below handle the outcome
	 * in this activity.
	 */
	private void receivePointsGift() {
		LinkedHashMap<String, String> LHashMapparams = new LinkedHashMap<String, String>();
		LHashMapparams.put("userid", String.valueOf(application.getCurID()));
		LHashMapparams.put("pgid", String.valueOf(ynPointShop.getPgid()));
		LHashMapparams.put("username", jshop_tianxie_name.getText().toString());
		// pgtype 1 sends the contact as accountNumber and pgtype 0 as phoneNumber; any other type
		// sends no contact parameter at all.
		if (ynPointShop.getPgtype() == 1) {
			LHashMapparams.put("accountNumber", et_jshop_tianxie_content
					.getText().toString());
		} else if (ynPointShop.getPgtype() == 0) {
			LHashMapparams.put("phoneNumber", et_jshop_tianxie_content.getText()
					.toString());
		}
		// City and street are joined with no separator, e.g. city "AB" and street "Road 12" give
		// "ABRoad 12".
		LHashMapparams.put("address", tv_city_select.getText().toString()
				+ jshop_tianxie_address.getText().toString());
		StringRequest jifen_Request = new StringRequest(
				"https://api.app-host.example/YinianProject/points/receivePointsGift").setMethod(HttpMethods.Post)
				.setParamMap(LHashMapparams)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String t, Response<String> r) {
						try {
							Log.i("xjs", "receivePointsGift===>" + t);
							// A body that is not valid JSON throws here and falls into the catch,
							// which re-enables submitting without showing a toast.
							JSONObject object = new JSONObject(t);
							int resultCode = object.optInt("code");
							// Only code 0 counts as success. Any other code re-enables submitting
							// and shows the server's message.
							switch (resultCode) {
							case 0:
								showShortToast("信息提交成功，请联系客服");
								canSubmit = true;
								Intent intent = new Intent(
										JiFenShopLocatiionTianxieActivity.this,
										JiFenjiangpinSucessActivity.class);
								startActivity(intent);
								// Finishing after starting the success screen means back from that
								// screen does not return to the filled-in form.
								finish();
								break;
							default:
								canSubmit = true;
								showShortToast(object.optString("msg"));
								break;
							}
						} catch (Exception e) {
							canSubmit = true;
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						// Network or HTTP failures re-enable submitting so the user can retry.
						canSubmit = true;
						showShortToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(jifen_Request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause.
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
