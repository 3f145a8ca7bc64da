/*
 * Lists the current user's albums except the one matching the app's current gid, and sends the
 * albums the user picked, together with the current status's eid, to a transfer endpoint. onCreate
 * runs init, which sets up shared state and registers a broadcast receiver, then initView, which
 * wires the buttons, then getAlbumListById, whose async callback fills the list. The confirm
 * button joins the group ids in the static tagList and passes them to transfEvent, which closes
 * the screen once the server answers with code 0. The receiver added in init is removed in
 * onDestroy, and onResume/onPause bracket the page for analytics.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransferEventAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import easeui.utils.TextBase64Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class TransferEventActivity extends Activity {

	private BaseApplication application;
	private ListView cardsnyc_listview;
	private TextView cardsnyc_sure;
	/** 要同步的相册dataList **/
	public static ArrayList<YNAlbum> tagList = new ArrayList<YNAlbum>();
	/** 要同步的相册idlist **/
	private String groupIds;
	/**
	 * One Gson instance parses the responses of both the album request and the transfer request.
	 */
	private Gson gson;
	// http访问配置
	private HttpConfig mHttpConfig;
	/**
	 * Event id taken from the singleton's current status in init and sent with every transfer
	 * request.
	 */
	private int eid;
	/**
	 * Albums left after filtering out the user's own album; this list backs the adapter.
	 */
	private List<YNAlbum> YNAlbumlist = new ArrayList<YNAlbum>();
	private TransferEventAdapter transferEventAdapter;
	/** 自己相册id */
	private int groupIdMy;
	/**
	 * Read from the "type" intent extra, defaulting to 0 when the extra is absent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transfevent);
		// init must run before getAlbumListById because it sets application and mHttpConfig, and
		// initView must run before it because the success callback uses cardsnyc_listview.
		init();
		initView();
		getAlbumListById(application.getCurID());
	}

	private void init() {
		gson = new Gson();
		application = (BaseApplication) getApplication();
		mHttpConfig = new HttpConfig(this);
		registerBroadcastReceiver();
		YNAlbumlist.clear();
		// tagList is static, so it outlives any one instance of this activity; clearing it here
		// stops picks from an earlier visit from being sent again.
		tagList.clear();
		eid = YNSingleton.getInstance().getCurStatus().getEid();
		groupIdMy = application.getCurGid();
		type = this.getIntent().getIntExtra("type", 0);
	}


	/* ************************************广播接收器************************************ */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "updataSyncUploadok" action has an effect: it turns the confirm text green.
			// Every other action is ignored.
			switch (action) {
			case "updataSyncUploadok":
				cardsnyc_sure.setTextColor(getResources().getColor(R.color.user_color_green));
				break;
			default:
				break;
			}
		}
	};

	// 广播注册
	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("updataSyncUploadok");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initView() {
		cardsnyc_sure = (TextView) findViewById(R.id.cardsnyc_sure);
		cardsnyc_listview = (ListView) findViewById(R.id.cardsnyc_listview);
		cardsnyc_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected the user only sees a toast and no request is made.
				if (tagList.size() == 0) {
					Toast.makeText(TransferEventActivity.this, "请选择空间", Toast.LENGTH_SHORT).show();
					return;
				}
				else {
					String taglistr = "";
					for (int j = 0; j < tagList.size(); j++) {
						taglistr += (tagList.get(j).getGroupid() + ",");

					}
					// The loop leaves a trailing comma, which is cut off here. For example, group
					// ids 3 and 7 give "3,7," and then "3,7". Because tagList is non-empty at this
					// point, the string is never empty.
					groupIds = taglistr.substring(0, taglistr.length() - 1);
					transfEvent(groupIds);
				}

			}
		});
		findViewById(R.id.transfer_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取相册列表
	private void getAlbumListById(int uId) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(uId));
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhoto)).setMethod(HttpMethods.Post)
				.setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						final YNAlbumResponse resGroup = gson.fromJson(s, YNAlbumResponse.class);
						// A null parse result or a non-success code is dropped silently, so the
						// list stays empty.
						if (resGroup != null && ReqUtils.isSuccess(resGroup.getCode())) {
							List<YNAlbum> list = resGroup.getData();
							for (int i = 0; i < list.size(); i++) {
								// Skips the user's own album. For example, with groupIdMy 5 and
								// returned ids 5 and 8, only 8 is kept.
								if (list.get(i).getGroupid() != groupIdMy) {
									YNAlbumlist.add(list.get(i));
								}
							}
							// If no album is left after filtering, the user is told there is
							// nothing to sync and the screen closes.
							if (YNAlbumlist.size() > 0) {
								transferEventAdapter = new TransferEventAdapter(TransferEventActivity.this, YNAlbumlist);
								cardsnyc_listview.setAdapter(transferEventAdapter);
								transferEventAdapter.notifyDataSetChanged();
							}
							else {
								Toast.makeText(TransferEventActivity.this, "没有可同步的空间", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						Toast.makeText(TransferEventActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});
		LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(req);
	}

	// 同步到空间
	private void transfEvent(String groupIds) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("eid", String.valueOf(eid));
		mParam.put("groupid", groupIds);
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynTransferEvent)).setMethod(HttpMethods.Post)
				.setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						try {
							JSONObject joMain = new JSONObject(s.toString());
							// The code is read straight from the raw JSON. Only 0 shows the
							// success toast and finishes the activity. Any other code leaves the
							// screen open with no message, and a parse error is only printed.
							int codes = joMain.optInt("code");
							if (codes == 0) {
								final YNStatusResponse resAlbumStatus = gson.fromJson(s, YNStatusResponse.class);
								if (resAlbumStatus != null && ReqUtils.isSuccess(resAlbumStatus.getCode())) {
									List<YNStatus> statusLists = new ArrayList<YNStatus>();
									statusLists.addAll(resAlbumStatus.getData());
								}
								Toast.makeText(TransferEventActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
								finish();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						// On a network failure the activity stays open, so the user can press
						// confirm again.
						Toast.makeText(TransferEventActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});

		LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(req);
	}

	// 发送环信消息
	private void sendHuanXinMessage(String gimid, int type, YNStatus ynStatus) {
		// The title is chosen by type 0 to 3 and Base64-encoded by TextBase64Util. The message is
		// then sent as a group chat to gimid, with the sender's nickname, avatar, the status cover
		// and the event id attached as attributes.
		String title = null;
		switch (type) {
		case 0:
			title = "上传了照片";
			break;
		case 1:
			title = "发布了一张记录卡片";
			break;
		case 2:
			title = "发布了一张语音图集";
			break;
		case 3:
			title = "发布了一日一记";
			break;
		default:
			break;
		}

		EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode(title), gimid);
		if (message != null) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			YNUser ynUser = application.getCurUser();
			message.setAttribute("type", String.valueOf(type));
			// 用户名
			message.setAttribute("accountName", ynUser.getUnickname());
			// 头像
			message.setAttribute("img", ynUser.getUpic());
			// 封面
			message.setAttribute("fristpic", ynStatus.getEfirstpic());
			// 公共参数 eventId
			message.setAttribute("eventId", ynStatus.getEid());

			// Send the message.
			EMClient.getInstance().chatManager().sendMessage(message);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in init, so each instance registers once and
		// unregisters once.
		unregisterReceiver(mBroadcastReceiver);
	}

	/* ************************************友盟统计************************************ */
	@Override
	public void onResume() {
		// The page start is recorded before onResume, and the matching page end is recorded in
		// onPause after super.onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
