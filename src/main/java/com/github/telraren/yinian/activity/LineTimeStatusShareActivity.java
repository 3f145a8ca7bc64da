/*
 * Shares a timeline entry to four targets. WeChat Moments gets only an image loaded from the
 * "smallappUrl" extra. WeChat chat gets a mini-program card whose path embeds the "eid" extra. QQ
 * Zone and QQ get a web link built from the "UrlShare", "title" and "desc" extras with
 * HomeMeFragment.avatarPic as thumbnail. umShareListener reports each outcome by toast and closes
 * the screen after a successful share, and onActivityResult hands results to UMShareAPI for the
 * share SDK's callbacks.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineTimeStatusShareActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btn_share_wx_timeline)
	private ImageView btn_share_wx_timeline;// 微信朋友圈
	@ViewInject(R.id.btn_share_wx_friend)
	private ImageView btn_share_wx_friend;
	@ViewInject(R.id.btn_share_qq_timeline)
	private ImageView btn_share_qq_timeline;
	@ViewInject(R.id.btn_share_qq)
	private ImageView btn_share_qq;

	private UMShareAPI mShareAPI;
	private String smallappUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_share);
		x.view().inject(this);
		smallappUrl = this.getIntent().getStringExtra("smallappUrl");
		mShareAPI = UMShareAPI.get(LineTimeStatusShareActivity.this);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_share_wx_timeline.setOnClickListener(this);
		btn_share_wx_friend.setOnClickListener(this);
		btn_share_qq_timeline.setOnClickListener(this);
		btn_share_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The extras are read on every click, even the back button, so the activity must be
		// started with an extras bundle; eid falls back to 0 when absent.
		String title = this.getIntent().getExtras().getString("title");
		String desc = this.getIntent().getExtras().getString("desc");
		String shareUrl = this.getIntent().getExtras().getString("UrlShare");
		int eid = this.getIntent().getExtras().getInt("eid", 0);

		// Built before the switch for every click, but only the two QQ branches use it.
		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(title);
		web.setThumb(new UMImage(LineTimeStatusShareActivity.this,
				HomeMeFragment.avatarPic));
		web.setDescription(desc);
		switch (v.getId()) {
		case R.id.btn_share_wx_timeline:
			new ShareAction(LineTimeStatusShareActivity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener)
					.withMedia(
							new UMImage(LineTimeStatusShareActivity.this,
									smallappUrl)).share();
			break;
		case R.id.btn_share_wx_friend:
			UMMin umMin = new UMMin(shareUrl);
			umMin.setThumb(new UMImage(LineTimeStatusShareActivity.this,
					R.drawable.invite_wxminshare));
			umMin.setTitle(title);
			umMin.setDescription(desc);
			Log.i("xjs", "eeeedddddddddd===>" + eid);
			// With eid 42 the path becomes
			// "pages/eventdetail/eventdetail?eid=42&efrom=share&port=App动态分享".
			umMin.setPath("pages/eventdetail/eventdetail?eid=" + eid
					+ "&efrom=share&port=App动态分享");
			umMin.setUserName("gh_xxxxxxxxxxxx");
			new ShareAction(LineTimeStatusShareActivity.this).withMedia(umMin)
					.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.share();

			break;
		case R.id.btn_share_qq_timeline:
			new ShareAction(LineTimeStatusShareActivity.this)
					.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withMedia(web).share();
			break;
		case R.id.btn_share_qq:
			new ShareAction(LineTimeStatusShareActivity.this)
					.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withMedia(web).share();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// A WeChat favourite only shows a toast and keeps the screen open; a success on any
			// other platform shows a toast and then finishes.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(LineTimeStatusShareActivity.this,
						platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LineTimeStatusShareActivity.this,
						platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(LineTimeStatusShareActivity.this,
					platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			// The SDK may report an error without a throwable, so the message is logged only when
			// one is given.
			if (t != null) {
				com.umeng.socialize.utils.Log.d("throw", "throw:"
						+ t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(LineTimeStatusShareActivity.this,
					platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the external share app back to the share SDK so that umShareListener
		// gets its callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart( getClass().getSimpleName() );
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( getClass().getSimpleName() );
		MobclickAgent.onPause(this);
	}
}
