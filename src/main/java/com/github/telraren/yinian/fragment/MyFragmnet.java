/*
 * Builds the "我的" profile page: it inflates the layout, binds its rows to activities, and fills
 * the header, counts, preview thumbnails and storage text from asynchronous POST requests sent
 * through liteHttp. Each request callback parses JSON with gson and writes straight into view
 * fields that initView sets during onCreateView, so those fields must exist before any request or
 * broadcast runs. avatarReceiver is registered in onActivityCreated and unregistered in onDestroy;
 * while registered, it reloads parts of the page when actions arrive. The static avatarPic and
 * nickname are shared with other classes and are only written by getUserTop when it runs without
 * modify.
 */
package com.github.telraren.yinian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumkefuActivity;
import com.github.telraren.yinian.activity.AwardActivity;
import com.github.telraren.yinian.activity.CouponListActivity;
import com.github.telraren.yinian.activity.LocalBackUpActivity;
import com.github.telraren.yinian.activity.NewsActivity;
import com.github.telraren.yinian.activity.OrderListActivity;
import com.github.telraren.yinian.activity.ProfileActivity;
import com.github.telraren.yinian.activity.SettingActivity;
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.bean.YNUserData;
import com.github.telraren.yinian.bean.YNUserStorageAward;
import com.github.telraren.yinian.bean.YNUserStoragePlace;
import com.github.telraren.yinian.entity.YNGetUserResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment for the user's own page; it handles clicks on its rows itself, and the avatar gets its
 * own listener.
 */
public class MyFragmnet extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar path from the last full header load; static, so it outlives this fragment instance
     * and is only updated when getUserTop runs with modify false.
     */
    public static String avatarPic;
    /**
     * Nickname from the last full header load, kept static alongside avatarPic.
     */
    public static String nickname;
    /**
     * The background drawee is looked up twice under the same id, so iv_user_status_album_top and
     * mUserStatusBG refer to one view.
     */
    private SimpleDraweeView iv_user_status_avatar, iv_user_status_album_top;
    private TextView titlt_top;
    private View view;
    private TextView tv_user_status_nickname, tv_user_status_msg, tv_space;
    private SimpleDraweeView mUserStatusBG;
    /**
     * Vertical layout manager created in initView; this class does not attach it to any list.
     */
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private RelativeLayout rl_news, rl_mymemory, rl_myspace, rl_import, rl_setting, rl_order, rl_advice;
    private ImageView iv_news_point, iv_top_setting, iv_space;
    private SimpleDraweeView preview_first, preview_second, preview_third;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout root gets no parent layout params; every view
        // field is then resolved from this view in initView.
        view = inflater.inflate(R.layout.fragment_my, null);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers here rather than in onCreateView; onDestroy unregisters the same receiver, so
        // the two calls must stay paired.
        registerBoradcastReceiver();

        // The stored "getSpace" flag sets the reward marker's first state; initIsAward later
        // overwrites it from the server.
        boolean getSpace = SpUtils.getBoolean(getActivity(), "getSpace");

        if (getSpace) {
            iv_space.setVisibility(View.VISIBLE);
        } else {
            iv_space.setVisibility(View.GONE);
        }

        // The parent's onActivityCreated runs only after the receiver and marker are set up.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        // One filter covers every action that avatarReceiver's switch handles; an action added
        // there must also be added here, or it is never delivered.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("avatar");
        myIntentFilter.addAction("com.github.telraren.ALERTMEBG");
        myIntentFilter.addAction("com.github.telraren.ACTIONMYMESSAGENUMS");
        myIntentFilter.addAction("com.github.telraren.ALBUMINIT");
        myIntentFilter.addAction("com.github.telraren.DELETELIST");
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myIntentFilter.addAction("rl_myspace.location");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(avatarReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(avatarReceiver, myIntentFilter);
        }
    }

    /**
     * 获取用户动态中的前三张缩略图并显示为预览
     *
     * @param userid 用户id
     * @param loadId 起始的minID
     */
    private void getUserStatus(int userid, int loadId) {
        // Insertion order is kept, so userid is sent before minID.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();//设置参数
        String urlAddress = getString(R.string.ynShowMeInfo);
        mParam.put("userid", String.valueOf(userid));
        mParam.put("minID", String.valueOf(loadId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + urlAddress)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // A null parse result or a failing code leaves the previews unchanged.
                        YNStatusResponse resUserStatus = gson.fromJson(s, YNStatusResponse.class);
                        if (resUserStatus != null && ReqUtils.isSuccess(resUserStatus.getCode())) {
                            List<YNStatus> statusLists = new ArrayList<YNStatus>();
                            statusLists.addAll(resUserStatus.getData());

                            // Collects thumbnail URLs in status order; only the first three are
                            // used below.
                            List<String> urlList = new ArrayList<String>();
                            for (int i = 0; i < statusLists.size(); i++) {
                                // The break ends only the current status's thumbnails once three
                                // are held. Example: statuses with thumbnails [a,b] and [c,d] give
                                // a and b, then c reaches three, so the previews become a, b, c.
                                for (int j = 0; j < statusLists.get(i).getThumbnail().size(); j++) {
                                    String url = statusLists.get(i).getThumbnail().get(j);
                                    urlList.add(url);
                                    if (urlList.size() >= 3) {
                                        break;
                                    }
                                }

                            }

                            if (urlList.size() >= 3) {
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(0)), preview_first, getActivity());
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(1)), preview_second, getActivity());
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(2)), preview_third, getActivity());

                            } else if (urlList.size() == 2) {
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(0)), preview_first, getActivity());
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(1)), preview_second, getActivity());
                            } else if (urlList.size() == 1) {
                                ImageOptHelper.showFrescoStatus(Uri.parse(urlList.get(0)), preview_first, getActivity());
                            }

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
     * Reloads header, counts, previews and storage for the current user; in this class it is only
     * called when a connectivity change broadcast arrives.
     */
    private void init() {
        getUserTop(application.getCurID(), false);
        getUserData(application.getCurID());
        // A minID of 0 asks for the statuses from the start.
        getUserStatus(application.getCurID(), 0);
        initGetSpace();
    }

    private void initView() {

        tv_user_status_msg = (TextView) view.findViewById(R.id.tv_user_status_msg);
        tv_user_status_msg.setVisibility(View.VISIBLE);
        mUserStatusBG = (SimpleDraweeView) view.findViewById(R.id.iv_user_status_album_top);
        iv_user_status_avatar = (SimpleDraweeView) view.findViewById(R.id.iv_user_status_avatar);
        iv_user_status_album_top = (SimpleDraweeView) view.findViewById(R.id.iv_user_status_album_top);
        tv_user_status_nickname = (TextView) view.findViewById(R.id.tv_user_status_nickname);
        iv_space = (ImageView) view.findViewById(R.id.iv_space);

        // Built with a vertical orientation but not given to any view in this class.
        mLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rl_news = (RelativeLayout) view.findViewById(R.id.rl_news);
        rl_mymemory = (RelativeLayout) view.findViewById(R.id.rl_mymemory);
        rl_myspace = (RelativeLayout) view.findViewById(R.id.rl_myspace);
        rl_import = (RelativeLayout) view.findViewById(R.id.rl_import);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        iv_news_point = (ImageView) view.findViewById(R.id.iv_news_point);
        titlt_top = (TextView) view.findViewById(R.id.titlt_top);

        preview_first = (SimpleDraweeView) view.findViewById(R.id.preview_first);
        preview_second = (SimpleDraweeView) view.findViewById(R.id.preview_second);
        preview_third = (SimpleDraweeView) view.findViewById(R.id.preview_third);
        tv_space = (TextView) view.findViewById(R.id.tv_space);

        iv_top_setting = (ImageView) view.findViewById(R.id.iv_top_setting);
        rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        rl_advice = (RelativeLayout) view.findViewById(R.id.rl_advice);

        // Loads the title font from assets each time the view is created.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fzqk.ttf");
        titlt_top.setTypeface(typeface);
        titlt_top.setText("我的");


        view.findViewById(R.id.rl_coupon).setOnClickListener(this);
        rl_news.setOnClickListener(this);
        rl_mymemory.setOnClickListener(this);
        rl_myspace.setOnClickListener(this);
        rl_import.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        iv_top_setting.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_advice.setOnClickListener(this);
        // The avatar opens the profile screen directly instead of going through onClick's switch.
        iv_user_status_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent2Activity(ProfileActivity.class);
            }
        });


    }

    /**
     * Each row opens its screen through intent2Activity, or through an explicit intent for the
     * memory row. Four rows also send a "record" broadcast whose key names the row and whose value
     * is 1.
     */
    @Override
    public void onClick(View v) {
        Intent statintent;
        switch (v.getId()) {
            case R.id.iv_top_setting:
                intent2Activity(SettingActivity.class);
                break;


            case R.id.rl_news:
                intent2Activity(NewsActivity.class);
                // Sent after the activity starts; whoever listens for "record" receives the key
                // and value.
                statintent = new Intent("record");
                statintent.putExtra("key", "消息中心_4");
                statintent.putExtra("value", 1);
                getActivity().sendBroadcast(statintent);

                break;
            case R.id.rl_mymemory:
                Intent intent = new Intent(getContext(), UserStatusActivity.class);
                // Resets the current group id to 0 before opening the user's own status list,
                // which receives the current user id and isme=true.
                application.setCurGid(0);
                intent.putExtra("userId", application.getCurID());
                intent.putExtra("isme", true);
                startActivity(intent);


                statintent = new Intent("record");
                statintent.putExtra("key", "我的回忆_4");
                statintent.putExtra("value", 1);
                getActivity().sendBroadcast(statintent);
                break;
            case R.id.rl_myspace:
                intent2Activity(AwardActivity.class);

                statintent = new Intent("record");
                statintent.putExtra("key", "我的空间_4");
                statintent.putExtra("value", 1);
                getActivity().sendBroadcast(statintent);

                break;
            case R.id.rl_import:
                intent2Activity(LocalBackUpActivity.class);


                statintent = new Intent("record");
                statintent.putExtra("key", "私人相册_4");
                statintent.putExtra("value", 1);
                getActivity().sendBroadcast(statintent);


                break;

            case R.id.rl_order:
                intent2Activity(OrderListActivity.class);
                break;

            case R.id.rl_coupon:
                intent2Activity(CouponListActivity.class);
                break;

            case R.id.rl_advice:
                intent2Activity(AlbumkefuActivity.class);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Removes this fragment from the application's mActivitys collection, then drops the
        // receiver registered in onActivityCreated.
        BaseApplication.getInstance().mActivitys.remove(this);
        getContext().unregisterReceiver(avatarReceiver);
    }

    /**
     * Loads the header for a user. The blurred background is always replaced. Only when modify is
     * false are the static avatarPic and nickname, the avatar image and the nickname text also
     * updated; the background-change broadcast passes true so that only the background reloads.
     */
    private void getUserTop(int userid, final boolean modify) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();//设置参数
        mParam.put("userid", String.valueOf(userid));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        // An empty data list is skipped, so only the first user entry is read.
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode()) && resUser.getData().size() > 0) {
                            YNUser user = resUser.getData().get(0);
                            // The raw background and avatar values are turned into full URLs
                            // through YNUrlHelper before being parsed.
                            Uri bgUri = Uri.parse(YNUrlHelper.getStatusBlur(getContext(), user.getUbackground()));
                            ImageOptHelper.showFrescoAvatar(bgUri, mUserStatusBG, getContext());
                            if (!modify) {
                                MyFragmnet.avatarPic = user.getUpic();
                                MyFragmnet.nickname = user.getUnickname();
                                Uri avatarUri = Uri.parse(YNUrlHelper.getAvatarUrl(getContext(), user.getUpic()));
                                ImageOptHelper.showFrescoAvatar(avatarUri, iv_user_status_avatar, getContext());
                                tv_user_status_nickname.setText(user.getUnickname());
                            }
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
     * 获取主页顶部的Album/image/itme数目
     *
     * @param userid 用户id
     */
    private void getUserData(int userid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();//设置参数
        mParam.put("userid", String.valueOf(userid));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.GetUserData))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Fills the summary line with album, photo and event counts from the first
                        // data entry.
                        YNGetUserResponse resUser = gson.fromJson(s, YNGetUserResponse.class);
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode()) && resUser.getData().size() > 0) {
                            YNUserData ynUserData = resUser.getData().get(0);
                            // Each count defaults to "0" and is replaced only by a non-null,
                            // non-empty value. Example: album null, photo "12", event "" gives
                            // "已加入0个相册,12个瞬间,0个时刻".
                            String album = "0";
                            String photo = "0";
                            String event = "0";


                            if (ynUserData.getAlbum() != null && !ynUserData.getAlbum().equals("")) {
                                album = ynUserData.getAlbum();
                            }
                            if (ynUserData.getPhoto() != null && !ynUserData.getPhoto().equals("")) {
                                photo = ynUserData.getPhoto();
                            }
                            if (ynUserData.getEvent() != null && !ynUserData.getEvent().equals("")) {
                                event = ynUserData.getEvent();
                            }

                            tv_user_status_msg.setText("已加入" + album + "个相册," + photo + "个瞬间," + event + "个时刻");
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
     * Handles every action added in registerBoradcastReceiver, mostly by rerunning one of the
     * loaders; it runs on the main thread, so it updates views directly.
     */
    BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "avatar":
                    String avatarUri = intent.getStringExtra("avatarUri");
                    // The extra is a local file path, so the file scheme is added before showing
                    // it without a network request.
                    ImageOptHelper.showFrescoNative(Uri.parse("file://" + avatarUri), iv_user_status_avatar, getContext());
                    break;

                case "com.github.telraren.ALERTMEBG":
                    // Passes true so that only the background reloads and the avatar set locally
                    // is left in place.
                    getUserTop(application.getCurID(), true);
                    break;

                case "com.github.telraren.ACTIONMYMESSAGENUMS":
                    // Reads the message state that other code stores in the "mymsg" preferences;
                    // the red dot depends only on the three boolean flags, not on the counts.
                    SharedPreferences preferences = context.getSharedPreferences("mymsg", Context.MODE_PRIVATE);
                    boolean invitebb = preferences.getBoolean("invitebb", false);
                    boolean commentbb = preferences.getBoolean("commentbb", false);
                    boolean notifybb = preferences.getBoolean("notifybb", false);

                    int invitenum = preferences.getInt("invitenum", 0);
                    int commentnum = preferences.getInt("commentnum", 0);
                    int notifynum = preferences.getInt("notifynum", 0);
                    int i = invitenum + commentnum + notifynum;


                    if (invitebb || commentbb || notifybb) {
                        iv_news_point.setVisibility(View.VISIBLE);//有新消息时显示红点
                    } else {
                        iv_news_point.setVisibility(View.GONE);
                    }

                    // The message update also refreshes the storage reward marker.
                    initIsAward();
                    break;

                case "com.github.telraren.ALBUMINIT":
                    // Album membership changed, so only the counts line is reloaded.
                    getUserData(application.getCurID());
                    break;

                case "com.github.telraren.DELETELIST":
                    // After a delete, the storage usage text is reloaded.
                    initGetSpace();
                    break;
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    // A connectivity change reloads the whole page through init.
                    init();
                    break;
                case "rl_myspace.location":
                    // Only logs the row's on-screen position and its top and bottom edges; nothing
                    // on the page changes.
                    int location[] = new int[2];
                    rl_myspace.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    Log.i("xjs", "x:" + x + "y:" + y);
                    Log.i("xjs", "top:" + rl_myspace.getTop() + "bottom:" + rl_myspace.getBottom());
                    break;
            }
        }
    };

    /**
     * 获取储存的使用空间
     */
    private void initGetSpace() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();//设置参数
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUserData))
                .setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUserStoragePlace userStoragePlace = gson.fromJson(s, YNUserStoragePlace.class);

                        // Unlike the other loaders, this does not check the response code, only
                        // that data is present.
                        if (userStoragePlace != null && userStoragePlace.getData().size() != 0) {

                            // Both values go through getSpaceToGB and are then cut at the decimal
                            // point instead of rounded. Example: 1572864 gives 1.5, shown as "1",
                            // so a total of 3145728 with that usage reads "1/3G".
                            double totalSpace = getSpaceToGB(userStoragePlace.getData().get(0).getUtotalspace());
                            double useSpace = getSpaceToGB(userStoragePlace.getData().get(0).getUusespace());
                            String sTotalSpace = String.valueOf(totalSpace);
                            String sUseSpace = String.valueOf(useSpace);
                            String[] splitTotalSpace = sTotalSpace.split("\\.");
                            String[] splitUseSpace = sUseSpace.split("\\.");
                            tv_space.setText(splitUseSpace[0] + "/" + splitTotalSpace[0] + "G");

                        }

                        // The parent listener's onSuccess runs after the text is set.
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Divides by 1024 twice; for example, 2097152 becomes 2.0.
     */
    private double getSpaceToGB(double totalSpace) {
        return totalSpace / 1024 / 1024;
    }

    /**
     * 判断是否显示空间奖励的红点
     */
    private void initIsAward() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();//设置参数
        mParam.put("userid", String.valueOf(application.getCurID()));

        // The only request in this class that uses a fixed full URL instead of BASE_URL plus a
        // string resource.
        StringRequest req = new StringRequest("https://api.memories.example/YinianProject/yinian/UserStoragePlaceCondition")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUserStorageAward storageAward = gson.fromJson(s, YNUserStorageAward.class);
                        // An empty or missing data list leaves the marker as it was.
                        if (storageAward != null && storageAward.getData().size() != 0) {
                            int uInviteReward = storageAward.getData().get(0).getUInviteReward();
                            int uCreateReward = storageAward.getData().get(0).getUCreateReward();
                            int uJoinReward = storageAward.getData().get(0).getUJoinReward();
                            if (uInviteReward == 2 || uCreateReward == 2 || uJoinReward == 2) {
                                iv_space.setVisibility(View.VISIBLE);
                            } else {
                                iv_space.setVisibility(View.GONE);
                            }

                        }
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);
    }

    /**
     * Starts page and session tracking in the analytics agent, which onPause ends; it also
     * refreshes storage each time the page becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(getContext());          //统计时长
        initGetSpace();

        // The stored "message" flag sets the red dot on resume, and the message-count broadcast
        // can change it later from the three preference flags.
        boolean message = SpUtils.getBoolean(getActivity(), "message");

        if (message) {
            iv_news_point.setVisibility(View.VISIBLE);
        } else {
            iv_news_point.setVisibility(View.GONE);
        }

    }

    /**
     * Ends the analytics tracking that onResume started, in the same page-then-session order.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getContext());
    }


}
