package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.GroupInfoActivity;
import com.github.telraren.yinian.adapter.YNMemberAdapter;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.entity.YNGroupUserResponse;
import com.github.telraren.yinian.interfaces.ScrollTabCallBack;
import com.github.telraren.yinian.refreash.PullToRefreshBase;
import com.github.telraren.yinian.refreash.PullToRefreshListView;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentGroupUsers extends BaseFragment implements ScrollTabCallBack {

	private PullToRefreshListView listView;
	private YNMemberAdapter groupUsersAdapter;
	private View userView;
	private View placeHolderView;
	private Handler handler;
	private List<YNMember> groupUserItems = new ArrayList<YNMember>();

	protected ScrollTabCallBack scrollTabHolder;
	private GroupInfoActivity mGroupActivity;
	
	public void setScrollTabHolder(ScrollTabCallBack scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.mGroupActivity = (GroupInfoActivity)getActivity();
		this.scrollTabHolder = (ScrollTabCallBack)mGroupActivity;
		userView = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		initView();
		return userView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		handler = new Handler(Looper.getMainLooper());
		listViewLoadData();
		listViewAddHeader();
		setListViewListener();
	}

	protected void listViewLoadData() {
		loadOlds();
		listView = (PullToRefreshListView) userView.findViewById(R.id.page_tab_listview);
		groupUsersAdapter = new YNMemberAdapter(mGroupActivity, groupUserItems, mGroupActivity.groupId);
		listView.setAdapter(groupUsersAdapter);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				stopRefresh();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) scrollTabHolder.onScroll(view,firstVisibleItem, visibleItemCount, totalItemCount, 1);
			}

		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing,boolean istop, int value) {
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing,value,1);
			}
		});
	}

	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void notifyAdpterdataChanged() {
		stopRefresh();
		if (groupUsersAdapter != null) {
			groupUsersAdapter.notifyDataSetChanged();
		}
	}

	protected void loadOlds() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDatas();
			}
		}, 300);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) return;
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		int scrollY = 0;
		if (firstVisiblePosition == 0) {
			scrollY = -top;
		} else if (firstVisiblePosition == 1) {
			scrollY = top;
		} else {
			scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
		}
		return scrollY;
	}

	protected void stopRefresh() {
		listView.onRefreshComplete();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟数据统计
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟数据统计
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}
	
	/**
	 * 从网络获取数据
	 */
	private void loadDatas() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("groupid", mGroupActivity.groupId);
		StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ShowGroupMember")
			.setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true){
				@Override
				public void onSuccess(String s, Response<String> response) {
					YNGroupUserResponse resGroupUser = gson.fromJson(s, YNGroupUserResponse.class);
					if (ReqUtils.isSuccess(resGroupUser.getCode())) {
						groupUserItems.clear();
						for (int i = 0; i < resGroupUser.getData().length; i++) {
							groupUserItems.add(resGroupUser.getData()[i]);
						}
						notifyAdpterdataChanged();
					} else {
						showToast(resGroupUser.getMsg());
					}
				}
				@Override
				public void onFailure(HttpException e, Response<String> response) {
					showToast("\u7f51\u7edc\u592a\u6162\u4e86\uff0c\u6211\u53bb\u5e2e\u4f60\u50ac\u50ac\u5b83~");
				}
			});
		liteHttp.executeAsync(req);
	}

}
