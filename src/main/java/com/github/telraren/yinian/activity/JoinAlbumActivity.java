/*
 * Lets the user apply to join an album with an invite code, either typed in or taken from the data
 * URI that launched the activity. A submit tap goes through doCheack, which rejects an empty code,
 * sends one literal code to YNWebActivity, and otherwise lets doJoinGroup post userid and
 * inviteCode to the apply-group endpoint without blocking. The JSON code in the reply picks the
 * toast, and the screen closes after any reply that parses. A text watcher shows the clear icon
 * only while the field holds text. Joining the activity list, skin updates and analytics follow
 * the same pattern as the app's other screens.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JoinAlbumActivity extends BaseActivity implements View.OnClickListener,
		ISkinUpdate {
	private Toolbar mToolbar;
	private RelativeLayout rl_join_root;
	private EditText et_invite_code;
	private ImageView iv_invite_delete;
	private Button btn_submit_join;
	/**
	 * Holds the code cut from the launching URI; doCheack uses its own local of the same name, not
	 * this field.
	 */
	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_join_album);
		BaseApplication.getInstance().mActivitys.add(this);
		initView();

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			mCode = uri.toString();
			mCode = mCode.substring(mCode.indexOf("=") + 1, mCode.length());
			try {
				et_invite_code.setText(URLDecoder.decode(mCode, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A current id of zero or less starts SplashActivity; this activity is not finished, so it
		// stays in the back stack.
		if (application.getCurID()<=0) {
			intent2Activity(SplashActivity.class);
		}
	}

	private void initView() {
		mToolbar = (Toolbar) findViewById(R.id.join_album_toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_return);

		rl_join_root = (RelativeLayout) findViewById(R.id.rl_join_root);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		iv_invite_delete = (ImageView) findViewById(R.id.iv_invite_delete);
		btn_submit_join = (Button) findViewById(R.id.btn_submit_join);

		iv_invite_delete.setOnClickListener(this);
		btn_submit_join.setOnClickListener(this);
		rl_join_root.setOnClickListener(this);

		et_invite_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear icon in step with the field, including text set from the link in
				// onCreate.
				if (s.length() <= 0) {
					iv_invite_delete.setVisibility(View.GONE);
				} else {
					iv_invite_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_join_root:
			DisplayUtils.setFoucs(rl_join_root);
			break;
		case R.id.iv_invite_delete:
			et_invite_code.setText("");
			iv_invite_delete.setVisibility(View.GONE);
			break;

		case R.id.btn_submit_join:
			doJoinGroup();
			break;

		default:
			break;
		}
	}

	private void doJoinGroup() {
		// doCheack gates the request; when it returns false no network call is made.
		if (doCheack()) {
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("userid", String.valueOf(application.getCurID()));
			// The code is trimmed here just as in doCheack, so the text that was checked is the
			// text that is sent.
			mParam.put("inviteCode", et_invite_code.getText().toString().trim());
			StringRequest req = new StringRequest(
					getString(R.string.BASE_URL)
							+ getString(R.string.ynApplyGroup))
					.setMethod(HttpMethods.Post)
					.setParamMap(mParam)
					.setHttpListener(new HttpListener<String>(true, false, true) {

						@Override
						public void onSuccess(String s,
								Response<String> response) {
							// Any parse failure returns early, so the default of 0 is never read;
							// code is 0 here only when the server sends 0.
							int code = 0;
							String msg = "";
							try {
								JSONTokener jsonParser = new JSONTokener(s);
								JSONObject res = (JSONObject) jsonParser
										.nextValue();
								// getInt throws when "code" is missing or not a number, which
								// leads to the failure toast with the screen left open; optString
								// gives "" when "msg" is absent.
								code = res.getInt("code");
								msg = res.optString("msg");

							} catch (Exception e) {
								e.printStackTrace();
								showToast("提交失败，请稍后重试");
								return;
							}
							// 0 shows the submitted toast, 2000 shows nothing, and any other value
							// shows the server's msg; e.g. {"code":1,"msg":"x"} shows "x". Each of
							// the three then closes the screen.
							switch (code) {
							case 0:
								showToast("申请已提交,请等待回信");
								break;
							case 2000:
								break;
							default:
								showToast(msg);
								break;
							}
							finish();
						}

						@Override
						public void onFailure(HttpException e,
								Response<String> response) {
							// A network failure only shows a toast and keeps the screen open, so
							// the user can submit again.
							showToast("访问失败，请检查网络连接状况");
						}
					});

			// Runs on liteHttp from the base activity, so the listener methods run after this
			// method has returned.
			liteHttp.executeAsync(req);
		}
	}

	/**
	 * Returns true only for a non-empty code that is not the one literal value; that value opens
	 * YNWebActivity, closes this screen and returns false, so no join request is sent.
	 */
	private boolean doCheack() {
		boolean result = false;
		String mCode = et_invite_code.getText().toString().trim();
		if (mCode.length() <= 0) {
			showToast("请输入正确邀请码");
		} else if (mCode.equals("天使")) {
			intent2Activity(YNWebActivity.class);
			finish();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void updateTheme() {
		// Skin lookups go through SkinPackageManager by resource name; the submit button's text
		// colour is read as a colour state list from the skin package.
		if (mToolbar != null) {
			try {
				Resources mResource = SkinPackageManager.getInstance(this).mResources;
				mToolbar.setNavigationIcon(mResource.getDrawable(mResource.
						getIdentifier("ic_return", "drawable",
								"com.github.telraren.skinby")));
				mToolbar.setBackgroundColor(mResource.getColor(mResource
						.getIdentifier("yncolor", "color",
								"com.github.telraren.skinby")));
				mToolbar.setTitleTextColor(mResource.getColor(mResource.
						getIdentifier("border_color", "color",
								"com.github.telraren.skinby")));
				btn_submit_join.setTextColor(mResource.getColorStateList(mResource.
						getIdentifier("txtcolor_white2theme", "drawable",
								"com.github.telraren.skinby")));
				btn_submit_join.setBackground(mResource.getDrawable(mResource.
						getIdentifier("btn_invite_bg_sel", "drawable",
								"com.github.telraren.skinby")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().mActivitys.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the skin on every resume, so a skin loaded while the screen was hidden shows
		// up when it returns.
		if (SkinPackageManager.getInstance(this).mResources != null) {
			updateTheme();
		}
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
