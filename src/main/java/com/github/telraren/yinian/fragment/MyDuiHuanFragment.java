/*
 * Paged exchange-history list: onCreateView requests the first page, and the scroll listener
 * requests the next one each time the list reaches its end. Each successful page is appended to
 * ynMyDuiHuans, the same list object the adapter displays. An empty page sets isBottom and
 * switches the footer to TheEnd, which stops further loading. A non-zero code or a network failure
 * rolls pagenum back and resets the footer to Normal, so the next scroll retries the same page.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MyDuihuanListAdapter;
import com.github.telraren.yinian.bean.YNMyDuiHuan;
import com.github.telraren.yinian.entity.YNMyDuihuanResponse;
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
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyDuiHuanFragment extends BaseFragment {
    private View view;
    @ViewInject(R.id.btn_jifenhistory_null)
    private TextView btn_jifenhistory_null;
    @ViewInject(R.id.rv_jifenhistory)
    private RecyclerView rv_jifenhistory;
    @ViewInject(R.id.rv_jifenhistory_null)
    private LinearLayout rv_jifenhistory_null;
    private MyDuihuanListAdapter myDuihuanListAdapter;
    /**
     * The adapter is given this same list object, so it must be changed in place (addAll) rather
     * than replaced, or the adapter would keep showing the old list.
     */
    private List<YNMyDuiHuan> ynMyDuiHuans = new ArrayList<>();
    /**
     * Page numbers start at 1. Each load-more increments pagenum before its request, and a failed
     * request decrements it again.
     */
    private int pagenum = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_jifenhistory, null);
        x.view().inject(this, view);
        btn_jifenhistory_null.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button just closes the host activity.
                getActivity().finish();
            }
        });
        rv_jifenhistory.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        myDuihuanListAdapter = new MyDuihuanListAdapter(getActivity(), ynMyDuiHuans);
        rv_jifenhistory.setAdapter(myDuihuanListAdapter);
        rv_jifenhistory.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                                                @Override
                                                public void onLoadNextPage(View view) {
                                                    super.onLoadNextPage(view);
                                                    // Once a page has come back empty, scrolling to the
                                                    // end sends no more requests.
                                                    if (isBottom) {
                                                        return;
                                                    }
                                                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_jifenhistory);
                                                    // While the footer is Loading, a request is already
                                                    // pending, so repeated end-of-list events do not
                                                    // start duplicates.
                                                    if (state == LoadingFooter.State.Loading) {
                                                        return;
                                                    }
                                                    // loading more
                                                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_jifenhistory,
                                                            10, LoadingFooter.State.Loading, null);
                                                    // The footer shows Loading for 500 ms before the
                                                    // page number is advanced and the request is sent.
                                                    rv_jifenhistory.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // loading more
                                                            pagenum++;
                                                            // For example, after page 1 loads, pagenum becomes 2
                                                            // and page 2 is requested; if that request fails,
                                                            // pagenum goes back to 1 and the next scroll asks
                                                            // for page 2 again.
                                                            historyReceivePoints();
                                                        }
                                                    }, 500);
                                                }
                                            }
        );
        historyReceivePoints();
        return view;
    }

    /**
     * 兑换记录
     */
    private void historyReceivePoints() {
        Map<String, String> infoParamsMap = new LinkedHashMap<>();
        infoParamsMap.put("userid", String.valueOf(application.getCurID()));
        infoParamsMap.put("pagenum", String.valueOf(pagenum));
        StringRequest infoStringRequest = new StringRequest("https://api.photoapp.example/YinianProject/points/exchangePoints")
                .setMethod(HttpMethods.Post).setParamMap(infoParamsMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNMyDuihuanResponse ynMyDuihuanResponse = gson.fromJson(s, YNMyDuihuanResponse.class);
                        // A code of 0 is treated as success here.
                        if (ynMyDuihuanResponse.getCode() == 0) {
                            // Rows are appended before the size check; an empty page adds nothing.
                            ynMyDuiHuans.addAll(ynMyDuihuanResponse.getData());
                            if (ynMyDuihuanResponse.getData().size() == 0) {
                                // On an empty page the adapter is not notified and the empty-state
                                // layout is not touched; rv_jifenhistory_null is hidden only when
                                // a page returns data.
                                isBottom = true;
                                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_jifenhistory, 10,
                                        LoadingFooter.State.TheEnd, null);
                            } else {
                                myDuihuanListAdapter.notifyDataSetChanged();
                                rv_jifenhistory_null.setVisibility(View.GONE);
                                RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory,
                                        LoadingFooter.State.Normal);
                            }
                        } else {
                            // Undoes the increment made before this request, so the same page is
                            // asked for again later.
                            pagenum--;
                            RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory,
                                    LoadingFooter.State.Normal);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        pagenum--;
                        RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory,
                                LoadingFooter.State.Normal);
                    }
                });
        liteHttp.executeAsync(infoStringRequest);
    }

    /**
     * 是否滑动到底部
     */
    private boolean isBottom;
}
