/*
 * Shows a paged list of activities in a RecyclerView: the first page loads when the view is
 * created, and later pages load when the user scrolls to the end. The scroll listener calls
 * loadStatus, which calls noticeServiceInit to send an async POST. On success, the first page
 * replaces the list and later pages are appended through updateView. The refresh, pageNumPoint and
 * isBottom fields, together with the footer state, carry paging state between requests and
 * callbacks. A broadcast receiver plays the open and close animations; it is registered in
 * onActivityCreated and unregistered in onDestroyView.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.HomeActiveListAdapter;
import com.github.telraren.yinian.bean.YNActive;
import com.github.telraren.yinian.entity.YNActiveResponse;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeActiveFragment extends BaseFragment {


    @ViewInject(R.id.rv_active_list_album)
    private RecyclerView rv_active_list_album;
    private HomeActiveListAdapter adapter;

    private View view;
    /**
     * The adapter is built on this same list instance, so the first-page branch clears and refills
     * it in place and then notifies the adapter.
     */
    private List<YNActive> activeList = new ArrayList<>();
    /**
     * Set true only for an "initialize" request; onSuccess reads it to choose between replacing
     * the list and appending to it.
     */
    private boolean refresh = false;
    /**
     * Number sent with the next "loading" request. It becomes 1 after the first page succeeds and
     * goes up by one after each successful page.
     */
    private int pageNumPoint = 0;
    /**
     * Set once an appended page comes back empty. Nothing shown here clears it, so from then on
     * the scroll listener never requests another page.
     */
    private boolean isBottom;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_homeactive, null);
        // Injection fills rv_active_list_album, so it must run before initView, which uses that
        // field.
        x.view().inject(this, view);
        initView();
        return view;
    }

    /**
     * 页面打开/关闭动画
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in registerBroadcastReceiver reach this receiver. The
            // view animated here is the one stored by onCreateView.
            switch (intent.getAction()) {
                case "HomeActiveFragmentOpen":
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fragment_open));
                    break;
                case "HomeActiveFragmentClose":
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fragment_close));
                    break;
            }
        }
    };

    private void initView() {

        rv_active_list_album.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_active_list_album.setHasFixedSize(true);

        adapter = new HomeActiveListAdapter(getActivity(), activeList);
        rv_active_list_album.setAdapter(adapter);
        rv_active_list_album.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // Checks for the end of the list only once scrolling has stopped and at least one
                // child is laid out.
                if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (lastVisibleItemPosition >= itemCount -1) {
                        if(isBottom){
                            return ;
                        }
                        //如果是正在加载或者条目比较少的时候，不处理
                        if (RecyclerViewStateUtils.getFooterViewState(rv_active_list_album) == LoadingFooter.State.Loading) {
                            return;
                        }
                        // With fewer than 10 items, no next page is requested.
                        if(activeList.size() < 10) {
                            return;
                        }
                        // The footer is set to Loading before the delayed request, so further idle
                        // events return at the Loading check until the response resets the footer.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_active_list_album, 20, LoadingFooter.State.Loading, null);

                        // The next page is requested 500 ms after the footer shows Loading.
                        rv_active_list_album.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 加载更多
                                loadStatus();
                            }
                        }, 500);
                    }
                }
            }
        });
        // The first request uses type "initialize" with page 0, so its response replaces the list.
        noticeServiceInit("initialize", 0);
    }

    private void loadStatus() {
        noticeServiceInit("loading", pageNumPoint);
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("HomeActiveFragmentOpen");
        myIntentFilter.addAction("HomeActiveFragmentClose");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 刷新活动列表数据
     *
     * @param ls 新数据list
     */
    private void updateView(List<YNActive> ls) {
        adapter.addItemsFromBottom(ls);
        // The items are appended first, so an empty page changes nothing in the list but marks the
        // end: the footer shows TheEnd and isBottom blocks further loads.
        if (ls.size() == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_active_list_album, 10, LoadingFooter.State.TheEnd, null);
            return;
        }
        RecyclerViewStateUtils.setFooterViewState(rv_active_list_album, LoadingFooter.State.Normal);
    }

    private void noticeServiceInit(String type, int pageNum) {
        if (type.equals("loading")) {
            showShortToast("正在加载下一页...");
        }

        // The flag is taken from the request type. Example: "initialize" sets it true, and
        // "loading" sets it false and takes the append path.
        if (type.equals("initialize")) {
            refresh = true;
        } else {
            refresh = false;
        }
        LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("type", type);
        parameter.put("number", String.valueOf(pageNum));
        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/activity/GetActivitiGroups")
                .setMethod(HttpMethods.Post)
                .setParamMap(parameter)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNActiveResponse resp = gson.fromJson(s, YNActiveResponse.class);
                        // A null response or a non-zero code leaves the list and the page counter
                        // unchanged, and puts the footer back to Normal.
                        if (resp != null && resp.getCode() == 0) {
                            // First-page path: the list is replaced and pageNumPoint is reset to
                            // 0, then incremented to 1 below. The next "loading" request therefore
                            // sends number 1, and success makes it 2.
                            if (refresh) {
                                activeList.clear();
                                activeList.addAll(resp.getData());
                                adapter.notifyDataSetChanged();
                                refresh = false;
                                pageNumPoint = 0;
                            } else {
                                updateView(resp.getData());
                            }
                            pageNumPoint++;
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(rv_active_list_album, LoadingFooter.State.Normal);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On a network failure, the footer goes back to Normal, so a later scroll
                        // to the end can try the same page again.
                        super.onFailure(e, response);
                        RecyclerViewStateUtils.setFooterViewState(rv_active_list_album, LoadingFooter.State.Normal);
                    }
                });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause under the same label.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
