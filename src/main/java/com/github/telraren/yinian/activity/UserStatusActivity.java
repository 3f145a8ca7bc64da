/*
 * Shows one user's timeline of status items for an album, under a header with the user's avatar,
 * nickname and the album's photo count. onCreate reads the user and group IDs from the intent,
 * then starts three independent asynchronous POST requests: the user profile, the photo count, and
 * the first page of status items. A page either replaces the adapter contents (when refresh is
 * set) or goes through updateView, which appends it. When the list comes to rest with its last
 * item visible, the next page is requested with an ID the adapter derives from the items it
 * already holds. The footer's Loading state and the isBottom flag stop paging from running twice
 * or past the end.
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 其用户的相册时光轴
@ContentView(R.layout.yn_activity_user_status)
public class UserStatusActivity extends BaseActivity {

    @ViewInject(R.id.album_status_list)
    private RecyclerView album_status_list;
    @ViewInject(R.id.user_status_avatar)
    private SimpleDraweeView user_status_avatar;// 用户头像
    @ViewInject(R.id.user_status_name)
    private TextView user_status_name;// 用户昵称
    @ViewInject(R.id.user_status_tip)
    private TextView user_status_tip;// 提示相册总照片张数

    private UserStatusAdapter mAdapter;

    /**
     * Backing list handed to the adapter at construction; what the screen shows changes through
     * the adapter's update and addItemsFromBottom calls.
     */
    private List<YNStatus> groupStatusItems = new ArrayList<>();
    /**
     * When true, the next successful page replaces the adapter contents instead of being appended,
     * and the flag drops back to false after that replacement.
     */
    private boolean refresh = false;
    /**
     * Set once a page comes back empty; from then on the scroll listener returns before asking for
     * more.
     */
    private boolean isBottom;
    private ProgressDrawableAlertDialog progressDrawableAlertDialog;
    // 相册所属用户ID
    private String userid;
    // 相册ID: the oldest group pages (which opened MemberStatusActivity) name their group in "groupId"; the others mean the current album
    private String groupid;
    /**
     * Passed to the adapter at construction and left at 0 by everything here.
     */
    private int gcreater = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which already uses album_status_list.
        x.view().inject(this);// 注入onCreate
        // 业务代码
        userid = getIntent().getStringExtra("userid");// 相册所属用户ID
        // Without a "groupId" extra, the application's current group ID is turned into a string,
        // so 42 becomes "42".
        groupid = getIntent().hasExtra("groupId") ? getIntent().getStringExtra("groupId") : application.getCurGid() + "";
        initView();
        // The two header requests and the list request run side by side; each writes to its own
        // views, so their completion order does not matter.
        getUserData();
        GetSpaceMemberPhotoNum();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        album_status_list.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with attachToRoot false so the RecyclerView does not become its parent; the
        // adapter gets it as the header view.
        View v = LayoutInflater.from(this).inflate(
                R.layout.yn_activity_userstatus_top, album_status_list, false);
        org.xutils.x.view().inject(this, v);// 将 v 这个view 给注入了直接就可使用上面的注解

        mAdapter = new UserStatusAdapter(this, groupStatusItems,
                application.getCurID(), gcreater, v);
        album_status_list.setAdapter(mAdapter);

        album_status_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Loading more fires only when children exist, scrolling has stopped and the last
                // visible position reaches the final adapter position; with 21 items, seeing
                // position 20 triggers it.
                if ((visibleItemCount) > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition() >= totalItemCount - 1) {

                    if (isBottom) {
                        return;
                    }

                    LoadingFooter.State state = RecyclerViewStateUtils
                            .getFooterViewState(album_status_list);
                    // A Loading footer means a request is already in flight, so a second one is
                    // not started.
                    if (state == LoadingFooter.State.Loading) {
                        return;
                    }

                    // The footer switches to Loading at once, so further idle events return early
                    // during the 500 ms delay and the request itself.
                    RecyclerViewStateUtils.setFooterViewState(UserStatusActivity.this,
                            album_status_list, 20, LoadingFooter.State.Loading, null);

                    album_status_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadStatus(false);
                        }
                    }, 500);
                }
            }
        });

        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);// 进度对话框
        progressDrawableAlertDialog.show();

        // The first page sends minID 0; the dialog shown above is dismissed once the request
        // completes.
        noticeServiceInit(0);// 获取数据
    }


    /**
     * The parameter shadows the field of the same name: it only picks which ID the adapter returns
     * and does not make the response replace the list.
     */
    private void loadStatus(boolean refresh) {
        noticeServiceInit(mAdapter.getIdByDirection(refresh));
    }

    private void updateView(List<YNStatus> items) {// 不刷新的滑动加载数据
        // Items are appended before the size check, so an empty page adds nothing but still marks
        // the end of the list.
        mAdapter.addItemsFromBottom(items);

        if (items.size() == 0) {
            isBottom = true;
            RecyclerViewStateUtils.setFooterViewState(UserStatusActivity.this,
                    album_status_list, 10, LoadingFooter.State.TheEnd, null);
            return;
        }
        //noinspection unchecked
        RecyclerViewStateUtils.setFooterViewState(album_status_list, LoadingFooter.State.Normal);
    }

    // 获取数据 post groupid minID source userid
    private void noticeServiceInit(int minId) {
        // A LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap new_params = new LinkedHashMap();
        new_params.put("userid", userid);
        new_params.put("groupid", groupid);
        // The ID is sent as a decimal string, so 0 becomes "0".
        new_params.put("minID", minId + "");
        // 当前app的渠道
        new_params.put("source", SystemUtils.getAppStoreName(UserStatusActivity.this, "UMENG_CHANNEL"));
        StringRequest ssrquest = new StringRequest("https://api.app.example/YinianProject/app/ShowSpaceMemberEvents");
        ssrquest.setMethod(HttpMethods.Post);
        ssrquest.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String ss, Response<String> r) {
                Log.i("xjs", "userstatus===>" + ss);
                // 借用Gson直接返回对象
                YNStatusResponse yNStatusResponse = gson.fromJson(ss, YNStatusResponse.class);
                // Only code 0 updates the list; other codes leave the items as they are and reset
                // the footer.
                if (yNStatusResponse != null && yNStatusResponse.getCode() == 0) {
                    List<YNStatus> datas = new ArrayList<>();
                    // The returned items are copied into a new list before they reach the adapter.
                    datas.addAll(yNStatusResponse.getData());
                    if (refresh) {
                        mAdapter.update(datas);
                        mAdapter.notifyDataSetChanged();

                        refresh = false;
                    } else {
                        updateView(datas);
                    }
                } else {
                    //noinspection unchecked
                    RecyclerViewStateUtils.setFooterViewState(album_status_list, LoadingFooter.State.Normal);
                }
                // Dismissed after every reply, including later pages when the dialog is already
                // hidden; dismissing a hidden dialog does nothing.
                progressDrawableAlertDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                //noinspection unchecked
                RecyclerViewStateUtils.setFooterViewState(album_status_list, LoadingFooter.State.Normal);
                progressDrawableAlertDialog.dismiss();
            }
        });
        ssrquest.setParamMap(new_params);
        liteHttp.executeAsync(ssrquest);
    }

    private void GetSpaceMemberPhotoNum() {
        LinkedHashMap new_params = new LinkedHashMap();
        new_params.put("userid", userid);
        new_params.put("groupid", groupid);
        StringRequest photoNumReq = new StringRequest(
                "https://api.app.example/YinianProject/app/GetSpaceMemberPhotoNum");
        photoNumReq.setMethod(HttpMethods.Post);
        photoNumReq.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                try { // 测试传输数据正确
                    Log.i("xjs", "GetSpaceMemberPhotoNum===ss==>" + s);
                    // Bad JSON or a missing data array throws inside the try, and the exception is
                    // only logged, so the tip keeps its layout text.
                    JSONObject json = new JSONObject(s.toString());
                    String msg = json.optString("msg");
                    int code = json.optInt("code");
                    // Both msg "success" and code 0 are needed before the count is read.
                    if (msg.equals("success")) {// 传输成功
                        if (code == 0) {// 处理正常
                            JSONArray array = json.optJSONArray("data");// json中的data命名空间数组
                            JSONObject tmp = array.optJSONObject(0);
                            int num =  tmp.optInt("num");
                            // A num of 12 gives the text "当前相册已传照片12张".
                            user_status_tip.setText("当前相册已传照片" + num + "张");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        photoNumReq.setParamMap(new_params);
        liteHttp.executeAsync(photoNumReq);
    }

    private void getUserData() {

        LinkedHashMap new_params = new LinkedHashMap();
        new_params.put("userid", userid);

        StringRequest userDataReq = new StringRequest(
                "https://api.app.example/YinianProject/app/GetUserData");
        userDataReq.setMethod(HttpMethods.Post);
        userDataReq.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {

                try { // 测试传输数据正确
                    Log.i("xjs", "getUserData===ss==>" + s);
                    JSONObject json = new JSONObject(s.toString());
                    String msg = json.optString("msg");
                    int code = json.optInt("code");
                    if (msg.equals("success")) {// 传输成功
                        if (code == 0) {// 处理正常
                            JSONArray array = json.optJSONArray("data");// json中的data命名空间数组
                            // The profile is the first element of the data array.
                            JSONObject tmp = array.optJSONObject(0);
                            String upic= tmp.optString("upic");
                            String unickname= tmp.optString("unickname");
                            // upic is turned by YNUrlHelper into the URI string that Fresco loads
                            // into the avatar view.
                            ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(UserStatusActivity.this, upic)), user_status_avatar, UserStatusActivity.this);
                            user_status_name.setText(unickname);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userDataReq.setParamMap(new_params);
        liteHttp.executeAsync(userDataReq);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause's onPageEnd and onPause so Umeng measures time spent on this page.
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
