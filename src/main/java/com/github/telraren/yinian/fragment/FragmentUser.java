/*
 * Shows the current user's own posts in a pull-to-refresh list, under a header holding their
 * avatar and nickname. Older posts come from loadOld, which runs on creation, on a pull from the
 * list's end and when scrolling stops on the last row; it posts a delayed postData that sends the
 * oldest loaded id and appends what comes back. loadNew instead sends the newest id, after a
 * delay, and prepends the results. Both requests get their ids from upMeID, which reads the ends
 * of userDatas. isLoadingOld keeps to one older-page request at a time.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlertUserActivity;
import com.github.telraren.yinian.adapter.YNUserStatusAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.entity.YNGroupStatusResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.github.telraren.yinian.widget.Pull2RefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 用户界面
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {
    private TextView titletxt;
    private View view;
    /**
     * Backing list shared with the adapter; upMeID treats the head as the newest loaded post and
     * the tail as the oldest.
     */
    private LinkedList<YNStatus> userDatas = new LinkedList<YNStatus>();
    private YNUserStatusAdapter adapter;
    private View empty_view;
    private ImageView empty_user_advatar;
    private TextView empty_iv_me_username;
    private ImageView user_advatar;
    private TextView iv_me_username;
    private View user_top;
    /**
     * Eid of the tail post, or "0" when the list is empty; sent as minID.
     */
    private String curMinID;
    /**
     * Eid of the head post, or "0" when the list is empty; sent as maxEventID.
     */
    private String curMaxID;
    private Pull2RefreshListView plv_user;
    /**
     * Set in loadOld and cleared in either postData callback, so repeated triggers are dropped
     * while a request is pending.
     */
    private boolean isLoadingOld;

    /**
     * 此处采用一个handler用来处理每部分的数据延迟加载时间
     */
    private Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarCompat.compat(getActivity(), getResources().getColor(R.color.actionBartop));

        // Bound to the main looper, so the delayed runnables, and the requests they start, begin
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // loadOld only posts a delayed runnable here, so postData runs after initView has created
        // plv_user and the adapter that its callbacks touch.
        loadOld();
        initView();
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.page_user, null);
        new TitleBuilder(view).setTitleText("我的")
                .setTitleBgRes(R.color.actionBartop)
                .build();
        plv_user = (Pull2RefreshListView) view.findViewById(R.id.plv_user);
        user_top = View.inflate(getActivity(), R.layout.include_user_top, null);
        user_advatar = (ImageView) user_top.findViewById(R.id.iv_me_avatar);
        iv_me_username = (TextView) user_top.findViewById(R.id.iv_me_username);
        titletxt = (TextView) view.findViewById(R.id.titlebar_tv);
        titletxt.setTextColor(getResources().getColor(R.color.four_title_color));

        initEmptyView();
        // updateTopView writes to both the header and the empty view, so it must follow
        // initEmptyView and the header lookups above.
        updateTopView();

        ListView lv = plv_user.getRefreshableView();
        adapter = new YNUserStatusAdapter(getActivity(), userDatas, true);

        plv_user.setAdapter(adapter);
        // The header takes list position 0, so list positions run one ahead of userDatas indexes.
        lv.addHeaderView(user_top);
        // The empty view carries its own avatar and name, so the profile still shows when there
        // are no posts.
        lv.setEmptyView(empty_view);
        // Only a pull from the list end refreshes, and that loads older posts; newer ones arrive
        // only through loadNew.
        plv_user.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        plv_user.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOld();
            }
        });
        user_advatar.setOnClickListener(this);

        plv_user.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动且已到列表末尾时加载更早的数据
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadOld();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initEmptyView() {
        empty_view = View.inflate(getActivity(), R.layout.yn_empty_view_me, null);
        empty_user_advatar = (ImageView) empty_view.findViewById(R.id.iv_me_avatar);
        empty_iv_me_username = (TextView) empty_view.findViewById(R.id.iv_me_username);
        empty_user_advatar.setOnClickListener(this);
    }

    /**
     * 后台刷新，即取新数据
     */
    public void loadNew() {
        // Waits 1000 ms before update runs; unlike loadOld, no flag guards this path.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, 1000);
    }

    /**
     * 前台刷新，即取老数据
     */
    private void loadOld() {
        // A request for older posts is already pending.
        if (isLoadingOld) {
            return;
        }
        isLoadingOld = true;
        // postData starts 100 ms later on the main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postData();
            }
        }, 100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads the avatar and nickname so that profile edits made elsewhere show when the
            // page returns.
            updateTopView();
        }
    }

    private void postData() {
        //获取最老的数据ID
        upMeID();
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("minID", curMinID);
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ShowMe")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The flag is cleared first, so another older-page load can start whatever
                        // the parse outcome.
                        isLoadingOld = false;
                        updateTopView();
                        YNGroupStatusResponse resMeStatus = gson.fromJson(s, YNGroupStatusResponse.class);
                        if (ReqUtils.isSuccess(resMeStatus.getCode())) {
                            //请求成功
                            for (int i = 0; i < resMeStatus.getData().length; i++) {
                                // Appends in response order; the last one appended becomes the
                                // tail, and the next loadOld sends its eid.
                                userDatas.addLast(resMeStatus.getData()[i]);
                            }
                            // Notifies the adapter, then ends the pull indicator.
                            notifyAdpterdataChanged();
                        } else {
                            // On an error code, only the pull indicator is stopped and the list
                            // stays as it was.
                            stopRefresh();
                            showToast("哎呀，系统迷糊了 哦多克~~~");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        isLoadingOld = false;
                        stopRefresh();
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        liteHttp.executeAsync(req);
    }
    /**
     * 更新当前最老和最新的动态ID
     */
    private void upMeID() {
        // Example: eids 30, 25, 20 from head to tail give curMinID "20" and curMaxID "30"; an
        // empty list gives "0" for both.
        curMinID = userDatas.size() > 0 ? String.valueOf(userDatas.get(userDatas.size() - 1).getEid()) : "0" ;
        curMaxID = userDatas.size() > 0 ? String.valueOf(userDatas.get(0).getEid()) : "0" ;
    }

    private void updateTopView() {
        // Both the header and the empty view are refreshed from application.getCurUser(), so
        // whichever one is visible shows the current profile.
        imageLoader.displayImage(application.getCurUser().getUpic(), new ImageViewAware(user_advatar, false), ImageOptHelper.getAvatarOptions());
        iv_me_username.setText(application.getCurUser().getUnickname());
        imageLoader.displayImage(application.getCurUser().getUpic(), new ImageViewAware(empty_user_advatar, false), ImageOptHelper.getAvatarOptions());
        empty_iv_me_username.setText(application.getCurUser().getUnickname());
    }

    private void update() {
        //获取最新的数据ID
        upMeID();
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("maxEventID", curMaxID);
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/RefreshMe")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNGroupStatusResponse resMeUpdate = gson.fromJson(s, YNGroupStatusResponse.class);
                        if (ReqUtils.isSuccess(resMeUpdate.getCode())) {
                            //请求成功
                            for (int i = 0; i < resMeUpdate.getData().length; i++) {
                                // Each item is pushed to the front in turn: a response of 31 then
                                // 32 on a list headed by 30 gives 32, 31, 30, so the last array
                                // item becomes the next curMaxID.
                                userDatas.addFirst(resMeUpdate.getData()[i]);
                            }
                            notifyAdpterdataChanged();
                        } else {
                            showToast("哎呀，系统迷糊了 哦多克~~~");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        liteHttp.executeAsync(req);
    }
    protected void stopRefresh() {
        plv_user.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // The adapter may be null, so notification is skipped then, but the refresh indicator is
        // stopped either way.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        stopRefresh();
    }

    /**
     * 删除一条动态
     *
     * @param eid
     */
    public void deleteStatus(String eid) {
        // Removes only the first post whose eid equals the given string; when nothing matches, the
        // list is unchanged but the adapter is still notified.
        for (int i = 0; i < userDatas.size(); i++) {
            if (eid.equals(userDatas.get(i).getEid())) {
                userDatas.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header and the empty view both use these ids, so one case covers taps in either
            // view.
            case R.id.iv_me_avatar:
            case R.id.iv_me_username:
                //此处是把个人信息拿出来并编辑。
                intent2Activity(AlertUserActivity.class);
                break;
        }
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
}
