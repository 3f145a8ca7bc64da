/*
 * Shows the user's messages as a pull-to-refresh list held in one LinkedList shared with
 * NewsListAdapter, with group invitations (type 1) kept at the head and all other entries behind
 * them. The first time the page becomes visible, setUserVisibleHint runs a full fetch. Later
 * visits run a refresh that only contacts the server when the application's counters show
 * something new, sending the newest invitation and message IDs read from the list. Pulling from
 * the bottom loads older entries keyed by the last entry's mid. Accepting or declining an
 * invitation removes it, lowers both invitation counters and updates MainActivity's badge.
 */
package com.github.telraren.yinian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseImgsActivity;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.adapter.NewsListAdapter;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.bean.YNNews;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNGroupResponse;
import com.github.telraren.yinian.entity.YNGroupStatusResponse;
import com.github.telraren.yinian.entity.YNNewsResponse;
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
 * 消息-新消息Fragment
 */
public class FragmentMsgNews extends BaseFragment {
	private View view;
	private View emptyView;
	private Pull2RefreshListView lv_news;
	private NewsListAdapter adapter;
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged. Order
	 * rule: type 1 entries first, then the rest; getMaxId and canLoadMore depend on it.
	 */
	private LinkedList<YNNews> listItems = new LinkedList<YNNews>();
	/**
	 * Stays true until the first time the page becomes visible; setUserVisibleHint clears it right
	 * after starting doNewsInit.
	 */
	private boolean isInit = true;
	private Handler handler;
	/**
	 * 邀请函个数
	 */
	private int igCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Bound to the main looper and used only by initData for its delayed call.
		handler = new Handler(Looper.getMainLooper());
		initView();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		view = View.inflate(getActivity(), R.layout.page_message_news, null);
		emptyView = View.inflate(getActivity(), R.layout.yn_news_empty, null);
		lv_news = (Pull2RefreshListView) view.findViewById(R.id.lv_msg_news);
		adapter = new NewsListAdapter(this, this.getActivity(), listItems);
		lv_news.setEmptyView(emptyView);
		lv_news.setAdapter(adapter);
		// Only pulling up at the bottom fires onRefresh, and that loads older entries; newer ones
		// arrive through doNewsRefresh instead.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				doNewsLoad();
			}
		});
	}

	/**
	 * Runs doNewsInit 300 ms later on the main thread; unlike setUserVisibleHint, it leaves isInit
	 * unchanged.
	 */
	public void initData() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doNewsInit();
			}
		}, 300);
	}

	/**
	 * 首次访问网络获取数据
	 */
	private void doNewsInit() {
		// minID "0" together with sign "initialization" asks the server for the first page.
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("minID", "0");
		mParam.put("sign", "initialization");

		StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/ShowMessageList");
		req.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {

						YNNewsResponse resNews = gson.fromJson(s,
								YNNewsResponse.class);

						if (ReqUtils.isSuccess(resNews.getCode())) {

							for (int i = 0; i < resNews.getData().length; i++) {

								// Each invitation is pushed to the front, so a batch's invitations
								// end up reversed ahead of the rest: data [A(1), B(0), C(1)] gives
								// [C, A, B].
								if (resNews.getData()[i].getType() == 1) {
									listItems.addFirst(resNews.getData()[i]);

									igCount += 1;
								} else {
									listItems.addLast(resNews.getData()[i]);
								}
							}

							// 重置消息计数
							application.getYnCount().setComment(0);
							// The badge update is skipped if the fragment has already left its
							// activity when the reply arrives.
							if (getActivity() != null) {
								((MainActivity) getActivity()).updateCount(application
										.getYnCount().getAll());
							}

							// No pull is in progress on this path, so the adapter is notified
							// directly without stopRefresh.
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
	 * 判断是否访问服务器
	 */
	private boolean canLoadMore() {
		// Returns false, and closes the pull indicator so it does not hang, when the list is empty
		// or its last entry is an invitation. Because invitations sit at the head, a trailing
		// invitation means the list holds no other entries, so there is no mid to page from.
		boolean isOK = true;

		// 若没数据则不向服务器发包
		if (listItems.size() <= 0) {
			stopRefresh();// 停止刷新
			isOK = false;

			// 若最后一单为邀请函说明最后已经到底了,不加载
		} else if (listItems.get(listItems.size() - 1).getType() == 1) {
			stopRefresh();// 停止刷新
			isOK = false;
		}
		return isOK;
	}

	/**
	 * 获取本地维护数据最大ID
	 * 
	 * @param isMessage
	 * @return
	 */
	private String getMaxId(boolean isMessage) {

		// 消息ID
		if (isMessage) {
			// Takes the first type 0 entry from the head, which addBySanf keeps as the newest. For
			// [I5, M9, M8] it returns "9"; with no type 0 entry it falls through to "0".
			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).getType() == 0) {
					return listItems.get(i).getMid();
				}
			}

			// 群邀请ID
		} else {
			// The head entry is the newest invitation, because fetches add invitations with
			// addFirst.
			if (listItems.size() > 0 && listItems.get(0).getType() == 1) {
				return listItems.get(0).getIgid();
			}
		}

		return "0";
	}

	/**
	 * 停止刷新
	 */
	protected void stopRefresh() {
		lv_news.onRefreshComplete();
	}

	/**
	 * 刷新
	 */
	private void notifyAdpterdataChanged() {
		// Closing the indicator before notifying ends the pull gesture on both the load and
		// refresh success paths.
		stopRefresh();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新获取数据
	 */
	public void doNewsRefresh() {
		// 当有消息时才请求
		if (isInit || application.getYnCount().getComment() != 0
				|| application.getYnCount().getInvitegroup() != igCount) {

			// Reached only when isInit is still set, the comment count is non-zero, or the invite
			// count differs from igCount; otherwise the call does nothing. maxIGid and maxMid tell
			// the server which items are already held.
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("userid", String.valueOf(application.getCurID()));
			mParam.put("maxIGid", getMaxId(false));
			mParam.put("maxMid", getMaxId(true));

			StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/RefreshMessage");
			req.setMethod(HttpMethods.Post)
					.setParamMap(mParam)
					.setHttpListener(
							new HttpListener<String>(true, false, true) {
								@Override
								public void onSuccess(String s,
										Response<String> response) {

									YNNewsResponse resNews = gson.fromJson(s,
											YNNewsResponse.class);

									if (ReqUtils.isSuccess(resNews.getCode())) {

										for (int i = 0; i < resNews.getData().length; i++) {

											// New invitations go to the front and other entries go
											// through addBySanf, so invitations stay ahead of
											// everything else.
											if (resNews.getData()[i].getType() == 1) {
												listItems
														.addFirst(resNews.getData()[i]);
												igCount += 1;
											} else {
												addBySanf(resNews.getData()[i]);
											}
										}

										// 重置消息计数
										application.getYnCount().setComment(0);
										if (getActivity() != null) {
											((MainActivity) getActivity()).updateCount(application
													.getYnCount().getAll());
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
	 * 加载更多
	 */
	private void doNewsLoad() {
		if (canLoadMore()) {
			LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
			mParam.put("userid", String.valueOf(application.getCurID()));
			// Safe to index because canLoadMore has ruled out an empty list, and it has also
			// ensured the last entry carries a message mid rather than being an invitation.
			mParam.put("minID",
					listItems.get(listItems.size() - 1).getMid());
			mParam.put("sign", "loading");

			StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/ShowMessageList");
			req.setMethod(HttpMethods.Post).setParamMap(mParam)
					.setHttpListener(new HttpListener<String>(true, false, true) {
				@Override
				public void onSuccess(String s, Response<String> response) {

					YNNewsResponse resNews = gson.fromJson(s,
							YNNewsResponse.class);

					if (ReqUtils.isSuccess(resNews.getCode())) {

						for (int i = 0; i < resNews.getData().length; i++) {

							// Older entries are appended in the order received, with no split by
							// type.
							listItems.addLast(resNews.getData()[i]);
						}

						notifyAdpterdataChanged();

					} else {
						// The error and failure paths also close the pull indicator, which the
						// success path does through notifyAdpterdataChanged.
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
	 * 将消息插到第一条普通消息之前,无普通消息时追加到末尾
	 * 
	 * @param ynew
	 */
	private void addBySanf(YNNews ynew) {

		// Every entry of a batch lands at the same index, so the batch comes out reversed.
		// Existing [I, M1] with data [M3, M2] first becomes [I, M3, M1], then [I, M2, M3, M1].
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).getType() == 0) {
				listItems.add(i, ynew);
				return;
			}
		}

		// Reached when no type 0 entry exists, so the entry goes after all invitations.
		listItems.addLast(ynew);
	}

	/**
	 * 获取单条动态并打开图片浏览
	 * 
	 * @param eventId
	 */
	public void viewSingleStatus(String eventId) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("eventId", eventId);

		StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/ShowSingleEvent");
		req.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						// The reply is dropped if the fragment is no longer attached, since it
						// needs the activity to start the viewer.
						if (getActivity() == null) return;

						YNGroupStatusResponse resSingleStatus = gson.fromJson(
								s, YNGroupStatusResponse.class);

						if (ReqUtils.isSuccess(resSingleStatus.getCode())) {
							// Only the first element of data is read, and a null there is treated
							// as a deleted post.
							YNStatus status = resSingleStatus.getData()[0];
							if (status == null) {
								showToast("该动态已被删除");
							} else {

								// The status is stored on the application before launch, while the
								// intent carries only its image URLs and a start position of 0.
								application.setCurStatus(status);

								Intent intent = new Intent(getActivity(),
										BrowseImgsActivity.class);
								intent.putExtra("picUrls", status.getUrl().toArray(new String[0]));
								intent.putExtra("position", 0);
								getActivity().startActivity(intent);
							}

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
	 * 邀请函-确定
	 * 
	 * @param position
	 * @param groupId
	 */
	public void invateYes(final int position, String groupId, String msgId) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("groupid", groupId);
		mParam.put("messageID", msgId);
		// The entry is captured now, so the success handler removes this object even if the list
		// has shifted before the reply comes back.
		final YNNews item = listItems.get(position);

		StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/EnterGroup");
		req.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						if (getActivity() == null) return;

						YNGroupResponse resInvateY = gson.fromJson(s,
								YNGroupResponse.class);

						if (ReqUtils.isSuccess(resInvateY.getCode())) {

							// A null group means the server sent no group to add, so its msg is
							// shown; the invitation is removed in either case.
							if (resInvateY.getData()[0] != null) {
								YNGroup invateY = resInvateY.getData()[0];
								((MainActivity) getActivity())
										.updateInvate(invateY);
							} else {
								showToast(resInvateY.getMsg());
							}

							// 删除该条群邀请函
							listItems.remove(item);
							// igCount and the application's invite count both drop by one, so the
							// inequality check in doNewsRefresh does not trigger an extra request.
							igCount -= 1;

							application.getYnCount().setInvitegroup(
									application.getYnCount().getInvitegroup()
											- 1);
							((MainActivity) getActivity())
									.updateCount(application.getYnCount()
											.getAll());

							notifyAdpterdataChanged();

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
	 * 邀请函-拒绝
	 */
	public void invateNo(final int position, String msgId) {
		LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("messageID", msgId);
		// Same capture as in invateYes: the entry is removed by object, not by position, once the
		// server confirms.
		final YNNews item = listItems.get(position);

		StringRequest req = new StringRequest("http://203.0.113.1:8080/YinianProject/yinian/DeleteMessage");
		req.setMethod(HttpMethods.Post).setParamMap(mParam)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String s, Response<String> response) {
						if (getActivity() == null) return;
						YNCommonResponse resInvateN = gson.fromJson(s,
								YNCommonResponse.class);

						if (ReqUtils.isSuccess(resInvateN.getCode())) {

							// 删除该条群邀请函
							listItems.remove(item);
							// Keeps igCount equal to the application's invite count, as invateYes
							// does.
							igCount -= 1;

							application.getYnCount().setInvitegroup(
									application.getYnCount().getInvitegroup()
											- 1);
							((MainActivity) getActivity())
									.updateCount(application.getYnCount()
											.getAll());

							notifyAdpterdataChanged();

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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The first visible call does the full load and clears isInit; every later visible call
		// goes through doNewsRefresh and its counter check.
		if (isVisibleToUser) {

			if (isInit) {
				doNewsInit();
				isInit = false;
			} else {
				doNewsRefresh();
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
