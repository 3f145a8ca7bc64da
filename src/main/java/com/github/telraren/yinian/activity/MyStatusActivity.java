/*
 * Shows the current user's own activity feed in a RecyclerView under a header with avatar,
 * nickname and photo count, and pages in further entries as the user scrolls to the end. initView
 * builds the adapter around a shared list and the header view, shows a progress dialog and asks
 * for the first page with minID 0; later pages take their minID from the adapter's
 * bottom-direction id. noticeServiceInit posts each request, and its callback either replaces the
 * list when refresh is set or appends through updateView, which marks the end once a page comes
 * back empty. getUserData runs as a separate request that only fills the photo count, while the
 * header avatar and name come from static fields of HomeMeFragment.
 */
package com.github.telraren.yinian.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.UserStatusAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 我的 进入的关于我的活动信息
public class MyStatusActivity extends BaseActivity {

    @ViewInject(R.id.album_status_list)
    private RecyclerView album_status_list;
    @ViewInject(R.id.user_status_avatar)
    private SimpleDraweeView user_status_avatar;
    @ViewInject(R.id.user_status_name)
    private TextView user_status_name;
    @ViewInject(R.id.user_status_tip)
    private TextView user_status_tip;

    /**
     * Created in initView and the only target of both the append and the replace paths.
     */
    private UserStatusAdapter mAdapter;
    private ProgressDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Set once a page returns no items; the scroll listener then stops asking for more.
     */
    private boolean isBottom;
    /**
     * Handed to the adapter at construction, so the adapter works on this list.
     */
    private List<YNStatus> groupStatusItems = new ArrayList<>();
    /**
     * When true, the next successful response replaces the adapter's items instead of appending,
     * then the flag is cleared.
     */
    private boolean refresh = false;

    /**
     * Passed to the adapter as its creator argument; it stays 0 here.
     */
    private int gcreater = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_user_status);
        x.view().inject(this);

        // Both calls start asynchronous requests, so their callbacks may arrive in either order.
        initView();
        getUserData();
    }

    private void initView() {

        album_status_list.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent and given to the adapter as its header view.
        View topView = LayoutInflater.from(this).inflate(
                R.layout.yn_activity_userstatus_top, null, false);
        // This second injection binds the fields whose views live in the header layout, such as
        // the avatar, name and photo-count tip.
        x.view().inject(this, topView);

        mAdapter = new UserStatusAdapter(MyStatusActivity.this,
                groupStatusItems, application.getCurID(), gcreater, topView);

        album_status_list.setAdapter(mAdapter);

        //显示用户头像
        if (HomeMeFragment.avatarPic.contains("http")) { // 网络头像
            ImageOptHelper.showFrescoAvatar(
                    Uri.parse(YNUrlHelper.getAvatarUrl(this, HomeMeFragment.avatarPic)),
                    user_status_avatar, this);
        } else
            ImageOptHelper.showFrescoNative(
                    Uri.parse("file://" + HomeMeFragment.avatarPic),
                    user_status_avatar, this);

        user_status_name.setText(HomeMeFragment.nickname);
        ((TextView) findViewById(R.id.title)).setText("我的动态");

        // Paging fires only when scrolling stops, children are visible and the last visible
        // position reaches the last item, e.g. 15 items with position 14 visible gives 14 >= 14.
        album_status_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= totalItemCount - 1) {

                    // Once the end is reached or a load is already running, no further request is
                    // queued.
                    if (isBottom) {
                        return;
                    }
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(album_status_list);
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }

                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(MyStatusActivity.this, album_status_list, 20, LoadingFooter.State.Loading, null);
                    // The footer is switched to Loading before the 500 ms delay, which blocks
                    // repeat triggers until the response sets it to Normal or TheEnd.
                    album_status_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false);
                        }
                    }, 500);

                }

            }
        });

        // The dialog covers the first page, requested with minID 0. It is dismissed when the
        // request completes, whatever the outcome.
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        // 从服务器获取数据
        noticeServiceInit(0);

    }

    /**
     * The scroll listener always passes false, so the adapter's id for the bottom direction
     * becomes the next minID.
     */
    private void loadStatus(final boolean fromTop) {

        noticeServiceInit(mAdapter.getIdByDirection(fromTop));

    }

    private void updateView(List<YNStatus> newFeeds) {

        // Items are appended before the size check; an empty page appends nothing.
        mAdapter.addItemsFromBottom(newFeeds);

        int totalCount = newFeeds.size();
        // An empty page means the end: the footer shows TheEnd and isBottom blocks more loads;
        // otherwise the footer returns to Normal so the next scroll can load again.
        if (totalCount == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(
                    MyStatusActivity.this, album_status_list,
                    10, LoadingFooter.State.TheEnd, null);
        } else {
            RecyclerViewStateUtils.setFooterViewState(album_status_list,
                    LoadingFooter.State.Normal);
        }

    }

    /**
     * xUtils binds clicks on the title and the back icon to this handler, which closes the screen.
     */
    @Event(value = {R.id.title, R.id.iv_back}, type = View.OnClickListener.class)
    private void getEvent(View v) {
        finish();
    }

    /**
     * Posts the user id, the paging id as minID and a channel name that SystemUtils looks up with
     * the key UMENG_CHANNEL.
     */
    private void noticeServiceInit(int id) {

        Map<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", application.getCurID() + "");
        mParam.put("minID", id + "");
        mParam.put("source", SystemUtils.getAppStoreName(this, "UMENG_CHANNEL"));
        Log.i("AppLog", "mystatus+++mParam===>" + mParam.toString());
        StringRequest req = new StringRequest(
                "https://api.photoalbum.example/YinianProject/app/ShowMe2ndVersion");
        req.setMethod(HttpMethods.Post).setParamMap(mParam);

        req.setHttpListener(new HttpListener<String>(true, false, true) { //设置监听器
            @Override
            public void onSuccess(String s, Response<String> r) {
                Log.i("AppLog", "mystatus===>" + s);

                YNStatusResponse statusResponse = gson.fromJson(s,
                        YNStatusResponse.class);

                // The null check covers a body from which Gson builds no object, such as an empty
                // string.
                if (statusResponse != null && statusResponse.getCode() == 0) {

                    // The response data is copied into a new list before it reaches the adapter.
                    List<YNStatus> items = new ArrayList<YNStatus>();

                    items.addAll(statusResponse.getData());

                    if (refresh) {
                        mAdapter.update(items);
                        mAdapter.notifyDataSetChanged();
                        refresh = false;
                    } else {
                        updateView(items);
                    }

                } else {
                    // A non-zero code resets the footer so a later scroll can retry the same page.
                    RecyclerViewStateUtils.setFooterViewState(album_status_list,
                            LoadingFooter.State.Normal);
                }

                // Dismissed on every response, including later pages where the dialog is already
                // closed.
                progressDrawableAlertDialog.dismiss();

            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                // On a network failure the footer is also reset to Normal so loading can be
                // retried.
                RecyclerViewStateUtils.setFooterViewState(album_status_list,
                        LoadingFooter.State.Normal);
                progressDrawableAlertDialog.dismiss();
            }
        });
        //使用非阻塞方式执行网络请求
        liteHttp.executeAsync(req);

    }

    // 获取用户信息
    private void getUserData() {

        // 申明给服务端传递的数据
        Map<String, String> mParam = new LinkedHashMap<String, String>();
        // Only the user id is sent; the response is read by hand with org.json rather than Gson.
        mParam.put("userid", application.getCurID() + "");
        StringRequest req = new StringRequest(
                "https://api.photoalbum.example/YinianProject/app/GetUserData");
        req.setMethod(HttpMethods.Post).setParamMap(mParam);

        req.setHttpListener(new HttpListener<String>(true, false, true) { // 设置监听器

            @Override
            public void onSuccess(String s, Response<String> r) {

                Log.i("AppLog", "getUserData===ss==>" + s);
                try {
                    JSONObject json = new JSONObject(s.toString());

                    String result = json.optString("msg");
                    // The count is shown only when msg is success and code is 0; anything else
                    // leaves the tip unchanged.
                    if (result.equals("success")) {
                        int code = json.optInt("code");

                        if (code == 0) { // 获取信息成功

                            JSONArray jsonArray = json.optJSONArray("data");
                            // The first data element's photo value fills the tip; a missing data
                            // array throws inside the try and is only printed.
                            JSONObject userobject = jsonArray.optJSONObject(0);

                            int photocount = userobject.optInt("photo");

                            user_status_tip.setText("相册已传照片" + photocount + "张");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking uses the simple class name and is paired with the end call in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
