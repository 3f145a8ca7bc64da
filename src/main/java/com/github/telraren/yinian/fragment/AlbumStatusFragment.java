/*
 * Shows the current group's status timeline and keeps it in step with broadcasts from elsewhere in
 * the app. onCreateView asks for the first page (eid 0, type "initialize"), and each
 * "Timelineloadmore" broadcast asks for the next page, using the adapter's edge id as eid. An eid
 * of 0 replaces the list in place; any other eid appends through updateView. isBottom blocks
 * load-more while the first page is pending and after an empty page. A receiver registered in
 * onActivityCreated and removed in onDestroyView sends like, comment, delete, pin and new-status
 * events to the adapter or to a reload.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumStatusAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumStatusFragment extends BaseFragment {

    private View view;

    /**
     * Injected by x.view().inject in onCreateView.
     */
    @ViewInject(R.id.album_status_list)
    private RecyclerView album_status_list;

    /**
     * Empty-state view, shown only when a full reload returns no statuses.
     */
    @ViewInject(R.id.rv_status_null)
    private LinearLayout rv_status_null;

    /**
     * Shares groupStatusItems, so a full reload changes that list in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private AlbumStatusAdapter mAdapter;
    private List<YNStatus> groupStatusItems = new ArrayList<>();
    private boolean refresh = false;

    /**
     * While true, "Timelineloadmore" broadcasts are ignored.
     */
    private boolean isBottom = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.yn_fragment_albumstatus, null);

        x.view().inject(this, view);

        // Vertical scrolling of the list itself is turned off; load-more is driven by the
        // broadcast, not by this list's scroll position.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // When the RecyclerView is detached from its window, its children are recycled into the
        // view pool.
        manager.setRecycleChildrenOnDetach(true);
        album_status_list.setFocusable(false);
        album_status_list.setLayoutManager(manager);

        // The adapter is given the current user's id along with the shared list.
        mAdapter = new AlbumStatusAdapter(getActivity(), groupStatusItems, application.getCurID());
        // The list displays the wrapper, while data calls go to mAdapter directly.
        album_status_list.setAdapter(new YNRecyclerViewAdapter(mAdapter));
        //执行首页资源请求
        isBottom = true;
        // isBottom is set first so that no load-more can start before the first page arrives;
        // onSuccess clears it for "initialize".
        noticeServiceInit(0, "initialize");

        return view;
    }

    /**
     * Appends a page to the bottom. An empty page sets isBottom, which stops further load-more,
     * and shows the end footer; otherwise the footer goes back to normal.
     */
    private void updateView( List<YNStatus> result){

        mAdapter.addItemsFromBottom(result);
        rv_status_null.setVisibility(View.GONE);

        if (result.size() == 0) {
            isBottom = true; //没有了
            RecyclerViewStateUtils.setFooterViewState(getActivity(), album_status_list, 10, LoadingFooter.State.TheEnd, null);
        } else {
            RecyclerViewStateUtils.setFooterViewState(album_status_list, LoadingFooter.State.Normal);
        }
    }

    /**
     * eid 0 means a full reload; any other value is the id to page from, as given by
     * getIdByDirection(false).
     */
    private void noticeServiceInit(int eid,String type) {
        // The mode is captured at request time, so the callback picks replace or append by this
        // request's eid.
        final boolean isRefresh = (eid == 0);
        if (eid == 0) { //0 是新loading，其他是加载更多
            refresh = true;
        } else {
            refresh = false;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("groupid", String.valueOf(application.getCurGid()));
        params.put("type", type);
        params.put("eid", String.valueOf(eid));
        params.put("source", "ynxc");

        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/event/ShowTimeAxis")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Load-more is re-enabled for "initialize" even when the code check below
                        // fails, since this runs before it.
                        if (type.equals("initialize")) {
                            isBottom = false;//设置可load more了
                        }
                        YNStatusResponse responseInfo = gson.fromJson(s, YNStatusResponse.class);
                        // An unparsable body or a non-zero code returns without touching the list,
                        // footer or empty view.
                        if (null == responseInfo || responseInfo.getCode() != 0) {
                            return;
                        }
                        if(isRefresh){
                            // 完全刷新
                            if (responseInfo.getData().size() == 0){
                                rv_status_null.setVisibility(View.VISIBLE);
                            }
                            else
                                rv_status_null.setVisibility(View.GONE);

                            // Replaced in place rather than reassigned, because mAdapter holds
                            // this same list instance.
                            groupStatusItems.clear();
                            groupStatusItems.addAll(responseInfo.getData());
                            mAdapter.notifyDataSetChanged();

                            refresh = false;
                        }else{
                            // 加载更多 loading之类的
                            updateView(responseInfo.getData());
                        }
                    }
                })
                ;

        liteHttp.executeAsync(request);
    }

    private void registerBroadcastReceiver(){
        IntentFilter intentFilter = new IntentFilter(); //实例化过滤器并设置要过滤的广播
        intentFilter.addAction("com.github.telraren.COMMENT");
        intentFilter.addAction("com.github.telraren.DELETEPIC");
        intentFilter.addAction("com.github.telraren.LIKE");
        intentFilter.addAction("com.github.telraren.ZHIDINGUPDATE");
        intentFilter.addAction("com.github.telraren.STATUS");
        intentFilter.addAction("Timelineloadmore");

        // From API 33, RECEIVER_NOT_EXPORTED can be passed so the receiver only gets broadcasts
        // sent by this app; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 广播接收器
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delete, comment and like events are handed to the adapter, which syncs its own rows;
            // the null check covers broadcasts that arrive before onCreateView set mAdapter.
            switch (intent.getAction()){
                case "com.github.telraren.DELETEPIC":
                    // status delete sync
                    if (mAdapter != null)
                        mAdapter.SyncDelSingle();
                    break;
                case "com.github.telraren.COMMENT":
                    // comment sync
                    if (mAdapter != null)
                        mAdapter.SyncComment();
                    break;
                case "com.github.telraren.LIKE":
                    // like sync
                    if (mAdapter != null)
                        mAdapter.SyncLike();
                    break;
                case "com.github.telraren.ZHIDINGUPDATE":
                    // A pin change reloads the timeline from the start, which also sets isBottom
                    // false again in onSuccess.
                    noticeServiceInit(0, "initialize");
                    break;
                case "com.github.telraren.STATUS":
                    // The extras carry isAdd, the statusId that was added or deleted, and groupid
                    // as a comma-separated list of groups.
                    boolean isAdd = intent.getExtras().getBoolean("isAdd");
                    int statusId = intent.getExtras().getInt("statusId");//删除或者新增的id

                    // Matched by exact string against the split parts, for example groupid "12,34"
                    // with current gid 34 gives ["12","34"], which contains "34".
                    if(Arrays.asList(intent.getExtras().getString("groupid").split(",")).contains(String.valueOf(application.getCurGid())))
                    {
                        doSyncStatus(isAdd, statusId);
                    } else{
                        // The status belongs only to other albums, so the timeline is left as is
                        // and a toast is shown.
                        showShortToast("其他相册动态上传完成！");
                    }
                    break;
                case "Timelineloadmore":
                    if (isBottom == false){
                        // The loading footer is shown at once, and the request is posted 500 ms
                        // later on the list's handler.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), album_status_list, 10, LoadingFooter.State.Loading, null);
                        album_status_list.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Asks for the page after the adapter's edge id, as chosen by
                                // getIdByDirection(false).
                                noticeServiceInit(mAdapter.getIdByDirection(false), "loading");
                            }
                        }, 500);

                    }else
                        return;

                    break;

                default:
                    break;
            }
        }

    };

    // 执行增量的更新状态信息
    private void doSyncStatus(boolean isAdd, int statusId){
        // An added status is inserted only if its id matches the status held in YNSingleton; the
        // list then scrolls to the top and the empty view is hidden.
        if(isAdd){
            if (statusId == YNSingleton.getInstance().getCurStatus().getEid()){
                mAdapter.addItemsFromTopOne(YNSingleton.getInstance().getCurStatus());
                album_status_list.scrollToPosition(0);

                rv_status_null.setVisibility(View.GONE);
            }
        }
        else
            mAdapter.removeOne(statusId);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered in onActivityCreated and removed here, so each view lifecycle
        // registers and unregisters it once.
        super.onDestroyView();
        //Unregister the registered receiver
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
