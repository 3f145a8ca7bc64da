/*
 * Shows a swipe-to-refresh, endlessly scrolling list of comment notifications, backed by a
 * LinkedList that is shared by reference with NewsCommentAdapter. Data arrives by broadcast:
 * shortly after the view is built, the fragment asks NewsService for an initial page. Results come
 * back as COMMENTUPDATE or DONEWS broadcasts, which are merged into the list before the adapter is
 * notified. Scrolling to the end asks the service for more, using the last item's mid. Tapping an
 * item fetches its event over HTTP and opens the detail screen, while a long press confirms and
 * then deletes the item over HTTP.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.StatusDetailActivity;
import com.github.telraren.yinian.adapter.NewsCommentAdapter;
import com.github.telraren.yinian.bean.YNNewsComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.service.NewsService;
import com.github.telraren.yinian.utils.DisplayUtils;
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

/**
 * onRefresh only hides the spinner after a delay, so all list content comes from the broadcasts
 * handled below.
 */
public class NewsCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_news_list;
    private SwipeRefreshLayout mRefreshlayout;
    private NewsCommentAdapter mAdapter;
    private View view;
    private Handler handler;
    private AlertDialog alertDialog;
    /**
     * Set to true once an AddLast batch arrives empty; after that onLoadNextPage sends no more
     * requests, and nothing here resets it.
     */
    private boolean isBottom;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
    /**
     * The adapter holds this same list instance, so every change here must be followed by a notify
     * on mAdapter to keep the rows in step.
     */
    private LinkedList<YNNewsComment> mCommentDatas = new LinkedList<>();


    /**
     * On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts from this app reach it; older versions use the two-argument overload. It must
     * stay paired with the unregister call in onDestroyView.
     */
    private void registerBroadcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.COMMENTUPDATE");
        myIntentFilter.addAction("com.github.telraren.DONEWS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mNewsCommentBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mNewsCommentBroadcastReceiver, myIntentFilter);
        }
    }

    BroadcastReceiver mNewsCommentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.COMMENTUPDATE":
                    // COMMENTUPDATE carries a serialized batch plus a direction string, and
                    // updateView applies both; the cast to List is unchecked.
                    List<YNNewsComment> ll_news_comment = (List<YNNewsComment>) intent.getSerializableExtra("AddData");
                    String direction = intent.getStringExtra("AddDirection");
                    updateView(ll_news_comment, direction);
                    break;
                case "com.github.telraren.DONEWS":
                    // DONEWS carries one comment, which is pushed onto the head so it shows as the
                    // first row.
                    YNNewsComment mComments = (YNNewsComment) intent.getSerializableExtra("newsDatas");
                    mCommentDatas.addFirst(mComments);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the service request runs 500 ms later, after initView has created
        // mAdapter and rv_news_list, and the receiver is registered before returning, so the reply
        // broadcast can be handled.
        initData();
        initView();
        registerBroadcastReceiver();
        return view;
    }

    /**
     * The Handler is created on the calling thread, which is the UI thread during onCreateView, so
     * noticeServiceInit later runs there; it checks getActivity because the fragment may have been
     * detached within those 500 ms.
     */
    private void initData() {
        handler = new Handler();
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
        // The spinner's resting offset is 24dp converted to pixels; at a density of 2.0 this is 48
        // pixels.
        mRefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshlayout.setOnRefreshListener(this);
        // The spinner stays visible until the first updateView call clears it.
        mRefreshlayout.setRefreshing(true);
        rv_news_list.setHasFixedSize(true);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        rv_news_list.setLayoutManager(mLinearLayoutManager);

        // Rows fade in with an overshoot tension of 1, and all four animation kinds last 300 ms.
        rv_news_list.setItemAnimator(new FadeInAnimator(new OvershootInterpolator(1f)));
        rv_news_list.getItemAnimator().setAddDuration(300);
        rv_news_list.getItemAnimator().setRemoveDuration(300);
        rv_news_list.getItemAnimator().setMoveDuration(300);
        rv_news_list.getItemAnimator().setChangeDuration(300);
        mAdapter = new NewsCommentAdapter(getActivity(), mCommentDatas);
        // The footer helpers in RecyclerViewStateUtils act through rv_news_list, so the list must
        // be set to this wrapping adapter, not to mAdapter directly.
        mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
        rv_news_list.setAdapter(mYNRecyclerViewAdapter);
        mAdapter.setOnItemClickListener(new NewsCommentAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int mEid) {
                viewSingleStatus(String.valueOf(mEid));
            }
        });
        mAdapter.setOnItemLongClickListener(new NewsCommentAdapter.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position) {
                // The position is used directly as an index into mCommentDatas to find the mid of
                // the comment to delete.
                YNNewsComment item = mCommentDatas.get(position);
                isSureDelete(position, item.getMid());
            }
        });
        rv_news_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // No request is sent once the end has been reached, or while the footer already
                // shows Loading; the second check keeps repeated scroll events from sending
                // duplicate page requests.
                if (!isBottom) {
                    com.github.telraren.yinian.ynlist.LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_news_list);
                    if (state == LoadingFooter.State.Loading) {

                    } else {
                        // The footer switches to Loading at once, and the page request follows 500
                        // ms later.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10, com.github.telraren.yinian.ynlist.LoadingFooter.State.Loading, null);
                        rv_news_list.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadComments();
                            }
                        }, 500);
                    }
                }
            }
        });
    }


    /**
     * The dialog is shown first and its content replaced afterwards. Its width is the screen width
     * minus 64dp, so if dp2px gives 192 for 64dp on a screen 1080 pixels wide, the dialog is 888
     * pixels wide. The alertDialog field is overwritten on each call.
     */
    public void isSureDelete(final int position, final int msgId) {
        View delView = View.inflate(getActivity(), R.layout.yn_common_delete, null);
        LinearLayout ll_delete_news = (LinearLayout) delView.findViewById(R.id.ll_delete_news);
        alertDialog = new AlertDialog.Builder(getActivity()).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
        layout.width = DisplayUtils.getScreenWidthPixels(getActivity()) - DisplayUtils.dp2px(getActivity(), 64);
        alertDialog.getWindow().setAttributes(layout);
        ll_delete_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position, msgId);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * With an empty list nothing is sent. Otherwise the last item's mid is passed as NeedId so the
     * service can continue the list from there, and the reply arrives as an AddLast COMMENTUPDATE
     * broadcast.
     */
    private void loadComments() {
        if (mCommentDatas.size() > 0) {
            Intent mIntent = new Intent(getActivity(), NewsService.class);
            mIntent.setAction("com.github.telraren.COMMENTNEWS");
            mIntent.putExtra("NeedId", mCommentDatas.getLast().getMid());
            mIntent.putExtra("NeedType", "loading");
            getActivity().startService(mIntent);
        }
    }

    /**
     * This empties the shared list in place, so the adapter keeps its reference and only needs a
     * notify.
     */
    public void clearAll() {
        mCommentDatas.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The server posts eventId and takes the first element of the returned data. A null element
     * shows the deleted-post toast. Otherwise the status is stored in YNSingleton before
     * StatusDetailActivity starts, and REORDER_TO_FRONT brings an existing instance of that
     * activity forward instead of stacking a new one.
     */
    public void viewSingleStatus(final String eventId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("eventId", eventId);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowSingleEvent)).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNStatusResponse resSingleStatus = gson.fromJson(s, YNStatusResponse.class);
                        if (resSingleStatus != null && ReqUtils.isSuccess(resSingleStatus.getCode())) {
                            YNStatus status = resSingleStatus.getData().get(0);
                            if (status == null) {
                                showToast("该动态已被删除");
                            } else {
                                YNSingleton.getInstance().setCurStatus(status);
                                Intent intent = new Intent(getActivity(), StatusDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            showToast("哎呀，系统迷糊了 哦多克~~~");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("MainScreen");  //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    public void deleteComment(final int position, int msgId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("messageID", String.valueOf(msgId));
        // The comment object is captured before the request and later removed by identity, not by
        // index. As a result, comments prepended by broadcasts while the request is in flight do
        // not cause the wrong row to be removed.
        final YNNewsComment target = mCommentDatas.get(position);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteComMessage)).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resInvateN = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resInvateN.getCode())) {
                            mCommentDatas.remove(target);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            showToast("哎呀，系统迷糊了 哦多克~~~");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Both directions, and any unknown direction, end by stopping the spinner and notifying the
     * adapter.
     */
    private void updateView(List<YNNewsComment> commentList, String direction) {
        switch (direction) {
            case "AddFirst":
                // Each item is pushed onto the head in turn, so a batch [a, b, c] ends up as c, b,
                // a in front of the existing rows.
                for (int i = 0; i < commentList.size(); i++) {
                    mCommentDatas.addFirst(commentList.get(i));
                }
                break;
            case "AddLast":
                for (int i = 0; i < commentList.size(); i++) {
                    mCommentDatas.addLast(commentList.get(i));
                }
                // An empty AddLast batch marks the end: isBottom blocks further loads and the
                // footer shows TheEnd. A non-empty batch resets the footer to Normal, so the next
                // scroll to the bottom can load again.
                if (commentList.size() == 0) {
                    isBottom = true;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10, com.github.telraren.yinian.ynlist.LoadingFooter.State.TheEnd, null);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(rv_news_list, com.github.telraren.yinian.ynlist.LoadingFooter.State.Normal);

                }
                break;
            default:
                break;
        }
        mRefreshlayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A NeedId of 0 with NeedType "initialize" asks for the first page. The reply is expected as a
     * COMMENTUPDATE broadcast.
     */
    private void noticeServiceInit() {
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), NewsService.class);
            mIntent.setAction("com.github.telraren.COMMENTNEWS");
            mIntent.putExtra("NeedId", 0);
            mIntent.putExtra("NeedType", "initialize");
            getActivity().startService(mIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This balances the registration in onCreateView, so each time the view is recreated there
        // is exactly one live registration.
        getActivity().unregisterReceiver(mNewsCommentBroadcastReceiver);
    }

    @Override
    public void onRefresh() {
        // The pull gesture requests no data here; the spinner is simply hidden after 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshlayout.setRefreshing(false);
            }
        }, 2000);
    }

}
