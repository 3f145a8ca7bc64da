/*
 * Shows the application's group list with a create-group footer and a separate empty-state view,
 * and keeps that list in step with CameraService. onCreateView builds the views, shows a loading
 * dialog and binds the service. Once the service is bound, the fragment registers as its observer.
 * Each notification from the service refreshes the adapter and posts to mHandler, which dismisses
 * the dialog. updateView and alertGroup let other code edit the shared group list and then refresh
 * the adapter; the service is unbound in onDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.NewGroupActivity;
import com.github.telraren.yinian.adapter.YNListItemAdapter;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.service.CameraService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class FragmentCamera extends BaseFragment implements Observer, ServiceConnection {

	private View mView;
	private ListView plv_camera;
	private TextView titletxt;
	private YNListItemAdapter mAdapter;

	private Dialog mProgressDialog;

	/**
	 * Any message dismisses the loading dialog. Posting here from update runs the dismiss on the
	 * thread whose looper created this Handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
		}
	};

	private View new_group;
	private View empty_view;

	private Button btn_create_group;
	private Button empty_create;

	/**
	 * When isAdddata is false, removes the first group whose groupid equals item's. Otherwise
	 * appends item with no duplicate check. A null isAdddata throws NullPointerException on
	 * unboxing. Either way the adapter is refreshed afterwards.
	 */
	public void updateView(YNGroup item, Boolean isAdddata) {
		if (!isAdddata) {
			for (int i = 0; i < application.getGroupItems().size(); i++) {
				if (application.getGroupItems().get(i).getGroupid()
						.equals(item.getGroupid())) {
					application.getGroupItems().remove(i);
					break;
				}
			}
		} else {
			application.getGroupItems().add(item);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the new name onto every entry with a matching groupid, not only the first, because
	 * the loop has no break.
	 */
	public void alertGroup(YNGroup group) {
		for (int i = 0; i < application.getGroupItems().size(); i++) {
			if (application.getGroupItems().get(i).getGroupid()
					.equals(group.getGroupid())) {
				application.getGroupItems().get(i).setGname(group.getGname());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		initView();
		// The dialog stays up until the first service notification reaches update.
		mProgressDialog = DisplayUtils.createLoadingDialog(getContext(),
				"正在加载...");
		mProgressDialog.show();
		getActivity().bindService(new Intent(getActivity(), CameraService.class),
				this, Context.BIND_AUTO_CREATE);
		return mView;
	}

	private void initView() {
		mView = View.inflate(getActivity(), R.layout.page_camera, null);
		new TitleBuilder(mView).setTitleText("忆年").setTitleBgRes(R.color.actionBartop).build();
		
		plv_camera = (ListView) mView.findViewById(R.id.lv_camera);
		
		new_group = View.inflate(getActivity(), R.layout.include_group_new,null);
		
		btn_create_group = (Button)new_group.findViewById(R.id.btn_create_new_group);
		
		empty_view =  View.inflate(getActivity(), R.layout.yn_camera_empty,null);
		empty_create = (Button)empty_view.findViewById(R.id.btn_create_empty_group);
		
		titletxt = (TextView) mView.findViewById(R.id.titlebar_tv);
		titletxt.setTextColor(getResources().getColor(R.color.four_title_color));
		
		btn_create_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent2Activity(NewGroupActivity.class);
			}
		});
		
		
		// Built from the same application list that updateView and alertGroup edit before they
		// call notifyDataSetChanged.
		mAdapter = new YNListItemAdapter(getActivity(), application.getGroupItems());
		empty_view.setVisibility(View.GONE);
		((ViewGroup) plv_camera.getParent()).addView(empty_view);	
		plv_camera.setEmptyView(empty_view);
		// The footer is added before setAdapter, as older ListView versions require.
		plv_camera.addFooterView(new_group);
		plv_camera.setAdapter(mAdapter);
		
		empty_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent2Activity(NewGroupActivity.class);
			}
		});
		
	}

	@Override
	public void update(Observable observable, Object data) {
		mAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(0x110);

	}

	private CameraService mService;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a CameraService.CameraBinder, or this cast throws ClassCastException.
		mService = ((CameraService.CameraBinder) service).getService();
		mService.addObserver(this);

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call made in onCreateView.
		getActivity().unbindService(this);
	}




	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面("MainScreen"为页面名称，可自定义)
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
