/*
 * Shows a two-column staggered feed of status items. It loads the first page when the view is
 * created, reloads on pull-to-refresh and appends further pages when the list is scrolled to its
 * end. Every load goes through noticeServiceInit, whose callback either replaces the list (eid 0)
 * or hands the page to updateView, which appends it and sets the footer state. Paging is gated by
 * isBottom and the footer state: a load is skipped while the footer shows Loading or after an
 * empty page has marked the end. A broadcast receiver plays open or close animations on the root
 * view; it is registered after the activity is created and unregistered with the view.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.HomeTimeAdapter;
import com.github.telraren.yinian.bean.YNHomeTimeStatus;
import com.github.telraren.yinian.entity.YNHomeTimeStatusResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingHomeTimeFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateHomeTimeUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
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

/**
 * 描述：
 *      首页——发现
 */
public class HomeFindFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    // 视图（用于设置动画）
    private View view;

    // 相关属性
    private boolean isBottom;
    private HomeTimeAdapter mAdapter;
    /**
     * The adapter is built with this same instance in onCreateView, and refreshes clear and refill
     * it in place rather than assigning a new list, so the adapter's notifyDataSetChanged sees the
     * new items.
     */
    private List<YNHomeTimeStatus> ynHomeTimeStatusList = new ArrayList<YNHomeTimeStatus>();
    private boolean refresh = false;

    // UI
    @ViewInject(R.id.hometime_recylerview)
    private RecyclerView hometime_recylerview;
    @ViewInject(R.id.hometime_refresh)
    private SwipeRefreshLayout mRefreshlayout;

    /**
     * Kept as a field so the scroll callbacks can call invalidateSpanAssignments on it.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 注册广播
        registerBoradcastReceiver();
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then shows the spinner and requests the first page with eid 0 and type
        // "initialize", the same request as the initial load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开始刷新控件
                mRefreshlayout.setRefreshing(true);
                noticeServiceInit(0, "initialize");
            }
        }, 500);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("HomeFindFragmentOpen");
        myIntentFilter.addAction("HomeFindFragmentClose");
        // Registered on the activity, so it must be unregistered through the activity, which
        // onDestroyView does.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only these two actions are handled; any other action does nothing.
            switch (action) {
                case "HomeFindFragmentOpen":
                    view.startAnimation(AnimationUtils.loadAnimation(HomeFindFragment.this.getActivity(), R.anim.anim_fragment_open));
                    break;
                case "HomeFindFragmentClose":
                    view.startAnimation(AnimationUtils.loadAnimation(HomeFindFragment.this.getActivity(), R.anim.anim_fragment_close));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent; the inject call fills the @ViewInject fields and must run
        // before mRefreshlayout or hometime_recylerview is used below.
        view = inflater.inflate(R.layout.yn_fragment_homefind, null);
        x.view().inject(this, view);

        mRefreshlayout.setColorSchemeColors(Color.parseColor("#ffe500"));
        mRefreshlayout.setOnRefreshListener(this);
        // The spinner's end offset is 24dp converted to pixels by the display density, e.g. 48 px
        // at density 2.0.
        mRefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // Shows the spinner for the initial load started below; the request callbacks turn it off.
        mRefreshlayout.setRefreshing(true);

        int space = UIHelper.dip2px(getActivity(), 5);
        // Works together with SpacesItemDecoration. Each item gets space on both sides, so the two
        // columns are 2*space apart, and the outer edges get space padding plus space offset, also
        // 2*space; with space = 10 px every gap is 20 px.
        hometime_recylerview.setPadding(space, 0, space, 0);

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the grid does not rebalance columns by itself, so the scroll
        // listener calls invalidateSpanAssignments to have spans recomputed.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        hometime_recylerview.setLayoutManager(staggeredGridLayoutManager);
        SpacesItemDecoration decoration=new SpacesItemDecoration(space);
        hometime_recylerview.addItemDecoration(decoration);

        mAdapter = new HomeTimeAdapter(getActivity(), ynHomeTimeStatusList);
        // The wrapper is what RecyclerViewStateHomeTimeUtils works through to show the footer in
        // Loading, Normal or TheEnd state.
        hometime_recylerview.setAdapter(new YNRecyclerViewAdapter(mAdapter));

        hometime_recylerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                staggeredGridLayoutManager.invalidateSpanAssignments();

                // Once an empty page sets isBottom, no page request is made until a refresh that
                // returns items clears it. The Loading check stops duplicate requests when this
                // callback fires again before the previous page arrives.
                if (isBottom) {
                    return;
                }
                if (RecyclerViewStateHomeTimeUtils.getFooterViewState(hometime_recylerview) == LoadingHomeTimeFooter.State.Loading) {
                    return;
                }
                // loading more
                RecyclerViewStateHomeTimeUtils.setFooterViewState(getActivity(),
                        hometime_recylerview, 10, LoadingHomeTimeFooter.State.Loading, null);
                // The footer stays in Loading during the 500 ms delay and the request, and leaves
                // it only in updateView or in the error paths of the callback.
                hometime_recylerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStatus(false);
                    }
                }, 500);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        });

        noticeServiceInit(0, "initialize");

        return view;
    }

    private void noticeServiceInit(int id, String type) {
        // A LinkedHashMap keeps the parameters in insertion order: userid, eid, type.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("eid", String.valueOf(id));
        params.put("type", type);

        // An id of 0 marks a first load or pull-to-refresh, so the response replaces the list; any
        // other id is a next-page request whose response is appended. The callback reads the value
        // captured for this call.
        if (id == 0)
            refresh = true;
        else
            refresh = false;
        final boolean isRefresh = id == 0;

        // Sent as a POST and run asynchronously by executeAsync at the end of this method; the UI
        // is updated from the listener.
        StringRequest stringRequest =
                new StringRequest("https://api.moments-app.example/YinianProject/event/ShowMoments_sim")
                        .setMethod(HttpMethods.Post)
                        .setParamMap(params)
                        .setHttpListener(new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String s, Response<String> response) {
                                YNHomeTimeStatusResponse ynHomeTimeStatusResponse =
                                        gson.fromJson(s, YNHomeTimeStatusResponse.class);
                                // A null parse result or a non-success code falls through to the
                                // else branch, the same as a network failure.
                                if (ynHomeTimeStatusResponse != null &&
                                        ReqUtils.isSuccess(ynHomeTimeStatusResponse.getCode())) {
                                    if (isRefresh) {
                                        // A refresh that returns no items keeps the current list,
                                        // isBottom and footer untouched, but still scrolls to the
                                        // top and stops the spinner.
                                        if (ynHomeTimeStatusResponse.getData().size() > 0) {
                                            ynHomeTimeStatusList.clear();
                                            ynHomeTimeStatusList.addAll(ynHomeTimeStatusResponse.getData());
                                            mAdapter.notifyDataSetChanged();
                                            isBottom = false;
                                            RecyclerViewStateHomeTimeUtils.setFooterViewState(hometime_recylerview,
                                                    LoadingHomeTimeFooter.State.Normal);
                                        }
                                        hometime_recylerview.scrollToPosition(0);
                                        mRefreshlayout.setRefreshing(false);
                                        refresh = false;
                                    } else
                                        updateView(ynHomeTimeStatusResponse.getData());
                                } else {
                                    // For a page load the footer is reset from Loading to Normal,
                                    // so the Loading guard no longer blocks the next scroll from
                                    // retrying.
                                    mRefreshlayout.setRefreshing(false);
                                    if (!isRefresh)
                                        RecyclerViewStateHomeTimeUtils.setFooterViewState(hometime_recylerview,
                                                LoadingHomeTimeFooter.State.Normal);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, Response<String> response) {
                                super.onFailure(e, response);
                                // Same recovery as a non-success response: stop the spinner and,
                                // for a page load, free the footer for a retry.
                                mRefreshlayout.setRefreshing(false);
                                if (!isRefresh)
                                    RecyclerViewStateHomeTimeUtils.setFooterViewState(hometime_recylerview,
                                            LoadingHomeTimeFooter.State.Normal);
                            }
                        });
        liteHttp.executeAsync(stringRequest);
    }

    /**
     * Sets only horizontal offsets; vertical spacing between items comes from the item layouts.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left=space;
            outRect.right=space;
        }
    }

    private void loadStatus(boolean down) {
        // Passes false to the adapter's getIdByDirection and sends the result as eid with type
        // "loading"; a returned 0 would be handled as a refresh by noticeServiceInit.
        noticeServiceInit(mAdapter.getIdByDirection(down), "loading");
    }

    private void updateView(List<YNHomeTimeStatus> datas) {
        mRefreshlayout.setRefreshing(false);
        // An empty page appends nothing, then sets isBottom and the TheEnd footer, which stops
        // further page loads until a non-empty refresh.
        mAdapter.addItemsFromBottom(datas);
        if (datas.size() == 0) {
            isBottom = true;
            RecyclerViewStateHomeTimeUtils.setFooterViewState(getActivity(), hometime_recylerview,
                    10, LoadingHomeTimeFooter.State.TheEnd, null);
        } else {
            RecyclerViewStateHomeTimeUtils.setFooterViewState(hometime_recylerview,
                    LoadingHomeTimeFooter.State.Normal);
        }
    }

    // 页面进入动画并会进行计数
    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the onPageEnd call in onPause, and the open animation is replayed
        // on every resume, not only on the first.
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_fragment_open));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so each created view registers the
        // receiver once and removes it once.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

}
