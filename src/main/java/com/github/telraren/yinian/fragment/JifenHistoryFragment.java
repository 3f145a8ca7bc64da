/*
 * Shows the user's points history as a vertical list that loads more pages as it scrolls. Page 1
 * is requested when the view is created. The scroll listener asks for later pages by raising
 * pagenum after a 500 ms delay, but only when the end has not been reached, no load is running and
 * at least 10 rows are loaded. Each response is appended to the list that backs the adapter. An
 * empty page marks the end, and a failed or rejected page rolls pagenum back so the next scroll
 * asks for the same page again.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.JIfenHistoryListAdapter;
import com.github.telraren.yinian.bean.YNJiFenHistory;
import com.github.telraren.yinian.entity.YNJiFenHistoryResponse;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function: 做过的任务-积分列表页面
 */
public class JifenHistoryFragment extends BaseFragment {
    private View view;
    @ViewInject(R.id.rv_jifenhistory)
    private RecyclerView rv_jifenhistory;
    @ViewInject(R.id.rv_jifenhistory_null)
    private LinearLayout rv_jifenhistory_null;
    private JIfenHistoryListAdapter jIfenHistoryListAdapter;
    /**
     * Backing list handed to the adapter by reference; responses append to it, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<YNJiFenHistory> ynJiFenHistories = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; raised before each next-page request and
     * lowered again on failure.
     */
    private int pagenum = 1;
    /**
     * Set once a page comes back empty; nothing in this class resets it, so after that no more
     * pages are requested.
     */
    private boolean isBottom;

    public JifenHistoryFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_jifenhistory, null);
        x.view().inject(this, view);
        rv_jifenhistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        jIfenHistoryListAdapter = new JIfenHistoryListAdapter(getActivity(), ynJiFenHistories);
        rv_jifenhistory.setAdapter(jIfenHistoryListAdapter);
        rv_jifenhistory.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                if (isBottom) {
                    return;
                }
                // A Loading footer means a request is already pending, so repeated scroll
                // callbacks do not start a second one.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_jifenhistory);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // With fewer than 10 rows loaded, no next page is requested, e.g. 7 rows after
                // page 1 stop paging without showing the end footer.
                if (ynJiFenHistories.size() < 10)
                    return;
                // The footer is set to Loading before the delay, so scroll callbacks during the
                // 500 ms and the request return at the check above.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_jifenhistory, 10, LoadingFooter.State.Loading, null);
                rv_jifenhistory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised inside the delayed task, e.g. 1 becomes 2, and
                        // historyReceivePoints sends the new value.
                        pagenum++;
                        historyReceivePoints();
                    }
                }, 500);

            }
        });
        historyReceivePoints();
        return view;
    }

    /**
     * 关闭页面
     */
    @Event(R.id.tv_jifenhistory_backeventDaiban)
    private void getEvent(View v) {
        getActivity().finish();
    }

    private void historyReceivePoints() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        paramMap.put("pagenum", String.valueOf(pagenum));
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/points/historyReceivePoints")
                .setMethod(HttpMethods.Post).setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> httpResponse) {
                        // The whole body is mapped by Gson into a response object with a code and
                        // a data list.
                        YNJiFenHistoryResponse historyReResponse = gson.fromJson(response, YNJiFenHistoryResponse.class);
                        if (historyReResponse.getCode() == 0) {
                            // Checked before addAll: the empty placeholder is hidden if this page
                            // has rows or earlier rows already exist, so it appears only when page
                            // 1 is empty.
                            if (historyReResponse.getData().size() > 0 || ynJiFenHistories.size() > 0) {
                                rv_jifenhistory_null.setVisibility(View.GONE);
                            } else {
                                rv_jifenhistory_null.setVisibility(View.VISIBLE);
                            }
                            ynJiFenHistories.addAll(historyReResponse.getData());
                            jIfenHistoryListAdapter.notifyDataSetChanged();
                            // The end state is set when a page returns no rows.
                            // Otherwise the footer returns to Normal so the next scroll can page
                            // again.
                            if (historyReResponse.getData().size() == 0) {
                                //本页为空，设置End
                                isBottom = true;
                                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_jifenhistory, 10, LoadingFooter.State.TheEnd, null);
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory, LoadingFooter.State.Normal);
                            }
                        } else {
                            // A non-zero code is handled like a network failure.
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        onLoadFailed();
                    }
                });
        liteHttp.executeAsync(request);


    }

    private void onLoadFailed() {
        // Rolls back the page raised for this attempt but never goes below 1, e.g. a failed page 3
        // returns pagenum to 2 so the next scroll asks for 3 again; the Normal footer lets that
        // scroll pass the Loading check.
        if (pagenum > 1) {
            pagenum--;
        }
        RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory, LoadingFooter.State.Normal);
    }
}
