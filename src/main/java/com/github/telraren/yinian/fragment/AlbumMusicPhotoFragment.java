/*
 * Shows a group's music albums in a swipe-to-refresh RecyclerView and keeps one list,
 * mMusicPhotos, in step with the server through three POSTs to the same endpoint. onCreateView
 * sends an "initialize" request. Pulling down sends "refresh" with the first item's maID and
 * prepends the result. Scrolling to the end sends "loading" with the last item's maID and appends
 * the result. A broadcast receiver, registered in onActivityCreated and unregistered in
 * onDestroyView, triggers the same refresh for the current group, and each response is applied
 * only when ReqUtils accepts its code.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumStatusActivity;
import com.github.telraren.yinian.adapter.MusicAlbumAdapter;
import com.github.telraren.yinian.bean.YNMusicAlbum;
import com.github.telraren.yinian.entity.YNMusicStatusResponse;
import com.github.telraren.yinian.service.MusicStatusService;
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

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class AlbumMusicPhotoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AppBarLayout.OnOffsetChangedListener {
    private RecyclerView mRecyclerView;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private View view;
    private SwipeRefreshLayout mRefreshlayout;
    private MusicAlbumAdapter mAdapter;
    /**
     * Backing list shared with mAdapter, so it is changed in place and never replaced; refresh
     * results go to the front and paged results to the back.
     */
    private LinkedList<YNMusicAlbum> mMusicPhotos;
    /**
     * Set once a "loading" page comes back empty; after that the scroll listener stops requesting
     * pages, and nothing in this class clears it.
     */
    private boolean isBottom;

    /**
     * Wraps mAdapter and becomes the RecyclerView's adapter; the footer state calls on
     * mRecyclerView go through it, while data changes are still signalled on mAdapter.
     */
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and undone in onDestroyView, so broadcasts can trigger onRefresh only
        // between those two callbacks.
        registerBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before initView because the adapter is built on this list; initData must follow
        // initView since its callbacks use mAdapter and mRefreshlayout.
        mMusicPhotos = new LinkedList<>();
        initView();
        initData();
        return view;
    }




    /**
     * First page request: maID "0" with type "initialize". On success the whole data array is
     * appended, and onEnd stops the spinner that initView turned on, on success and failure alike.
     */
    private void initData() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("maID", "0");
        mParam.put("type", "initialize");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowMusicAlbums));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNMusicStatusResponse resMusicStatus = gson.fromJson(s, YNMusicStatusResponse.class);
                if (resMusicStatus != null && ReqUtils.isSuccess(resMusicStatus.getCode())) {
                    mMusicPhotos.addAll(resMusicStatus.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onEnd(Response<String> response) {
                super.onEnd(response);
                mRefreshlayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_activity_music_album, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_status_recyclerview);
        mRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.music_status_swipe_refresh);
        mRefreshlayout.setColorSchemeColors(getResources().getColor(R.color.yncolor));
        mRefreshlayout.setOnRefreshListener(this);
        // The pull-down spinner travels from 0 to 24dp below the top; the 24 is converted from dip
        // to pixels for the current screen density.
        mRefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Shows the spinner at once for the initialize request that onCreateView sends right after
        // this method.
        mRefreshlayout.setRefreshing(true);

        mLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new ScaleInAnimator(new OvershootInterpolator(1f)));
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);
        mRecyclerView.getItemAnimator().setMoveDuration(300);
        mRecyclerView.getItemAnimator().setChangeDuration(300);
        mAdapter = new MusicAlbumAdapter(getActivity(), mMusicPhotos, application.getCurGid());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // This second setAdapter replaces the first, so the wrapper is the adapter that is
        // actually displayed.
        mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mYNRecyclerViewAdapter);


        // Scrolling toward the top (dy < 0) shows the host's action button, and any other
        // movement, dy of 0 included, hides it; the cast fails if the host activity is not
        // AlbumStatusActivity.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((AlbumStatusActivity) getActivity()).showActionButton(dy < 0);

            }
        });





        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Once isBottom is set, no more pages are requested. A footer already in Loading
                // means a request is pending, so the return keeps a second scroll event from
                // sending a duplicate.
                if (!isBottom) {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }

                    // Marks the footer Loading before the delayed call, which is what the guard
                    // above checks; loadStatus runs 1000 ms later.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);

                    mRecyclerView.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            loadStatus();
                        }
                    }, 1000);
                }
            }
        });



    }




    /**
     * Page request: maID is the last item's maID, or 0 when the list is empty. Returned items are
     * appended in order. An empty page marks the end, so isBottom is set and the footer shows
     * TheEnd; a non-empty page resets the footer to Normal.
     */
    private void loadStatus() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("maID", String.valueOf(mMusicPhotos.size() > 0 ? mMusicPhotos.get(mMusicPhotos.size() - 1).getMaID() : 0));
        mParam.put("type", "loading");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowMusicAlbums));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNMusicStatusResponse resMusicStatus = gson.fromJson(s, YNMusicStatusResponse.class);

                if (resMusicStatus != null && ReqUtils.isSuccess(resMusicStatus.getCode())) {
                    for (int i = 0; i < resMusicStatus.getData().size(); i++) {
                        mMusicPhotos.addLast(resMusicStatus.getData().get(i));
                    }
                    if (resMusicStatus.getData().size() == 0) {
                        isBottom = true;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    }
                    mAdapter.notifyDataSetChanged();

                }

            }
            @Override
            public void onEnd(Response<String> response) {
                super.onEnd(response);
                // If the request failed or its code was rejected, the footer is still Loading
                // here; resetting it to Normal lets the next scroll to the end retry.
                if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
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
     * Appends the given albums and redraws, the same as the success path in initData.
     */
    private void updateView(List<YNMusicAlbum> musicAlbums) {
        mMusicPhotos.addAll(musicAlbums);
        mAdapter.notifyDataSetChanged();
    }


    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.FRESHMUSICSTATUS");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mMusicPhotoBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mMusicPhotoBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Starts MusicStatusService with action MUSICSTATUS and the current group id as "GroupId";
     * does nothing when the fragment has no activity.
     */
    private void noticeServiceInit() {
        if (getActivity() != null) {
            Intent mIntent = new Intent(getActivity(), MusicStatusService.class);
            mIntent.setAction("com.github.telraren.MUSICSTATUS");
            mIntent.putExtra("GroupId", application.getCurGid());
            getActivity().startService(mIntent);
        }
    }

    BroadcastReceiver mMusicPhotoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.FRESHMUSICSTATUS":
                    // The extra is read as "statusId" with default 0. Only a match with the
                    // current group id refreshes, so broadcasts for other groups are ignored.
                    int groupID = intent.getIntExtra("statusId", 0);
                    if (groupID == application.getCurGid()) {
                        AlbumMusicPhotoFragment.this.onRefresh();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mMusicPhotoBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Pull-to-refresh works only at offset 0, when the app bar is fully expanded; any other
        // offset disables it so a collapse gesture is not taken as a refresh.
        if (i == 0) {
            mRefreshlayout.setEnabled(true);
        } else {
            mRefreshlayout.setEnabled(false);
        }
    }

    /**
     * Fetches items newer than the head: maID is the first item's maID, or 0 when the list is
     * empty. The loop walks the data backwards and prepends each item, so the response keeps its
     * order: data [A, B, C] is prepended as C, then B, then A, leaving the list starting A, B, C.
     */
    @Override
    public void onRefresh() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("maID", String.valueOf(mMusicPhotos.size() > 0 ? mMusicPhotos.get(0).getMaID() : 0));
        mParam.put("type", "refresh");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowMusicAlbums));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNMusicStatusResponse resMusicStatus = gson.fromJson(s, YNMusicStatusResponse.class);
                if (resMusicStatus != null && ReqUtils.isSuccess(resMusicStatus.getCode())) {
                    for (int i = resMusicStatus.getData().size() - 1; i >= 0; i--) {
                        mMusicPhotos.addFirst(resMusicStatus.getData().get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onEnd(Response<String> response) {
                super.onEnd(response);
                // Stops the spinner whether the request succeeded or failed.
                mRefreshlayout.setRefreshing(false);
            }


            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }


}
