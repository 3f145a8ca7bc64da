/*
 * Shows the members of the current album in a RecyclerView, loaded by a POST request that carries
 * the current group and user ids, and fetches the list again whenever a member-update or "remove"
 * broadcast arrives. The creator of the album can enter a removal mode. In that mode the adapter
 * collects the ticked members' ids and nicknames, and confirming sends them comma-joined to
 * RemoveMemberService. The broadcast receiver is registered in onCreate and unregistered in
 * onDestroy. A guide overlay stays visible until it is tapped, and that tap is saved in shared
 * preferences.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumMemberAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumMemberResponse;
import com.github.telraren.yinian.service.RemoveMemberService;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

public class MemberActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout members_toolbar, rl_select, rl_remove;
	private RecyclerView rv_members;
	private ImageView iv_back, iv_select, iv_complete;
	private RelativeLayout rl_invite, rl_complete, rl_lead;
	private LinearLayout ll_select;
	private WrapContentLinearLayoutManager mLinearLayoutManager;
	/**
	 * The same list is handed to the adapter at construction; the request callback clears and
	 * refills it, then notifies the adapter.
	 */
	private List<YNMember> mMemberDatas = new ArrayList<YNMember>();
	private AlbumMemberAdapter mAdapter;
	/**
	 * Read from the "MemberLead" preference; while false the guide overlay is shown.
	 */
	private boolean memberLead = false;
	/**
	 * Tracks whether the rl_select dropdown is open; every handler that opens or closes it flips
	 * this flag so the next iv_select tap does the opposite.
	 */
	private boolean show = false;
	/**
	 * True while removal mode is active; the back button checks it to leave the mode instead of
	 * finishing.
	 */
	private boolean select = false;
	/**
	 * Rebuilt on each removal confirmation as comma-separated ids and nicknames.
	 */
	private String removeID = null;
	private String removeName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_activity_member);
		// The receiver is registered before initView starts the first request, so refresh
		// broadcasts are handled from the start.
		registerBroadcastReceiver();
		initView();
	}

	private void initView() {
		members_toolbar = (RelativeLayout) findViewById(R.id.members_toolbar);
		rv_members = (RecyclerView) findViewById(R.id.rv_members);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
		rl_remove = (RelativeLayout) findViewById(R.id.rl_remove);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		rl_complete = (RelativeLayout) findViewById(R.id.rl_complete);
		iv_complete = (ImageView) findViewById(R.id.iv_complete);
		rl_lead = (RelativeLayout) findViewById(R.id.rl_lead);

		iv_complete.setOnClickListener(this);
		rl_select.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		rl_remove.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		rl_lead.setOnClickListener(this);

		mLinearLayoutManager = new WrapContentLinearLayoutManager(this);
		rv_members.setLayoutManager(mLinearLayoutManager);
		// Every item animation (add, remove, move, change) is set to 300 ms below.
		rv_members.setItemAnimator(new SlideInRightAnimator(new OvershootInterpolator(1f)));
		rv_members.getItemAnimator().setAddDuration(300);
		rv_members.getItemAnimator().setRemoveDuration(300);
		rv_members.getItemAnimator().setMoveDuration(300);
		rv_members.getItemAnimator().setChangeDuration(300);

		rv_members.setLayoutManager(mLinearLayoutManager);
		// The fourth argument is false here; updateData(true) is what switches the adapter into
		// removal mode later.
		mAdapter = new AlbumMemberAdapter(this, mMemberDatas, YNSingleton.getInstance().getCurAlbum(), false, application.getCurID() + "");
		rv_members.setAdapter(mAdapter);
		rv_members.setHasFixedSize(true);

		// Tapping rl_lead stores true under this key, so the guide appears only until it is
		// dismissed once.
		memberLead= SpUtils.getBoolean(this,"MemberLead");
		if(!memberLead){
					rl_lead.setVisibility(View.VISIBLE);
		}else{
			rl_lead.setVisibility(View.GONE);
		}

		// Initial load; later loads come from the broadcast receiver.
		noticeServiceInit();
	}

	/**
	 * Appends rather than replaces, so callers must clear mMemberDatas first or entries are
	 * duplicated.
	 */
	private void updateView(List<YNMember> memberList) {
		mMemberDatas.addAll(memberList);
		mAdapter.notifyDataSetChanged();
	}

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.MEMBERUPDATE");
		myIntentFilter.addAction("remove");
		myIntentFilter.addAction("IsSelected");
		registerReceiver(mMemberBroadcastReceiver, myIntentFilter);
	}

	private void noticeServiceInit() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("groupid", String.valueOf(application.getCurGid()));
		mParam.put("userid", String.valueOf(application.getCurID()));

		// On failure nothing happens, so whatever list is already shown stays unchanged.
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowMember)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String json, Response<String> response) {
				YNAlbumMemberResponse resAlbumMember = gson.fromJson(json, YNAlbumMemberResponse.class);
				// A null parse or a non-success code leaves the current list untouched.
				if (resAlbumMember != null && ReqUtils.isSuccess(resAlbumMember.getCode())) {
					// Cleared before appending so repeated refetches don't stack copies of the
					// same members.
					mMemberDatas.clear();
					updateView(resAlbumMember.getData());
				}
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {

			}
		});
		liteHttp.executeAsync(req);
	}


	BroadcastReceiver mMemberBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "com.github.telraren.MEMBERUPDATE":
				case "remove":
					noticeServiceInit();
					break;
				// The icon reflects whether any member is currently ticked: do_complete when at
				// least one is, do_complete_press when none are.
				case "IsSelected":
					if (mAdapter.uid.size() > 0) {
						iv_complete.setImageResource(R.drawable.do_complete);
					} else {
						iv_complete.setImageResource(R.drawable.do_complete_press);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this activity from the application's activity list before the receiver is
		// unregistered.
		BaseApplication.getInstance().mActivitys.remove(this);
		unregisterReceiver(mMemberBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the onPageEnd/onPause calls in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// In removal mode, back leaves the mode, clears the ticked ids and restores the
				// select icon; otherwise it closes the screen.
				if (select) {
					select = false;
					mAdapter.updateData(select);
					mAdapter.uid.clear();
					mAdapter.notifyDataSetChanged();
					iv_select.setVisibility(View.VISIBLE);
					rl_complete.setVisibility(View.GONE);
				} else {
					finish();
				}
				break;
			case R.id.rl_lead:
				rl_lead.setVisibility(View.GONE);
				SpUtils.put(this, "MemberLead", true);
				break;
			case R.id.rl_select:
				// Tapping the open dropdown closes it; the flag is flipped so it stays in sync
				// with the hidden view.
				show = !show;
				rl_select.setVisibility(View.GONE);
				break;
			case R.id.iv_select:
				show = !show;
				if (show) {
					rl_select.setVisibility(View.VISIBLE);
				} else {
					rl_select.setVisibility(View.GONE);
				}
				break;
			case R.id.rl_invite:
				YNAlbum album = YNSingleton.getInstance().getCurAlbum();
				Intent intent = new Intent(this, InviteChooseActivity.class);
				intent.putExtra("datas", album);
				startActivity(intent);

				// Emits a "record" broadcast with a key and a value of 1 after starting the invite
				// screen.
				Intent statIntent = new Intent("record");
				statIntent.putExtra("key", "成员列表·邀请好友_4");
				statIntent.putExtra("value", 1);
				sendBroadcast(statIntent);
				show = !show;
				rl_select.setVisibility(View.GONE);
				break;
			case R.id.rl_remove:
				// Only when the album creator id equals the current user id (both compared as
				// strings) is removal mode entered; anyone else gets an explanatory dialog.
				if (YNSingleton.getInstance().getCurAlbum().getGcreator().equals(application.getCurID() + "")) {
					mAdapter.updateData(true);
					mAdapter.notifyDataSetChanged();
					select = true;
					iv_select.setVisibility(View.GONE);
					rl_complete.setVisibility(View.VISIBLE);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MemberActivity.this);
					builder.setMessage("对不起，只有空间的创建者才能移除成员！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				// Both branches close the dropdown.
				show = !show;
				rl_select.setVisibility(View.GONE);
				break;
			case R.id.iv_complete:
				// With nothing ticked the tap does nothing, so no dialog for an empty removal is
				// shown.
				if (mAdapter.uid.size() != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MemberActivity.this);
					builder.setMessage("确定要移除所选成员吗？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intentRemove = new Intent(MemberActivity.this, RemoveMemberService.class);
							// Reset so the loop's first-element branch runs fresh on every
							// confirmation.
							removeID = null;
							removeName = null;
							// Join the selected ids and nicknames into comma-separated lists
							for (int i = 0; i < mAdapter.uid.size(); i++) {
								if (removeID == null) {
									removeID = mAdapter.uid.get(i);
									removeName = mAdapter.nickName.get(i);
								} else {
									removeID = removeID + "," + mAdapter.uid.get(i);
									removeName = removeName + "," + mAdapter.nickName.get(i);
								}
							}

							intentRemove.putExtra("userid", removeID);
							intentRemove.putExtra("groupid", application.getCurGid() + "");
							intentRemove.putExtra("owner", YNSingleton.getInstance().getCurAlbum().getGcreator());
							intentRemove.putExtra("nickName", removeName);
							startService(intentRemove);
							// Selection is cleared right after the service starts; the list itself
							// is refetched once a "remove" broadcast is received.
							mAdapter.uid.clear();
							mAdapter.nickName.clear();
							mAdapter.notifyDataSetChanged();

							iv_complete.setImageResource(R.drawable.do_complete_press);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel keeps removal mode on but drops the ticked members and resets
							// the complete icon.
							mAdapter.updateData(true);
							mAdapter.uid.clear();
							mAdapter.nickName.clear();
							mAdapter.notifyDataSetChanged();
							iv_complete.setImageResource(R.drawable.do_complete_press);
							dialog.dismiss();
						}
					});
					builder.create().show();

				}
				break;
			default:
				break;
		}
	}
}
