/*
 * Shows the user's notice list in a RecyclerView whose data comes from NewsService, not from
 * direct requests. The fragment starts the service with an Intent, and a broadcast receiver
 * handles two kinds of message: NOTICEUPDATE batches go through updateView, and single DONOTICE
 * notices go onto the head of the list. More pages load when the endless-scroll footer asks for
 * them, using the nid of the last loaded notice as NeedId. A long press opens a confirm dialog,
 * and confirming posts a delete request that removes the row only on a success code. The receiver
 * is registered when the view is created and unregistered when it is destroyed, so those two calls
 * must stay paired.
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
import com.github.telraren.yinian.adapter.NewsNoticeAdapter;
import com.github.telraren.yinian.bean.YNNewsNotice;
import com.github.telraren.yinian.entity.YNCommonResponse;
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
 * 消息提醒页面
 */
public class NewsNoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener  {


    private View view;
    private SwipeRefreshLayout mRefreshlayout;

    private RecyclerView rv_news_list;
    private Handler handler;
    /**
     * Backing list that NewsNoticeAdapter holds by reference; every change to it needs a notify
     * call before the list redraws.
     */
    private LinkedList<YNNewsNotice> mNoticeDatas = new LinkedList<YNNewsNotice>();
    private NewsNoticeAdapter mAdapter;
    private AlertDialog alertDialog;
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;

    /**
     * Set only by an empty AddLast batch in updateView, and never set back to false here, so after
     * that, reaching the bottom loads nothing more.
     */
    private boolean isBottom;
    private WrapContentLinearLayoutManager mLinearLayoutManager;

    //动态注册广播
    private void registerBroadcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.NOTICEUPDATE");
        myIntentFilter.addAction("com.github.telraren.DONOTICE");
        // On Android 13 (API 33, TIRAMISU) and later, the RECEIVER_NOT_EXPORTED flag limits
        // delivery to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mNewsNoticeBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mNewsNoticeBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initView, because initView builds the adapter over the list
        // that initData creates.
        initData();
        initView();
        registerBroadcastReceiver();
        return view;
    }

    private void initData() {
        handler = new Handler();

        // The list is replaced before initView wraps it in the adapter; replacing it after
        // initView would leave the adapter drawing the old list.
        mNoticeDatas = new LinkedList<YNNewsNotice>();
        // The first request waits 500 ms, and noticeServiceInit checks getActivity() because the
        // fragment may have been detached by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeServiceInit();
            }
        },500);
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_news_list, null);

        //news_invite_refresh layout
        rv_news_list = (RecyclerView) view.findViewById(R.id.rv_news_list);
        mRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.news_invite_refresh);
        mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.yncolor));
        mRefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshlayout.setOnRefreshListener(this);
        // The spinner stays on until updateView handles the first batch.
        mRefreshlayout.setRefreshing(true);



        rv_news_list.setHasFixedSize(true);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        rv_news_list.setLayoutManager(mLinearLayoutManager);
        rv_news_list.setItemAnimator(new FadeInAnimator(new OvershootInterpolator(1f)));
        rv_news_list.getItemAnimator().setAddDuration(300);
        rv_news_list.getItemAnimator().setRemoveDuration(300);
        rv_news_list.getItemAnimator().setMoveDuration(300);
        rv_news_list.getItemAnimator().setChangeDuration(300);

        mAdapter = new NewsNoticeAdapter(getActivity(), mNoticeDatas);
        mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
        rv_news_list.setAdapter(mYNRecyclerViewAdapter);

        rv_news_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // loading more
                if(!isBottom){
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_news_list);
                    // A footer already in Loading means a page request is pending, so another
                    // scroll to the end does not queue a second one.
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }
                    // The footer goes to Loading before the delayed call; updateView's AddLast
                    // branch later sets it to Normal or TheEnd.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10,
                            LoadingFooter.State.Loading, null);
                    rv_news_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNotices();
                        }
                    }, 500);
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new NewsNoticeAdapter.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position) {
                // The position comes from the long press; deleteNotice turns it into the item
                // object before the request is sent.
                YNNewsNotice item = mNoticeDatas.get(position);
                isSureDelete(position, String.valueOf(item.getNid()));
            }
        });


    }

    public void isSureDelete(final int position, final String nid) {
        final View delView = View.inflate(getActivity(), R.layout.yn_common_delete, null);
        LinearLayout ll_delete_news = (LinearLayout) delView.findViewById(R.id.ll_delete_news);

        // show() runs on an empty builder first, then the custom view and width go onto the shown
        // dialog's window. The width is the screen width minus 64 dp converted to pixels by
        // DisplayUtils.
        alertDialog = new AlertDialog.Builder(getActivity()).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(delView);
        WindowManager.LayoutParams layout = alertDialog.getWindow().getAttributes();
        layout.width = DisplayUtils.getScreenWidthPixels(getActivity()) - DisplayUtils.dp2px(getActivity(), 64);
        alertDialog.getWindow().setAttributes(layout);
        ll_delete_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotice(position, nid);
                alertDialog.dismiss();
            }
        });
    }

    private void loadNotices(){
        // With an empty list no request is sent, because the paging cursor is the nid of the last
        // notice.
        if(mNoticeDatas.size() > 0){
            Intent mIntent = new Intent(getActivity(), NewsService.class);
            mIntent.setAction("com.github.telraren.NOTICENEWS");
            mIntent.putExtra("NeedId",mNoticeDatas.getLast().getNid());
            mIntent.putExtra("NeedType","loading");
            getActivity().startService(mIntent);
        }
    }
    /**
     * Empties the shared list in place, so the adapter, which holds the same list, redraws with no
     * rows.
     */
    public void clearAll(){
        mNoticeDatas.clear();
        mAdapter.notifyDataSetChanged();
    }


    private void deleteNotice(final int position, String noticeId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("notificationID", noticeId);
        // The item is captured now and removed by identity on success. If a DONOTICE broadcast
        // inserts at the head while the request is in flight, the removal still hits the right
        // row.
        final YNNewsNotice target = mNoticeDatas.get(position);

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteNotice)).
                setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCommonResponse resNotice = gson.fromJson(s, YNCommonResponse.class);
                // Only a code that ReqUtils.isSuccess accepts removes the row; any other code
                // keeps it and shows a toast.
                if (ReqUtils.isSuccess(resNotice.getCode())) {
                    mNoticeDatas.remove(target);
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
     * 根据服务返回的数据更新列表
     */

    private void updateView(final List<YNNewsNotice> noticeList, String direction) {

        switch (direction) {
            case "AddFirst":
                for (int i = 0; i < noticeList.size(); i++) {
                    // Each item goes to the head in turn, so a batch [a, b, c] ends up as c, b, a
                    // in front of the old items.
                    mNoticeDatas.addFirst(noticeList.get(i));
                }
                break;
            case "AddLast":
                for (int i = 0; i < noticeList.size(); i++) {
                    mNoticeDatas.addLast(noticeList.get(i));
                }
                // An empty page marks the end: isBottom stops further page loads and the footer
                // shows TheEnd. A non-empty page returns the footer to Normal for the next scroll.
                if(noticeList.size() == 0){
                    isBottom = true;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_news_list, 10,
                            LoadingFooter.State.TheEnd, null);
                }else {
                    RecyclerViewStateUtils.setFooterViewState(rv_news_list, LoadingFooter.State.Normal);
                }

                mAdapter.notifyDataSetChanged();
                break;
            default:
                // Any other direction adds nothing, but the spinner is still stopped below.
                break;
        }

        // Runs for every batch and turns off the spinner that initView switched on.
        mRefreshlayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    private void noticeServiceInit() {
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), NewsService.class);
            mIntent.setAction("com.github.telraren.NOTICENEWS");
            // NeedId 0 with NeedType initialize asks for the first page; loadNotices sends the
            // last nid with loading instead.
            mIntent.putExtra("NeedId",0);
            mIntent.putExtra("NeedType","initialize");
            getActivity().startService(mIntent);
        }
    }


    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView; each created view registers once and
        // unregisters once here.
        super.onDestroyView();
        //取消广播注册
        getActivity().unregisterReceiver(mNewsNoticeBroadcastReceiver);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        // Pulling to refresh only hides the spinner after 500 ms; no notices are requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshlayout.setRefreshing(false);
            }
        }, 500);
    }
    /**
     * 接收服务广播
     */
    BroadcastReceiver mNewsNoticeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.NOTICEUPDATE":
                    // AddData carries the serialized batch, and AddDirection chooses whether
                    // updateView puts it at the head (AddFirst) or the tail (AddLast).
                    List<YNNewsNotice> ll_news_notice = (List<YNNewsNotice>) intent.getSerializableExtra("AddData");
                    String direction = intent.getStringExtra("AddDirection");
                    updateView(ll_news_notice, direction);
                    break;
                case "com.github.telraren.DONOTICE":
                    YNNewsNotice mNotice = (YNNewsNotice) intent.getSerializableExtra("noticeDatas");
                    // A single notice goes to the head without touching the paging footer.
                    mNoticeDatas.addFirst(mNotice);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    //umeng
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is started here and ended in onPause, so the analytics SDK can pair
        // the two calls.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
