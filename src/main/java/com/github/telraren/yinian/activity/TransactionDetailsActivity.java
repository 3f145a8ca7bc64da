/*
 * Lists the current user's transaction records, with pull-to-refresh at the top and automatic
 * paging at the bottom. initView wires the list and calls noticeServiceInit, which requests
 * records from id 0 and hands the reply to updateView as top data; pulling down repeats that
 * request after 500 ms. Stopping the scroll at the last row shows a Loading footer, and 500 ms
 * later loadStatus asks the adapter for the id to continue from and appends the reply at the
 * bottom. isBottom and the footer state together keep a bottom load from starting while one is
 * pending or after the server has returned an empty page.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransactionsAdapter;
import com.github.telraren.yinian.bean.YNTransAction;
import com.github.telraren.yinian.entity.YNTransactionResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TransactionDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handed to TransactionsAdapter when it is built; rows are added through the adapter's
     * addItemsFrom methods.
     */
    private List<YNTransAction> ynTransActionList = new ArrayList<>();
    private TransactionsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set when a bottom page comes back empty, and checked by the scroll listener to stop further
     * paging. Both request methods clear it before sending.
     */
    private boolean isBottom = false;//底部的状态
    private boolean refresh = false;//刷新状态
    private SwipeRefreshLayout mRefreshlayout;//下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_transactiondetails);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_transactions);
        mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.rv_transactions_swipe_refresh);
        mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.yncolor));
        mRefreshlayout.setOnRefreshListener(TransactionDetailsActivity.this);
        // Posted so that the spinner is switched on after the view is attached. The first request,
        // started at the end of initView, switches it off again in updateView or onLoadFailed.
        mRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                //获得焦点后开始刷新布局
                mRefreshlayout.setRefreshing(true);
            }
        });
        //滑动到底部自动加载
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                // The test needs at least one visible row and the idle state, so a fling triggers
                // only once it stops. The cast holds because a LinearLayoutManager is set below,
                // before any scroll can happen.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition() >= totalItemCount - 1) {
                    if (isBottom) {
                        return;
                    }
                    // A footer already in Loading means a request is pending, so repeated idle
                    // events at the bottom start no duplicates.
                    if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(TransactionDetailsActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
                    // The Loading footer is shown first and the request follows 500 ms later, so
                    // the footer is visible before any reply can change it.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false);
                        }
                    }, 500);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TransactionDetailsActivity.this));
        mAdapter = new TransactionsAdapter(ynTransActionList);
        mRecyclerView.setAdapter(mAdapter);
        //1.初始化
        noticeServiceInit();
    }

    /**
     * 下拉重新加载
     */
    @Override
    public void onRefresh() {
        // Uses the same 500 ms delay as bottom paging. The spinner that the pull turned on stays
        // until updateView or onLoadFailed turns it off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeServiceInit();
            }
        }, 500);
    }

    /**
     * 底部监听加载 及获得数据时的处理
     */
    private void updateView(boolean isTop, List<YNTransAction> data) {
        // Every reply stops the refresh spinner, whether the page came from a pull or from the
        // bottom.
        mRefreshlayout.setRefreshing(false);
        if (isTop) {//加载最顶部的数据
            // An empty top page leaves the list unchanged. A nonempty one goes through the
            // adapter's top-insert method, first with null and then with the data, and the list
            // scrolls back to its first row.
            if (data.size() > 0) {
                mAdapter.addItemsFromTop(null);
                mAdapter.addItemsFromTop(data);
                mRecyclerView.scrollToPosition(0);
            }
        } else {//加载底部的数据
            mAdapter.addItemsFromBottom(data);
            // An empty page marks the end. isBottom stays true until a refresh clears it.
            if (data.size() == 0) {//服务器没有数据了,到底了
                isBottom = true;
                RecyclerViewStateUtils.setFooterViewState(TransactionDetailsActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
            } else {
                //加载刷新等当前的状态
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }
        }
        if (refresh) {
            mAdapter.notifyDataSetChanged();
            refresh = false;
        }
    }

    private void onLoadFailed(boolean isTop) {
        mRefreshlayout.setRefreshing(false);
        // After a failed bottom load, the footer goes back to Normal so that the Loading check in
        // the scroll listener lets the next scroll to the end try again. A failed top load only
        // stops the spinner.
        if (!isTop) {
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    }

    private void loadStatus(boolean isTop) {
        isBottom = false;
        // The adapter supplies the record id to continue from. An id of 0 is sent as an initialize
        // request, and any other id as a loading request.
        int mID = mAdapter.getIdByDirection(isTop);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userid", String.valueOf(application.getCurID()));
        map.put("transactionID", String.valueOf(mID));
        if (mID != 0) {
            map.put("type", "loading");
        } else {
            map.put("type", "initialize");
        }
        StringRequest jsonRequest = new StringRequest("https://api.memories.example/YinianProject/user/ShowTransactionRecord")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNTransactionResponse transactionResponse = gson.fromJson(s, YNTransactionResponse.class);
                        // A response that parses to null or carries a failure code leaves the list
                        // untouched and resets the footer.
                        if (transactionResponse != null && ReqUtils.isSuccess(transactionResponse.getCode())) {
                            List<YNTransAction> data = transactionResponse.getData();//回传的数据
                            //获取相应的值
                            updateView(false, data);
                        } else {
                            onLoadFailed(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        onLoadFailed(false);
                    }
                });
        liteHttp.executeAsync(jsonRequest);
    }


    private void noticeServiceInit() {
        isBottom = false;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userid", String.valueOf(application.getCurID()));
        // Always requests from id 0 with type initialize, so the reply is treated as the newest
        // records and placed at the top.
        map.put("transactionID", String.valueOf(0));
        map.put("type", "initialize");
        StringRequest jsonRequest = new StringRequest("https://api.memories.example/YinianProject/user/ShowTransactionRecord")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNTransactionResponse transactionResponse = gson.fromJson(s, YNTransactionResponse.class);
                        if (transactionResponse != null && ReqUtils.isSuccess(transactionResponse.getCode())) {
                            List<YNTransAction> data = transactionResponse.getData();//回传的数据
                            //获取相应的值
                            updateView(true, data);
                        } else {
                            onLoadFailed(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        onLoadFailed(true);
                    }
                });
        liteHttp.executeAsync(jsonRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics start/resume calls here are paired with the end/pause calls in onPause, so
        // each stay in the foreground counts as one page visit.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onPause(this);
    }
}
