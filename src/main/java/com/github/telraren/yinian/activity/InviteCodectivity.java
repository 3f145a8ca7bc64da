/*
 * Builds an invite for the current album and offers three ways to pass it on: copying the album's
 * invite code to the clipboard, sharing an encrypted invite link through the QQ SDK, or opening
 * the contact-invite screen. onCreate must read the album from YNSingleton before doInvateKey and
 * initView, because both read curAlbum. The QQ share result comes back through onActivityResult,
 * which hands it to the Tencent SDK with the same listener given to the share call. Each share tap
 * also sends a "record" broadcast with an event key and a value of 1. The activity joins the
 * application's activity list on create, leaves it on destroy, and reapplies the skin on resume
 * when skin resources are loaded.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.GetContactUser;
import com.github.telraren.yinian.utils.ShareUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class InviteCodectivity extends BaseActivity implements
		View.OnClickListener, ISkinUpdate {

	/**
	 * Album being shared, read from YNSingleton once in onCreate; the invite key, the link and the
	 * share title are all built from it.
	 */
	private YNAlbum curAlbum;
	/**
	 * inviteKey is the DES-encrypted user/group text, inviteUrl is NET_ADDRESS followed by that
	 * key, and title is the heading of the QQ share; all three are set during onCreate and never
	 * change afterwards.
	 */
	private String inviteKey, inviteUrl, title;
	private Toolbar mToolbar;

	private Button btn_contact_share, btn_qq_share;
	
	private ImageView iv_back;
	private TextView tv_create_invite_code;
	private Tencent mTencent;
	private BaseUiListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_invite_choose_code);
		// Registered in the application-wide activity list; onDestroy removes the same instance.
		BaseApplication.getInstance().mActivitys.add(this);
		mTencent = Tencent.createInstance(
				getString(R.string.QQ_APP_ID),
				this.getApplicationContext());
		// One listener is kept so the share call and onActivityResult use the same object, which
		// lets SDK callbacks reach it.
		listener = new BaseUiListener();
		curAlbum = YNSingleton.getInstance().getCurAlbum();
		doInvateKey();
		initView();
	}

	/**
	 * Joins the current user id and the album's group id, so user 12 in group 34 gives
	 * "userid=12,groupid=34", then encrypts that text with a key read from a string resource.
	 */
	private void doInvateKey() {
		String invite = "userid=" + application.getCurID() + ",groupid="
				+ curAlbum.getGroupid();
		// An exception from encryption is only printed, so onCreate carries on and the link is
		// built anyway.
		try {
			inviteKey = YNInviteSecret.encryptDES(invite,
					getString(R.string.UNKNOW_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		inviteUrl = getString(R.string.NET_ADDRESS) + inviteKey;
	}

	private void initView() {

		// Share heading made from the current user's nickname and the album name.
		title = application.getCurUser().getUnickname() + " 邀请你加入["
				+ curAlbum.getGname() + "]";
		mToolbar = (Toolbar) findViewById(R.id.invite_choose_code_toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.btn_expend_white);

		btn_qq_share = (Button) findViewById(R.id.btn_qq_share);
		btn_contact_share = (Button) findViewById(R.id.btn_contact_share);
		tv_create_invite_code = (TextView) findViewById(R.id.tv_create_invite_code);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		btn_qq_share.setOnClickListener(this);
		btn_contact_share.setOnClickListener(this);
		// The field shows the album's own invite code from getGinvite, not the encrypted key;
		// tapping it copies that text.
		tv_create_invite_code.setText(curAlbum.getGinvite());
		tv_create_invite_code.setOnClickListener(this);

		GetContactUser.GetContactUser(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The toolbar navigation icon arrives as android.R.id.home and closes the screen; other
		// items go to the superclass.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_create_invite_code:
			// Uses the older android.text ClipboardManager, whose setText stores plain text; the
			// code is trimmed before copying.
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(tv_create_invite_code.getText().toString().trim());
			showToast("复制邀请码成功");
			break;
		case R.id.btn_qq_share:
			String qdesc="忆年，一款基于亲密关系的图片分享云相册，在点赞之交的泛社交下为你守护最亲密的人。";
			// Sends the encrypted link, the title and a fixed description through the QQ SDK; the
			// outcome arrives later through listener.
			ShareUtils.onInvateFromQQ(mTencent,this, inviteUrl, title,qdesc, listener);
			// Each share choice is reported as a "record" broadcast whose extras carry the event
			// key and a value of 1.
			Intent statintentqq=new Intent("record");
			statintentqq.putExtra("key", "qqInvite_5");
			statintentqq.putExtra("value", 1);
			sendBroadcast(statintentqq);
			break;
		case R.id.btn_contact_share:
			intent2Activity(ContactInviteActivity.class);
			Intent statintent=new Intent("record");
			statintent.putExtra("key", "messageInvite_5");
			statintent.putExtra("value", 1);
			sendBroadcast(statintent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the Tencent SDK, which dispatches it to listener's onComplete,
		// onError or onCancel.
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			showLog(response.toString());
			// onComplete casts the response to JSONObject and calls doComplete, whose body is
			// empty, so a finished share is only logged.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			showLog("onError:" + "====code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showLog("onCancel" + "=====");
		}
	}

	/**
	 * Looks up each resource by name in the skin package through SkinPackageManager; the first
	 * lookup that throws ends the method, so the views set before it keep their new look and the
	 * rest keep their old one.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void updateTheme() {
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
				btn_contact_share.setBackground(mResource.getDrawable(mResource.
						getIdentifier("btn_share_contact_bg_sel", "drawable",
								"com.github.telraren.skinby")));
				btn_qq_share.setBackground(mResource.getDrawable(mResource.
						getIdentifier("btn_share_qq_bg_sel", "drawable",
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
		// The skin is applied only when skin resources are loaded; otherwise the layout's own
		// drawables stay.
		if (SkinPackageManager.getInstance(this).mResources != null) {
			updateTheme();
		}
		// Umeng page tracking starts here and is closed by the matching calls in onPause.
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
