/*
 * Collects a message plus four contact fields, checks that each one has text, and posts them to
 * the shop's customer-service endpoint. Both buttons route through onClick: back closes the screen
 * and submit runs doSubmit. doSubmit calls ContactCustomerService only when every field is filled.
 * The request is sent asynchronously, and its listener either shows a success toast and closes the
 * screen or shows an error toast. onResume and onPause report page start and end to Umeng
 * analytics under the class's simple name.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ShopContactServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText shopcontact_detail;
	private TextView shopcontact_email, shopcontact_telpheone, shopcontact_name, shopcontact_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcontactservice);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcontact_back:
			finish();
			break;
		case R.id.shopcontact_submit:
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Both buttons use this activity as their listener, so onClick must handle their ids. The five
	 * fields are cached here and read again at submit time.
	 */
	private void initView() {
		findViewById(R.id.shopcontact_back).setOnClickListener(this);
		findViewById(R.id.shopcontact_submit).setOnClickListener(this);
		shopcontact_detail = (EditText) findViewById(R.id.shopcontact_detail);
		shopcontact_name = (TextView) findViewById(R.id.shopcontact_name);
		shopcontact_weixin = (TextView) findViewById(R.id.shopcontact_weixin);
		shopcontact_email = (TextView) findViewById(R.id.shopcontact_email);
		shopcontact_telpheone = (TextView) findViewById(R.id.shopcontact_telpheone);
	}

	private void doSubmit() {
		// Checks run in a fixed order and stop at the first empty field, each with its own toast,
		// so one tap shows only one message; for example, an empty detail box hides a missing
		// phone number until the next tap.
		if (StringUtils.isEmpty(shopcontact_detail.getText().toString())) { Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();return;
		} else if (StringUtils.isEmpty(shopcontact_name.getText().toString())) { Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();return;
		} else if (StringUtils.isEmpty(shopcontact_weixin.getText().toString())) { Toast.makeText(this, "微信不能为空", Toast.LENGTH_SHORT).show();return;
		} else if (StringUtils.isEmpty(shopcontact_email.getText().toString())) { Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();return;
		} else if (StringUtils.isEmpty(shopcontact_telpheone.getText().toString())) { Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();return;
		} else {
			ContactCustomerService(shopcontact_detail.getText().toString(),shopcontact_name.getText().toString(),shopcontact_weixin.getText().toString(),shopcontact_email.getText().toString(),shopcontact_telpheone.getText().toString());
		}
	}

	private void ContactCustomerService(String content, String name, String wechatID, String email, String phonenumber) {
		// Insertion order is kept, so parameters go out as userid, content, name, wechatID, email,
		// phonenumber, with the user id taken from the application's current id.
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("content", content);
		mParam.put("name", name);
		mParam.put("wechatID", wechatID);
		mParam.put("email", email);
		mParam.put("phonenumber", phonenumber);
		// The target URL is the shop base URL string resource followed by the contact path
		// resource, sent as a POST with the map above.
		StringRequest req = new StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynContactCustomerService)).setMethod(HttpMethods.Post).setParamMap(mParam);
		req.setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> r) {
				try {
					JSONObject jsonObject = new JSONObject(s.toString());
					// Both msg "success" and code 0 are needed. Any other well-formed reply leaves
					// the screen open with no toast, while a body that is not valid JSON falls
					// through to the catch and its failure toast.
					if (jsonObject.optString("msg").equals("success") && jsonObject.optInt("code") == 0) {
						showToast("提交成功");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("提交失败，请稍后重试");
				}
			}
			@Override
			public void onFailure(HttpException e, Response<String> response) {
				// Reached when the request itself fails; the screen stays open with the fields
				// intact, so the user can submit again.
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
