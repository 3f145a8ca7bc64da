/*
 * Shows one group's statuses, newest first, in a pull-to-refresh list inside GroupInfoActivity,
 * and pages them from the server. onCreate picks the group id. onCreateView shows a loading
 * dialog, starts the first-page request and wires up the list, a blank header and the listeners.
 * Pulling down sends the newest eid to EventRefresh and prepends the results; pulling up sends the
 * oldest eid to ShowGroupContent and appends them, each after a 300 ms delay. Scroll events go to
 * the activity as a ScrollTabCallBack, and scroll direction shows or hides the activity's publish
 * control.
 */
package com.github.telraren.yinian.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.GroupInfoActivity;
import com.github.telraren.yinian.adapter.YNStatusAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.entity.YNGroupStatusResponse;
import com.github.telraren.yinian.interfaces.ScrollTabCallBack;
import com.github.telraren.yinian.refreash.ILoadingLayout;
import com.github.telraren.yinian.refreash.PullToRefreshBase;
import com.github.telraren.yinian.refreash.PullToRefreshListView;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class FragmentGroupInfos extends BaseFragment implements
		ScrollTabCallBack {

	private View view;

	private PullToRefreshListView listView;
	private Handler handler;
	/**
	 * One list shared by the adapter and every load and edit method, with the newest status first.
	 */
	private LinkedList<YNStatus> groupStatusItems = new LinkedList<>();
	private YNStatusAdapter groupStatusAdapter;

	/**
	 * Paging cursors read from the two ends of the list before each pull; "0" stands for an empty
	 * list.
	 */
	private String curMinID;
	private String curMaxID;

	private String groupId;

	private GroupInfoActivity mGroupActivity;
	private Dialog mProgressDialog;

	/**
	 * 记录上次滑动的位置
	 */
	private int mListViewFirstItem = 0;
	/**
	 * 记录上次滑动的位置
	 */
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;

	protected ScrollTabCallBack scrollTabHolder;

	private View placeHolderView;

	/**
	 * Any message dismisses the loading dialog. doInit and postOlds post here when they finish,
	 * whether they succeed or fail.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host must be a GroupInfoActivity that also implements ScrollTabCallBack, or these
		// casts throw ClassCastException.
		mGroupActivity = (GroupInfoActivity) getActivity();
		scrollTabHolder = (ScrollTabCallBack) mGroupActivity;

		// Uses the activity's groupId when ReqUtils.isYesID accepts it, otherwise the id of the
		// application's current group.
		groupId = ReqUtils.isYesID(mGroupActivity.groupId) ? mGroupActivity.groupId: application.getCurGroup().getGroupid();

		curMinID = "0";
		curMaxID = "0";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.page_tab_fragment_layout, container,
				false);

		initView();
		return view;
	}

	private void initView() {
		handler = new Handler(Looper.getMainLooper());
		listViewLoadData();
		listViewAddHeader();
		setListViewListener();
	}

	protected void listViewLoadData() {

		// The dialog is dismissed through mHandler once the first request or a pull-up finishes.
		mProgressDialog = DisplayUtils.createLoadingDialog(getContext(),
				"正在加载...");
		mProgressDialog.show();
		// doInit only queues an asynchronous request, and it is issued before listView is looked
		// up.
		doInit();
		listView = (PullToRefreshListView) view
				.findViewById(R.id.page_tab_listview);
		
		groupStatusAdapter = new YNStatusAdapter(mGroupActivity,
				groupStatusItems, groupId);
		listView.setAdapter(groupStatusAdapter);
		// BOTH enables the pull-down and pull-up handlers set in setListViewListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initLoadingView();

		setEmptyView(mGroupActivity.emptyView);
	}
	public void setEmptyView(View emptyView) {
		listView.setEmptyView(emptyView);
	}

	/**
	 * Puts a newly posted status at the top, matching the newest-first order.
	 */
	public void updateSingleStatus(YNStatus status) {
		groupStatusItems.addFirst(status);
		groupStatusAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes only the first entry with an equal eid; eid must not be null.
	 */
	public void deleteStatus(String eid) {
		for (int i = 0; i < groupStatusItems.size(); i++) {
			if (eid.equals(groupStatusItems.get(i).getEid())) {
				groupStatusItems.remove(i);
				break;
			}
		}
		groupStatusAdapter.notifyDataSetChanged();
	}

	/**
	 * Acts only while the application's update flag is set. It copies the current status's
	 * comments onto the matching entry, refreshes the adapter and clears the flag, so later calls
	 * do nothing until the flag is set again.
	 */
	public void updateComment() {
		if (application.getIsUpdate()) {
			for (int i = 0; i < groupStatusItems.size(); i++) {
				if (groupStatusItems.get(i).getEid()
						== application.getCurStatus().getEid()) {
					groupStatusItems.get(i).setComments(
							application.getCurStatus().getComments());
					groupStatusAdapter.notifyDataSetChanged();
					application.setIsUpdate(false);
				}
			}
		}
	}

	/**
	 * The (true, false) proxy labels the top pull-down indicator, and the (false, true) proxy
	 * labels the bottom pull-up one.
	 */
	private void initLoadingView() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	/**
	 * These ScrollTabCallBack methods are received but ignored here; this fragment only sends such
	 * events to the activity.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
			int pagePosition) {

	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refreshing label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(label);
				// With eids 105 down to 90 in the list, this sends "105", so the request asks for
				// newer statuses. An empty list sends "0".
				curMaxID = groupStatusItems.size() <= 0 ? "0"
						: String.valueOf(groupStatusItems.getFirst().getEid());
				loadNews(curMaxID);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The same list gives "90", the oldest eid, so the next page continues below it.
				curMinID = groupStatusItems.size() <= 0 ? "0"
						: String.valueOf(groupStatusItems.get(groupStatusItems.size() - 1)
								.getEid());
				loadOlds(curMinID);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				showLog("==============================================================" + getScrollY(view));
				// Forwarded with page position 0.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount,0);

				if (listView.getChildCount() > 0) {

					int[] location = new int[2];
					// A larger first visible position means the list moved down, which hides the
					// activity's publish control; a smaller one shows it. An unchanged position
					// leaves the control alone.
					if (firstVisibleItem != mListViewFirstItem) {
						// 向下滚动：隐藏发布；向上滚动：显示发布
						if (firstVisibleItem > mListViewFirstItem) {
							((GroupInfoActivity) getActivity())
									.switchPublishShow(false);
						} else {
							((GroupInfoActivity) getActivity())
									.switchPublishShow(true);
						}
						mListViewFirstItem = firstVisibleItem;
						mScreenY = location[1];
					} else {
						if (mScreenY > location[1]) {
						} else if (mScreenY < location[1]) {
						}
						mScreenY = location[1];
					}
				}
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop,
					int value) {
				// Only header scrolls reported at the top are passed on.
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value,0);
			}
		});

	}

	private void listViewAddHeader() {
		// add padding view
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, this.getResources()
						.getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);

	}

	private void loadNews(final String maxID) {
		// Waits 300 ms on the main looper before sending the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postNews(maxID);
			}
		}, 300);
	}

	protected void loadOlds(final String minID) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				postOlds(minID);
			}
		}, 300);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Example: if scrollHeight is 0 and position 3 is already first visible, the list stays
		// put. Otherwise position 2 is placed scrollHeight pixels from the top.
		if (scrollHeight == 0
				&& listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	/**
	 * Estimates the scrolled distance from the first visible child. Position 0 gives -top,
	 * position 1 returns top unchanged, and later positions count each row at the first child's
	 * height plus a fixed 683. Example: position 4, top -30 and height 200 give 30 + 2*200 + 683 =
	 * 1113. With no child the result is 0.
	 */
	public int getScrollY(AbsListView view) {
		int top = 0;
		View c = view.getChildAt(0);
		if (c != null) {
			top = c.getTop();
			int firstVisiblePosition = view.getFirstVisiblePosition();

			if(0==firstVisiblePosition){
				top=-top;
			}else if(firstVisiblePosition>1){
				//683指的就是listview第二个位置距离屏幕顶端的距离
				top=-top+(firstVisiblePosition-2)*c.getHeight()+683;

			}
		}
		return top;
	}


	protected void stopRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * Ends the refresh indicator first, then refreshes the adapter if it has been created.
	 */
	private void notifyAdpterdataChanged() {
		stopRefresh();
		if (null != groupStatusAdapter) {
			groupStatusAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Requests statuses newer than maxID.
	 */
	private void postNews(final String maxID) {

		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("groupid", groupId);
		mParam.put("maxEventID", maxID);

		StringRequest req = new StringRequest(
				"http://203.0.113.10:8080/YinianProject/yinian/EventRefresh")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {

						YNGroupStatusResponse resGroupStatus = gson.fromJson(s,
								YNGroupStatusResponse.class);

						if (ReqUtils.isSuccess(resGroupStatus.getCode())) {

							if (resGroupStatus.getData().length == 0) {
								if (groupStatusItems.size() <= 0) {
									showToast("暂无数据");
								} else {
									showToast("已经是第一张了");
								}

							} else {
								// Each item is pushed to the front in turn, so the response's last
								// item ends up first. Example: data [a, b] gives b, a, then the
								// older items.
								for (int i = 0; i < resGroupStatus.getData().length; i++) {
									groupStatusItems.addFirst(resGroupStatus
											.getData()[i]);
								}
								notifyAdpterdataChanged();
							}

						} else {
							showToast(resGroupStatus.getMsg());
						}

						// Reached on every successful response, whether or not the code is
						// accepted, so the pull-down indicator always ends there.
						stopRefresh();
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {
						showToast("网络太慢了，我去帮你催催它~");
						stopRefresh();
					}
				});
		liteHttp.executeAsync(req);
	}

	/**
	 * Requests statuses older than minID, sending the current user id as well.
	 */
	private void postOlds(final String minID) {

		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("groupid", groupId);
		mParam.put("minID", minID);

		StringRequest req = new StringRequest(
				"http://203.0.113.10:8080/YinianProject/yinian/ShowGroupContent")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {

						YNGroupStatusResponse resGroupStatus = gson.fromJson(s,
								YNGroupStatusResponse.class);

						if (ReqUtils.isSuccess(resGroupStatus.getCode())) {

							if (resGroupStatus.getData().length == 0) {
								if (groupStatusItems.size() <= 0) {
									showToast("暂无数据");
								} else {
									showToast("已经是最后一张了");
								}
								stopRefresh();
							} else {
								for (int i = 0; i < resGroupStatus.getData().length; i++) {
									// Appended in response order, so older statuses stay at the
									// bottom.
									groupStatusItems.addLast(resGroupStatus
											.getData()[i]);
								}

								notifyAdpterdataChanged();
							}

						} else {
							showToast(resGroupStatus.getMsg());
							stopRefresh();
						}

						 // A pull-up response also dismisses the loading dialog.
						 mHandler.sendEmptyMessage(0x110);
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {

						mHandler.sendEmptyMessage(0x110);
						stopRefresh();
						showToast("网络太慢了，我去帮你催催它~");
					}
				});
		liteHttp.executeAsync(req);
	}

	/**
	 * Loads the first page by sending minID "0" to ShowGroupContent and appending the results in
	 * response order. On success it shows the activity's publish control. The loading dialog is
	 * dismissed whether the request succeeds or fails.
	 */
	private void doInit() {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("groupid", groupId);
		mParam.put("minID", "0");

		StringRequest req = new StringRequest(
				"http://203.0.113.10:8080/YinianProject/yinian/ShowGroupContent")
				.setMethod(HttpMethods.Post)
				.setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {

						YNGroupStatusResponse resGroupStatus = gson.fromJson(s,
								YNGroupStatusResponse.class);

						if (ReqUtils.isSuccess(resGroupStatus.getCode())) {
							mGroupActivity.switchPublishShow(true);
							if (resGroupStatus.getData().length > 0) {
								for (int i = 0; i < resGroupStatus.getData().length; i++) {
									groupStatusItems.addLast(resGroupStatus
											.getData()[i]);
								}
								notifyAdpterdataChanged();
							}

						} else {
							showToast(resGroupStatus.getMsg());
						}

						 mHandler.sendEmptyMessage(0x110);
					}

					@Override
					public void onFailure(HttpException e,
							Response<String> response) {
						mHandler.sendEmptyMessage(0x110);
						showToast("网络太慢了，我去帮你催催它~");
					}
				});
		liteHttp.executeAsync(req);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面("MainScreen"为页面名称，可自定义)
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
