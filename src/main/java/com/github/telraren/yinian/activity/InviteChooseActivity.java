/*
 * Shows the invite screen for the current album. It builds a DES-encrypted code from the current
 * user id and group id and turns it into an invite URL. It then offers three ways to send that
 * URL. Two buttons share through ShareAction to the SHARE_MEDIA.WEIXIN platform, one as a
 * mini-program card and one as a web link; the third passes the URL to InviteErWeiMaActivity to be
 * drawn as a QR code. onCreate must run doInvateKey before any click can happen, because every
 * share path reads inviteUrl and the title set by initView. A successful share that is not a
 * favorite is reported to the server and closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteChooseActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.choose_cardview)
	private CardView cardView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ib_wx_invite)
	private LinearLayout ib_wx_invite;
	@ViewInject(R.id.ib_wx_min)
	private LinearLayout ib_wx_min;
	@ViewInject(R.id.ib_code_saoyisao)
	private LinearLayout ib_code_saoyisao;
	@ViewInject(R.id.invite_choose_face)
	private SimpleDraweeView invite_choose_face;
	/**
	 * Read once from YNSingleton in onCreate and may be null, so each use below falls back to an
	 * empty cover URL or group type 0.
	 */
	private YNAlbum curAlbum;
	private String title;
	private String inviteKey;
	private String inviteUrl;
	/**
	 * Text shown under both the mini-program card and the web-link card.
	 */
	private final String desc="这里面有几张我很喜欢的照片，快来看看你喜欢嘛？";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_invite_choose);
		x.view().inject(this);
		curAlbum = YNSingleton.getInstance().getCurAlbum();
		// Order matters: the invite URL must exist before initView installs the click listeners
		// that read it.
		doInvateKey();
		initView();
	}
	
	private void doInvateKey() {
		// Plain text of the code; for example, user 12 in group 34 gives "userid=12,groupid=34",
		// which is then encrypted.
		String needKey = "userid=" + application.getCurID() + "," + "groupid=" + application.getCurGid();
		try {
			inviteKey = YNInviteSecret.encryptDES(needKey, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The encrypted key is appended as the code query parameter without URL encoding; this one
		// URL is what both share buttons and the QR screen carry.
		inviteUrl = "https://www.album-share.example/sharewx/index.html?code=" + inviteKey;
	}
	
	private void initView() {
		// Reads "<nickname> shared a stretch of time with you" and is reused as the title of both
		// share types.
		title = application.getCurUser().getUnickname() + "和你分享了一段时光";
		// Radius and elevation are given in dp and converted to pixels for the current screen
		// density.
		cardView.setRadius(UIHelper.dip2px(this, 10));
		cardView.setPreventCornerOverlap(false);
		cardView.setCardElevation(UIHelper.dip2px(this, 2));
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title.setText("邀请好友");
		ib_wx_invite.setOnClickListener(this);
		ib_wx_min.setOnClickListener(this);
		ib_code_saoyisao.setOnClickListener(this);
		
		// A null album or null cover becomes an empty string, so Uri.parse is never handed null.
		ImageOptHelper.showFrescoTimeMarks(Uri.parse((curAlbum == null || curAlbum.getGpic() == null) ? "" : curAlbum.getGpic()), invite_choose_face, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.ib_wx_min:
				UMMin umMin = new UMMin(inviteUrl);
				//小程序消息封面图片
				umMin.setThumb(new UMImage(InviteChooseActivity.this, R.drawable.invite_wxminshare));
				//小程序消息title
				umMin.setTitle(title);
				//小程序消息描述
				umMin.setDescription(desc);
				
				// Albums of group type 11 open the lovers' album mini-program page with
				// groupNewType=11 passed along. Any other type, including a missing album read as
				// 0, opens the general album view page with an invite-source tag.
				int curgroupNewType = curAlbum == null ? 0 : curAlbum.getGroupNewType();
				if(curgroupNewType == 11){
					Log.i("xjs","11===111==>");
					umMin.setPath("/pages/loversalbum/index/index?groupid="+ application.getCurGid() +"&fromUserID="+application.getCurID()+"&port=情侣相册APP分享&groupNewType=11");
					
				}else {
					umMin.setPath("pages/viewscoll/viewscoll?groupid="+ application.getCurGid() +"&from=grouplist" +"&fromUserID="+application.getCurID()+"&fromSpaceID="+application.getCurGid()+"&port=App邀请新成员");
				}
				
				//小程序原始id
				umMin.setUserName("YOUR_MINI_PROGRAM_ID");
				
				// The result of either share lands in umShareListener, which decides whether the
				// invite is reported.
				new ShareAction(this).
						withMedia(umMin)
						.setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
						.setCallback(umShareListener)//回调监听器
						.share();
				
				
				break;
			case R.id.ib_wx_invite:
				UMWeb web = new UMWeb(inviteUrl);
				web.setTitle(title);
				web.setThumb(new UMImage(InviteChooseActivity.this, R.drawable.invite_wxminshare));
				web.setDescription(desc);
				new ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
				break;
			// The URL travels as the inviteUrl extra, the exact key InviteErWeiMaActivity reads to
			// draw its QR code.
			case R.id.ib_code_saoyisao:
				Intent intent = new Intent(this, InviteErWeiMaActivity.class);
				intent.putExtra("inviteUrl", inviteUrl);
				startActivity(intent);
				break;
		}
	}
	
	/*----------------------------------
	 * UMShareListener的实现类，实现操作完成的监听，
	 * 包括 onCancel onError onResult onStart
	 *----------------------------------*/
	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		
		/**
		 * @param platform 平台类型
		 * @descrption 分享成功的回调
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Saving to WEIXIN favorites only shows a toast. Every other successful share counts
			// as a sent invite: it is reported to the server and this screen closes.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(InviteChooseActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(InviteChooseActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				inviteSucess();
				InviteChooseActivity.this.finish();
			}
		}
		
		/**
		 * @param platform 平台类型
		 * @param t        错误原因
		 * @descrption 分享失败的回调
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(InviteChooseActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}
		
		/**
		 * @param platform 平台类型
		 * @descrption 分享取消的回调
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(InviteChooseActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Posts the current user id to the ModifyUserInviteSign endpoint to record that an invite went
	 * out. The success body is ignored, and only a failure shows a network toast.
	 */
	private void inviteSucess(){
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userid", String.valueOf(application.getCurID()));
		StringRequest stringRequest = new StringRequest("https://api.album-share.example/YinianProject/yinian/ModifyUserInviteSign")
				.setMethod(HttpMethods.Post)
				.setParamMap(params)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
					}
					
					@Override
					public void onFailure(HttpException e, Response<String> response) {
						InviteChooseActivity.this.showShortToast("访问失败，请检查网络连接状况");
					}
				});
		liteHttp.executeAsync(stringRequest);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired under the class simple name, so analytics records the time
		// spent on this screen.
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
