/*
 * Lets the user pick groups from a server-supplied list and starts syncing the timeline into the
 * chosen ones. onCreate injects the views, registers a receiver and sets up Gson, the application
 * and the HTTP config. It then posts the user id to fetch the list and binds the result to
 * TimeLineTransferAdapter. The chosen albums live in the static tagList, which init empties on
 * each open, and the TRANSFERALBUMUPDATE broadcast recolors the confirm button from its size.
 * Confirming joins the group ids, hands them to UpLoadService, opens UpLoadActivity, broadcasts
 * CLOSETRANSFERSELECT and closes this screen.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeLineTransferAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.util.SystemUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeLineTransferActivity extends Activity
{
	/**
	 * Public and static, so other classes can reach it; it holds the albums picked for syncing and
	 * is read both for the button state and for the id string.
	 */
	public static ArrayList<YNAlbum> tagList = new ArrayList<YNAlbum>();
	@ViewInject(R.id.cardsnyc_listview)
	private ListView cardsnyc_listview;
	@ViewInject(R.id.timeline_snyc_sure)
	private RelativeLayout timeline_snyc_sure;
	@ViewInject(R.id.tv_cardsnyc_sure)
	private TextView tv_cardsnyc_sure;
	@ViewInject(R.id.iv_cardsnyc_sure)
	private ImageView iv_cardsnyc_sure;
	private Gson gson;
	private BaseApplication application;
	private HttpConfig mHttpConfig;
	private List<YNAlbum> YNAlbumlist = new ArrayList<YNAlbum>();
	private ProgressDialog mProgressDialog;
	private TimeLineTransferAdapter transferEventAdapter;
	/**
	 * Comma-separated group ids of the last confirmed selection, passed on to transfPics.
	 */
	private String groupIds;
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// A non-empty selection gets the "after" button image with dark text; an empty one
			// gets the "before" image with white text.
			switch (intent.getAction())
			{
			case "com.github.telraren.TRANSFERALBUMUPDATE":
				if (tagList.size() > 0)
				{
					iv_cardsnyc_sure.setImageResource(R.drawable.btn_comment_submit_bg_after);
					tv_cardsnyc_sure.setTextColor(Color.parseColor("#333333"));
				}
				else
				{
					iv_cardsnyc_sure.setImageResource(R.drawable.btn_comment_submit_bg_before);
					tv_cardsnyc_sure.setTextColor(Color.parseColor("#FFFFFF"));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timeline_transfevent);
		// Views must be injected before anything touches them, and init must run before
		// getAlbumListById because it sets application, gson and mHttpConfig.
		x.view().inject(this);
		registerBoradcastReceiver();
		init();
		initView();
		getAlbumListById(application.getCurID());
	}

	private void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.TRANSFERALBUMUPDATE");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void init()
	{
		gson = new Gson();
		application = (BaseApplication) TimeLineTransferActivity.this.getApplication();
		mHttpConfig = new HttpConfig(TimeLineTransferActivity.this);
		// Clearing the static tagList drops any selection left over from an earlier visit to this
		// screen.
		YNAlbumlist.clear();
		tagList.clear();
	}

	private void initView()
	{
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		timeline_snyc_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (tagList.size() == 0)
				{
					Toast.makeText(TimeLineTransferActivity.this, "请选择圈子", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Each id is followed by a comma and the last comma is cut off: ids 3 and 7
					// give "3,7," and then "3,7"; the empty case never gets here because of the
					// toast above.
					StringBuilder idsbuilder = new StringBuilder();
					for (int i = 0; i < tagList.size(); i++)
					{
						idsbuilder.append(tagList.get(i).getGroupid() + ",");
					}
					String ids = idsbuilder.toString();
					groupIds = ids.substring(0, ids.length() - 1);
					// A fast repeat click is dropped only after the id string is built, so
					// groupIds is still refreshed.
					if (SystemUtils.isFastClick())
					{
						return;
					}
					transfPics(groupIds);
				}
			}
		});
	}

	private void getAlbumListById(int userId)
	{
		LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
		mParams.put("userid", String.valueOf(userId));
		StringRequest mRequest = new StringRequest("https://api.service.example/YinianProject/app/GetSynchronizeSpaceList").setMethod(HttpMethods.Post).setParamMap(mParams)
				.setHttpListener(new HttpListener<String>(true, false, true)
				{
					@Override
					public void onSuccess(String json, Response<String> response)
					{
						YNAlbumResponse mResponse = gson.fromJson(json, YNAlbumResponse.class);
						// A null response or non-success code shows nothing and leaves the screen
						// open; a successful but empty list closes it, since there is nothing to
						// sync into.
						if ((mResponse != null) && ReqUtils.isSuccess(mResponse.getCode()))
						{
							YNAlbumlist = mResponse.getData();
							if (YNAlbumlist.size() > 0)
							{
								transferEventAdapter = new TimeLineTransferAdapter(TimeLineTransferActivity.this, YNAlbumlist);
								cardsnyc_listview.setAdapter(transferEventAdapter);
								transferEventAdapter.notifyDataSetChanged();
							}
							else
							{
								Toast.makeText(TimeLineTransferActivity.this, "没有可同步的圈子", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> response)
					{
						Toast.makeText(TimeLineTransferActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
					}
				});
		// Runs asynchronously; only the listener callbacks above touch the list, adapter and
		// toasts.
		LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(mRequest);
	}

	/**
	 * @description : 发布数据
	 */
	private void transfPics(String groupIds)
	{
		// The dialog is shown and dismissed within this same call, because the upload itself is
		// left to UpLoadService.
		mProgressDialog = ProgressDialog.show(TimeLineTransferActivity.this, "", "正在上传...");

		Intent upLoadIntent = new Intent(TimeLineTransferActivity.this, UpLoadService.class);
		// The extras describe a publish with empty content, a size formatted from 0 in upstorage,
		// push turned off and the comma-joined group ids in gid.
		upLoadIntent.setAction("com.github.telraren.PUBLISHELEMENT");
		upLoadIntent.putExtra("uid", application.getCurID() + "");
		upLoadIntent.putExtra("content", "");
		upLoadIntent.putExtra("upaudio", "时间轴同步");
		upLoadIntent.putExtra("aisPause", false);
		upLoadIntent.putExtra("upmain", "0");
		upLoadIntent.putExtra("upstorage", SizeFormat.formatDouble(0L, 1024));
		upLoadIntent.putExtra("upsource", SystemUtils.getAppStoreName(TimeLineTransferActivity.this, "UMENG_CHANNEL"));
		upLoadIntent.putExtra("ispush", "no");
		upLoadIntent.putExtra("gid", groupIds);
		startService(upLoadIntent);
		Intent upLoadActivityIntent = new Intent(TimeLineTransferActivity.this, UpLoadActivity.class);
		upLoadActivityIntent.putExtra("IstoSetWifi", false);
		startActivity(upLoadActivityIntent);

		// Carries isclearselect set to 1 to whichever receiver listens for CLOSETRANSFERSELECT.
		Intent timelineTransferIntent = new Intent("com.github.telraren.CLOSETRANSFERSELECT");
		timelineTransferIntent.putExtra("isclearselect", 1);
		sendBroadcast(timelineTransferIntent);

		mProgressDialog.dismiss();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Leaving this screen empties the shared selected-image list and unregisters the receiver
		// registered in onCreate.
		SelectedImg.mSelectedImage.clear();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume()
	{
		// Page timing is reported under the class's simple name and is paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
