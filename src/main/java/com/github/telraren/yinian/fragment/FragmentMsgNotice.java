/*
 * Shows the user's notifications as a pull-to-refresh list, using the same load, refresh and
 * paging flow as the message page but with a single entry type. The first visible call fetches the
 * first page, and later visible calls refresh only while the application's notification count is
 * non-zero, sending the head entry's nid. Pulling from the bottom fetches older entries after the
 * last entry's nid. The init and refresh replies reset the notification count and update
 * MainActivity's badge.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.adapter.NoticeListAdapter;
import com.github.telraren.yinian.bean.YNNotice;
import com.github.telraren.yinian.entity.YNNoticeResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.widget.Pull2RefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 消息-新通知Fragment
 */
public class FragmentMsgNotice extends BaseFragment {

	private View view;
	private View emptyView;
	private Pull2RefreshListView lv_notice;
	private NoticeListAdapter adapter;
	/**
	 * Shared with the adapter. Fetches and refreshes add newer entries at the head, so the head
	 * supplies maxNid and the tail supplies minID for paging.
	 */
	private LinkedList<YNNotice> listItems = new LinkedList<YNNotice>();
	/**
	 * Cleared by setUserVisibleHint once the first fetch has started.
	 */
	private boolean isInit = true;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new Handler(Looper.getMainLooper());
		initView();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		view = View.inflate(getActivity(), R.layout.page_message_notice, null);
		emptyView = View.inflate(getActivity(), R.layout.yn_notice_empty, null);
		lv_notice = (Pull2RefreshListView) view
				.findViewById(R.id.lv_msg_notice);
		adapter = new NoticeListAdapter(this.getActivity(), listItems);
		lv_notice.setAdapter(adapter);
		lv_notice.setEmptyView(emptyView);
		// Only pulling up at the bottom fires onRefresh, which pages older notifications.
		lv_notice.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_notice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				doNoticeLoad();
			}
		});
	}

	/**
	 * 首次访问网络获取数据
	 */
	private void doNoticeInit() {

		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		// Unlike doNoticeLoad, this request sends no sign parameter.
		mParam.put("minID", "0");

		StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/ShowNotificationList");
		req.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {

						YNNoticeResponse resNotice = gson.fromJson(s,
								YNNoticeResponse.class);

						if (ReqUtils.isSuccess(resNotice.getCode())) {

							for (int i = 0; i < resNotice.getData().length; i++) {

								// The first page is kept in server order.
								listItems.addLast(resNotice.getData()[i]);
							}

							// 重置消息计数
							application.getYnCount().setNotification(0);
							// The badge is only updated while the fragment is still attached to
							// its activity.
							if (getActivity() != null) {
								((MainActivity) getActivity())
										.updateCount(application.getYnCount()
												.getAll());
							}

							adapter.notifyDataSetChanged();
						} else {

							showToast("\u54ce\u5440\uff0c\u7cfb\u7edf\u8ff7\u7cca\u4e86 \u54e6\u591a\u514b~~~");
						}
					}

					@Override
					public void onFailure(HttpException e, Response<String> r) {
						showToast("\u7f51\u7edc\u592a\u6162\u4e86\uff0c\u6211\u53bb\u5e2e\u4f60\u50ac\u50ac\u5b83~");
					}
				});

		liteHttp.executeAsync(req);
	}

	/**
	 * 获得本地最大nid
	 * 
	 * @return
	 */
	private String getMaxId() {
		// Uses the head entry as the newest held nid, or "0" when nothing is held yet.
		return listItems.size() > 0 ? listItems.get(0).getNid() : "0";
	}

	/**
	 * 刷新获取数据
	 */
	public void doNoticeRefresh() {
		// 当有消息时才请求
		if (isInit || application.getYnCount().getNotification() != 0) {
			// Reached only before the first visible call or while the notification count is
			// non-zero; otherwise nothing is sent.
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("userid", String.valueOf(application.getCurID()));
			mParam.put("maxNid", getMaxId());

			StringRequest req = new StringRequest(
					"http://203.0.113.1:8080/YinianProject/yinian/RefreshNotification");
			req.setMethod(HttpMethods.Post)
					.setParamMap(mParam)
					.setHttpListener(
							new HttpListener<String>(true, false, true) {
								@Override
								public void onSuccess(String s,
										Response<String> response) {

									YNNoticeResponse resNotice = gson.fromJson(
											s, YNNoticeResponse.class);

									if (ReqUtils.isSuccess(resNotice.getCode())) {

										for (int i = 0; i < resNotice.getData().length; i++) {
											// Each entry is pushed to the front, which reverses
											// the batch: data [N12, N11] placed before [N10] gives
											// [N11, N12, N10].
											listItems.addFirst(resNotice
													.getData()[i]);
										}

										// 重置消息计数
										application.getYnCount().setNotification(0);
										if (getActivity() != null) {
											((MainActivity) getActivity())
													.updateCount(application.getYnCount()
															.getAll());
										}

										notifyAdpterdataChanged();
									} else {

										showToast("\u54ce\u5440\uff0c\u7cfb\u7edf\u8ff7\u7cca\u4e86 \u54e6\u591a\u514b~~~");
									}
								}

								@Override
								public void onFailure(HttpException e,
										Response<String> r) {
									showToast("\u7f51\u7edc\u592a\u6162\u4e86\uff0c\u6211\u53bb\u5e2e\u4f60\u50ac\u50ac\u5b83~");
								}
							});

			liteHttp.executeAsync(req);
		}
	}

	/**
	 * 判断是否访问服务器
	 */
	private boolean canLoadMore() {
		// Only an empty list blocks paging, and it closes the pull indicator so the gesture ends.
		boolean isOK = true;

		// 若没数据则不向服务器发包
		if (listItems.size() <= 0) {
			stopRefresh();// 停止刷新
			isOK = false;
		}

		return isOK;
	}

	/**
	 * 加载更多
	 */
	private void doNoticeLoad() {
		if (canLoadMore()) {
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("userid", String.valueOf(application.getCurID()));
			// The tail entry's nid marks where the older page should start.
			mParam.put("minID", listItems.get(listItems.size() - 1).getNid());
			mParam.put("sign", "loading");

			StringRequest req = new StringRequest(
					"http://203.0.113.1:8080/YinianProject/yinian/ShowNotificationList");
			req.setMethod(HttpMethods.Post).setParamMap(mParam)
					.setHttpListener(new HttpListener<String>(true, false, true) {
				@Override
				public void onSuccess(String s, Response<String> response) {

					YNNoticeResponse resNotice = gson.fromJson(s,
							YNNoticeResponse.class);

					if (ReqUtils.isSuccess(resNotice.getCode())) {

						for (int i = 0; i < resNotice.getData().length; i++) {
							listItems.addLast(resNotice.getData()[i]);
						}

						notifyAdpterdataChanged();

					} else {
						// The error and failure paths close the indicator themselves, because
						// notifyAdpterdataChanged is not reached there.
						stopRefresh();
						showToast("\u54ce\u5440\uff0c\u7cfb\u7edf\u8ff7\u7cca\u4e86 \u54e6\u591a\u514b~~~");
					}
				}

				@Override
				public void onFailure(HttpException e, Response<String> r) {
					stopRefresh();
					showToast("\u7f51\u7edc\u592a\u6162\u4e86\uff0c\u6211\u53bb\u5e2e\u4f60\u50ac\u50ac\u5b83~");
				}
			});

			liteHttp.executeAsync(req);
		}
	}

	/**
	 * 停止刷新
	 */
	protected void stopRefresh() {
		lv_notice.onRefreshComplete();
	}

	/**
	 * 刷新
	 */
	private void notifyAdpterdataChanged() {
		// Ends the pull gesture before the adapter redraws.
		stopRefresh();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// The first visible call loads the first page; later calls refresh.
			if (isInit) {
				doNoticeInit();
				isInit = false;
			} else {
				doNoticeRefresh();
			}
		}
	}

	@Override
	public void onResume() {
		// Starts the Umeng page timer; onPause ends it under the same page name.
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
