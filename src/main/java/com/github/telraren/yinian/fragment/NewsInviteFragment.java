/*
 * Shows a list of invite messages held in mInviteDatas, a LinkedList that NewsInviteAdapter reads
 * from; YNRecyclerViewAdapter wraps that adapter to supply the loading footer. The fragment does
 * not fetch the list itself. It starts NewsService with the INVITENEWS action, and the results
 * come back as INVITEUPDATE broadcasts, which updateView adds to the front or the back of the
 * list. A DOINVATE broadcast puts one item at the top. invateYes and deleteNews post to the server
 * through liteHttp and remove the item when the server reports success. The receiver is registered
 * in onCreateView and unregistered in onDestroyView, so broadcasts only change the list while the
 * view exists.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.NewsInviteAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNNewsInvite;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.service.NewsService;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class NewsInviteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private RecyclerView rv_news_list;
	private WrapContentLinearLayoutManager mLinearLayoutManager;
	private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
	private SwipeRefreshLayout mRefreshlayout;
	/**
	 * Set to true when an AddLast update brings an empty list, which marks the end of paging.
	 * After that, onLoadNextPage asks for no more pages, and nothing in this class sets it back to
	 * false.
	 */
	private boolean isBottom;
	private NewsInviteAdapter mAdapter;
	/**
	 * The adapter is built over this same list instance, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<YNNewsInvite> mInviteDatas = new LinkedList<>();
	private View view;
	private Handler handler;

	BroadcastReceiver mNewsInviteBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.github.telraren.INVITEUPDATE":
				// The service sends the page in "AddData" and sends "AddDirection" to say which
				// end of the list it goes to.
				List<YNNewsInvite> ll_news_invite = (List<YNNewsInvite>) intent.getSerializableExtra("AddData");
				String direction = intent.getStringExtra("AddDirection");
				updateView(ll_news_invite, direction);
				break;
			case "com.github.telraren.DOINVATE":
				YNNewsInvite mInvate = (YNNewsInvite) intent.getSerializableExtra("invateDatas");
				mInviteDatas.addFirst(mInvate);
				mAdapter.notifyDataSetChanged();
				break;

			}

		}

	};

	// 注册广播接收器
	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.INVITEUPDATE");
		myIntentFilter.addAction("com.github.telraren.DOINVATE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mNewsInviteBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mNewsInviteBroadcastReceiver, myIntentFilter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Uses mAdapter, which is only set in initView, so call this only after onCreateView has run.
	 */
	public void clearAll() {
		mInviteDatas.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before registerBroadcastReceiver, because the receiver uses mAdapter
		// and rv_news_list. initData only posts a delayed task, so running it first does no harm.
		initData();
		initView();
		registerBroadcastReceiver();

		return view;
	}

	private void initData() {
		handler = new Handler();
		// The first request goes out 500 ms later. noticeServiceInit checks getActivity, because
		// the fragment may be detached by the time the task runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				noticeServiceInit();
			}
		}, 500);
	}

	private void initView() {
		view = View.inflate(getActivity(), R.layout.yn_news_list, null);
		rv_news_list = (RecyclerView) view.findViewById(R.id.rv_news_list);
		mRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.news_invite_refresh);
		mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.yncolor));
		mRefreshlayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

		mRefreshlayout.setOnRefreshListener(this);
		// The spinner shows until the first updateView call turns it off.
		mRefreshlayout.setRefreshing(true);
		mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
		rv_news_list.setLayoutManager(mLinearLayoutManager);
		rv_news_list.setItemAnimator(new FadeInAnimator(new OvershootInterpolator(1f)));
		rv_news_list.getItemAnimator().setAddDuration(300);
		rv_news_list.getItemAnimator().setRemoveDuration(300);
		rv_news_list.getItemAnimator().setMoveDuration(300);
		rv_news_list.getItemAnimator().setChangeDuration(300);
		mAdapter = new NewsInviteAdapter(this, getActivity(), mInviteDatas);
		mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
		rv_news_list.setAdapter(mYNRecyclerViewAdapter);
		rv_news_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

			@Override
			public void onLoadNextPage(View view) {
				super.onLoadNextPage(view);
				// If a Loading footer is already showing, a request is in flight. The early return
				// stops repeated scroll events from sending duplicate page requests.
				if (!isBottom) {
					LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_news_list);
					if (state == LoadingFooter.State.Loading) {
						return;
					}

					// The footer is set to Loading before the delayed loadInvites, so any scroll
					// event in the next 500 ms returns early at the check above.
					RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10, LoadingFooter.State.Loading,
							null);
					rv_news_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadInvites();
						}
					}, 500);

				}

			}
		});

	}

	// 读取更多
	private void loadInvites() {

		// The next page is keyed on the igid of the last item in the list. When the list is empty,
		// no request is sent.
		if (mInviteDatas.size() > 0) {
			Intent mIntent = new Intent(getActivity(), NewsService.class);
			mIntent.setAction("com.github.telraren.INVITENEWS");
			// The "NeedId" extra passes the igid of the last item to the service.
			mIntent.putExtra("NeedId", mInviteDatas.getLast().getIgid());
			mIntent.putExtra("NeedType", "loading");
			getActivity().startService(mIntent);

		}
	}

	// 跟新View
	private void updateView(List<YNNewsInvite> inviteList, String direction) {
		// Any direction other than AddFirst or AddLast adds nothing, but the spinner is still
		// stopped and the adapter still notified. AddFirst puts each item at the front in turn, so
		// the incoming order is reversed. For example, [a, b] added to [x] gives [b, a, x].
		switch (direction) {
		case "AddFirst":
			for (int i = 0; i < inviteList.size(); i++)
				mInviteDatas.addFirst(inviteList.get(i));
			break;
		case "AddLast":
			for (int i = 0; i < inviteList.size(); i++)
				mInviteDatas.addLast(inviteList.get(i));

			// An empty AddLast page means there is nothing more to load. The footer switches to
			// TheEnd and paging stops.
			if (inviteList.size() == 0) {
				isBottom = true;
				// 滚动到底部恢复THEEND
				RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10, LoadingFooter.State.TheEnd,
						null);
			} else
				RecyclerViewStateUtils.setFooterViewState(rv_news_list, LoadingFooter.State.Normal);
			break;
		}

		mRefreshlayout.setRefreshing(false);
		mAdapter.notifyDataSetChanged();
	}

	// 同意邀请
	public void invateYes(final int type, final int position, String groupId, String msgId) {

		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("userid", String.valueOf(application.getCurID()));
		mParam.put("groupid", groupId);
		mParam.put("messageID", msgId);
		// The item is taken before the async call and later removed by reference, not by position.
		// This way the right entry goes even if the list shifts before the response arrives.
		final YNNewsInvite mItem = mInviteDatas.get(position);
		StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynAgreeInvate)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> response) {
				// The fragment may be detached before the response comes back. Without this check,
				// getActivity() would be null in the broadcasts below.
				if (getActivity() == null) return;
				YNAlbumResponse resInvateY = gson.fromJson(s, YNAlbumResponse.class);
				if (ReqUtils.isSuccess(resInvateY.getCode())) {
					Intent statintentbtnjoin = new Intent("record");
					statintentbtnjoin.putExtra("key", "邀请码_4");
					statintentbtnjoin.putExtra("value", 1);
					getActivity().sendBroadcast(statintentbtnjoin);
					// If the data is missing, or its first entry is null, only the server message
					// is shown. The addMember broadcast and the removal of the item still happen
					// in every success case.
					if (resInvateY.getData() == null || resInvateY.getData().isEmpty() || resInvateY.getData().get(0) == null)
						showToast(resInvateY.getMsg());
					else {
						// Only type 1 does anything here. It broadcasts the returned album with
						// isAdd set to true.
						switch (type) {
						case 1:
							YNAlbum invateY = resInvateY.getData().get(0);
							Intent upIntent = new Intent("com.github.telraren.INVITEGROUP");
							upIntent.putExtra("albumItem", invateY);
							upIntent.putExtra("isAdd", true);
							getActivity().sendBroadcast(upIntent);
							break;

						}
					}
					getActivity().sendBroadcast(new Intent("addMember"));
					mInviteDatas.remove(mItem);
					mAdapter.notifyDataSetChanged();

				} else showToast("哎呀，系统迷糊了 哦多克~~~");
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);
	}

	// 删除消息
	public void deleteNews(final int position, String msgId, final boolean isInvate) {
		String newsUrl = getString(R.string.BASE_URL) + getString(R.string.ynDeleteInvMessage);
		// When isInvate is false, the comment-message endpoint is used instead of the
		// invite-message one. The request body is the same for both.
		if (!isInvate) newsUrl = getString(R.string.BASE_URL) + getString(R.string.ynDeleteComMessage);
		LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
		mParam.put("messageID", msgId);
		final YNNewsInvite mItem = mInviteDatas.get(position);
		StringRequest req = new StringRequest(newsUrl).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
			@Override
			public void onSuccess(String s, Response<String> response) {
				YNCommonResponse resInvateN = gson.fromJson(s, YNCommonResponse.class);
				if (ReqUtils.isSuccess(resInvateN.getCode())) {
					mInviteDatas.remove(mItem);
					mAdapter.notifyDataSetChanged();

				} else showToast("哎呀，系统迷糊了 哦多克~~~");
			}

			@Override
			public void onFailure(HttpException e, Response<String> response) {
				showToast("访问失败，请检查网络连接状况");
			}
		});
		liteHttp.executeAsync(req);
	}

	// 服务初始化
	private void noticeServiceInit() {
		if (getActivity() != null) {
			Intent mIntent = new Intent(getActivity(), NewsService.class);
			mIntent.setAction("com.github.telraren.INVITENEWS");
			// NeedId 0 together with the "initialize" type asks the service for the first page,
			// which comes back through INVITEUPDATE.
			mIntent.putExtra("NeedId", 0);
			mIntent.putExtra("NeedType", "initialize");
			getActivity().startService(mIntent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView. A view recreated later registers again
		// through onCreateView.
		getActivity().unregisterReceiver(mNewsInviteBroadcastReceiver);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh fetches nothing. It only hides the spinner after 3000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshlayout.setRefreshing(false);
			}
		}, 3000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
