/*
 * Shows the user's albums on the home screen, with a placeholder when the user has none, plus a
 * message indicator and title-bar actions. onCreateView fires three independent async POSTs:
 * getYunData stores the background URL, showAlbumList fills the list, and showMessageNum sets the
 * message icon. Their responses may arrive in any order. The broadcast receiver reloads the list,
 * patches one album from YNSingleton's current album, runs the open and close animations or
 * refreshes the icon. Clicks reach getEvent through the @Event annotation. The list is mirrored
 * into YNSingleton whenever it is loaded and before the search page opens.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.CreateZoneActivity;
import com.github.telraren.yinian.activity.MessageCenterActivity;
import com.github.telraren.yinian.activity.PersonalCloudDiskActivity;
import com.github.telraren.yinian.activity.SearchZoneActivity;
import com.github.telraren.yinian.activity.SortUnderStandActivity;
import com.github.telraren.yinian.adapter.HomeAlbumListAdapter;
import com.github.telraren.yinian.bean.MsgCenter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNMsgCenterResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.view.CentralTractionButton;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeAlbumFragment extends BaseFragment {

    @ViewInject(R.id.rv_home_list_album)
    private RecyclerView rv_home_album;
    @ViewInject(R.id.ctt_main)
    private CentralTractionButton ctt_main;
    @ViewInject(R.id.home_list_album_null)
    private LinearLayout home_list_album_null;
    @ViewInject(R.id.homealbum_ic_message)
    private ImageView homealbum_ic_message;
    /**
     * Replaced with a new instance on each successful non-empty list load and null until then;
     * updateAlbum and the header helpers use whichever instance is current.
     */
    private HomeAlbumListAdapter adapter;

    private View view;
    /**
     * The list handed to each new adapter; successful loads clear and refill it in place.
     */
    private List<YNAlbum> albumList = new ArrayList<>();
    /**
     * Filled asynchronously by getYunData and left unchanged if that request fails or its response
     * cannot be parsed.
     */
    private String bgUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yn_fragment_homealbum, null);
        // The injected views must exist before initView and the network callbacks touch them.
        x.view().inject(this, view);
        getYunData();
        // Only the layout manager is set here; the adapter is attached later in the showAlbumList
        // callback.
        initView();
        showAlbumList();
        showMessageNum();
        return view;
    }

    /**
     * 刷新页面
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.UPDATEALBUMLIST":
                    showAlbumList();
                    break;
                case "com.github.telraren.GROUPQUIT":
                    showAlbumList();
                    break;
                case "com.github.telraren.ALERTGNAME":
                    // The argument picks which field is copied: true copies the name and false
                    // copies the picture.
                    updateAlbum(true);
                    break;
                case "com.github.telraren.ALERTGPIC":
                    updateAlbum(false);
                    break;
                case "com.github.telraren.ALBUMINIT":
                    showAlbumList();
                    break;
                case "HomeAlbumFragmentOpen":
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fragment_open));
                    break;
                case "HomeAlbumFragmentClose":
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fragment_close));
                    break;
                case "com.github.telraren.SHOWMESSAGENUM":
                    showMessageNum();
                    break;
            }
        }
    };

    private void initView() {
        rv_home_album.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_home_album.setHasFixedSize(true);
    }

    @Event({R.id.frg_creatalbum, R.id.title_percloud, R.id.title_search, R.id.title_saoyisao, R.id.ctt_main, R.id.home_list_album_null_sortabout, R.id.title_message, R.id.home_list_album_null_createalbum})
    private void getEvent(View v) {
        // Three of these ids open CreateZoneActivity with the same slide-in-from-bottom
        // transition.
        switch (v.getId()) {
            case R.id.ctt_main:
                intent2Activity(CreateZoneActivity.class);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.frg_creatalbum:
                intent2Activity(CreateZoneActivity.class);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.home_list_album_null_createalbum:
                intent2Activity(CreateZoneActivity.class);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.home_list_album_null_sortabout:
                intent2Activity(SortUnderStandActivity.class);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.title_saoyisao://扫一扫
                // Without camera permission only a toast is shown; otherwise a "mainerweima"
                // broadcast is sent to the activity.
                if (!SystemUtils.isCameraPerssion(getActivity())) {
                    showShortToast("未获取到相机权限，请到系统设置打开");
                } else {
                    getActivity().sendBroadcast(new Intent("mainerweima"));
                }
                break;
            case R.id.title_search:
                //清空缓存的相册列表信息
                YNSingleton.getInstance().clearAlbumList();
                // After the clear, the singleton holds the same albums shown here when the search
                // page opens.
                YNSingleton.getInstance().getAlbumList().addAll(albumList);
                intent2Activity(SearchZoneActivity.class);
                break;
            case R.id.title_percloud:
                // The cloud page opens only once application.mNativeImageListScanned is set, and a
                // snackbar asks the user to retry otherwise. bgUrl may still be null when the page
                // opens.
                if (application.mNativeImageListScanned) {
                    startActivity(new Intent(getActivity(), PersonalCloudDiskActivity.class).putExtra("bgUrl", bgUrl));
                } else {
                    showSnackbarToast(view.findViewById(R.id.rootview), "加载中，稍后再试 ..");
                }
                break;
            case R.id.title_message:
                intent2Activity(MessageCenterActivity.class);
                break;
        }

    }

    /**
     * Updates every entry that equals YNSingleton's current album, according to YNAlbum's equals.
     * The loop does not stop at the first match.
     */
    private void updateAlbum(boolean nameChanged) {
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).equals(YNSingleton.getInstance().getCurAlbum())) {
                if (nameChanged){
                    albumList.get(i).setGname(YNSingleton.getInstance().getCurAlbum().getGname());
                }else{
                    albumList.get(i).setGpic(YNSingleton.getInstance().getCurAlbum().getGpic());
                }
                // The header takes adapter row 0, so a header shifts every row by one. Example: a
                // match at index 2 with a header notifies row 3, and without a header it notifies
                // row 2.
                adapter.notifyItemChanged(adapter.getHeaderView() == null ? i : i + 1);
            }
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATEALBUMLIST");
        myIntentFilter.addAction("com.github.telraren.GROUPQUIT");
        myIntentFilter.addAction("com.github.telraren.ALERTGNAME");
        myIntentFilter.addAction("com.github.telraren.ALERTGPIC");
        myIntentFilter.addAction("com.github.telraren.ALBUMITEM");
        myIntentFilter.addAction("com.github.telraren.ALBUMINIT");
        myIntentFilter.addAction("HomeAlbumFragmentOpen");
        myIntentFilter.addAction("HomeAlbumFragmentClose");
        myIntentFilter.addAction("com.github.telraren.SHOWMESSAGENUM");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void showAlbumList() {
        LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        // The list is requested for the user ID held by the application object.
        parameter.put("userid", String.valueOf(application.getCurID()));
        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/app/ShowGroupWithTop")
                .setMethod(HttpMethods.Post)
                .setParamMap(parameter)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resp = gson.fromJson(s, YNAlbumResponse.class);
                        // Success is judged by ReqUtils.isSuccess here, while the other requests
                        // in this document compare the code with 0.
                        if (resp != null && ReqUtils.isSuccess(resp.getCode())) {
                            albumList.clear();
                            albumList.addAll(resp.getData());
                            // The singleton's list is cleared and then set from the response data,
                            // so it matches the list just loaded.
                            YNSingleton.getInstance().clearAlbumList();
                            YNSingleton.getInstance().setAlbumList(resp.getData());
                            if (albumList.size() > 0) {
                                home_list_album_null.setVisibility(View.GONE);
                                rv_home_album.setVisibility(View.VISIBLE);
                                ctt_main.setVisibility(View.VISIBLE);
                                // A new adapter is built on each successful load, so the header or
                                // footer below goes onto a fresh adapter.
                                adapter = new HomeAlbumListAdapter(String.valueOf(application.getCurID()), getActivity(), albumList);
                                rv_home_album.setAdapter(adapter);
                                // Three albums or fewer get a header, and four or more get a
                                // footer. Example: 3 albums get the header and 4 get the footer.
                                if (albumList.size() < 4) {
                                    setHeaderView(rv_home_album);
                                } else {
                                    setFooterView(rv_home_album);
                                }
                            } else {
                                // An empty result shows the placeholder and hides both the list
                                // and the central button.
                                rv_home_album.setVisibility(View.GONE);
                                ctt_main.setVisibility(View.GONE);
                                home_list_album_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On failure, nothing beyond the base class handling runs, so the current
                        // list and views stay as they are.
                        super.onFailure(e, response);

                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 显示用户消息
     */
    private void showMessageNum() {
        LinkedHashMap<String, String> pamars = new LinkedHashMap<>();
        pamars.put("userId", String.valueOf(application.getCurID()));
        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/msgCenter/getAllMsgStatus")
                .setMethod(HttpMethods.Post)
                .setParamMap(pamars)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNMsgCenterResponse resp = gson.fromJson(s, YNMsgCenterResponse.class);
                        if (resp != null && resp.getCode() == 0) {
                            // Only the first element of the response data is read.
                            MsgCenter msg = resp.getData().get(0);
                            // The "no messages" icon is shown only when all four counters are
                            // zero; any non-zero counter shows the other icon.
                            if (msg.getTx() == 0 && msg.getDz() == 0 && msg.getPl() == 0 && msg.getJf() == 0) {
                                homealbum_ic_message.setImageResource(R.drawable.menu_item_message_no);
                            } else {
                                homealbum_ic_message.setImageResource(R.drawable.menu_item_message_yes);
                            }
                        }

                    }
                });
        liteHttp.executeAsync(request);
    }

    private void setHeaderView(RecyclerView view) {
        // Inflating against the RecyclerView with attachToRoot false gives the header the layout
        // params of that parent without adding it to the view tree.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.home_list_album_head, view, false);
        adapter.setHeaderView(header);
    }

    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.home_list_album_foot, view, false);
        adapter.setFooterView(footer);
    }

    private void getYunData() {
        LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest("https://api.photoalbum.example/YinianProject/personal/getPersonalAlbum")
                .setMethod(HttpMethods.Post)
                .setParamMap(parameter)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject res = new JSONObject(s);
                            // optInt returns 0 when "code" is missing, so a response with no code
                            // is treated like code 0.
                            int code = res.optInt("code");
                            if (code == 0) {
                                // Reads "pepic" from the first element of the "data" array. Any
                                // exception during parsing is printed and leaves bgUrl unchanged.
                                JSONArray jArray = new JSONObject(s).optJSONArray("data");
                                bgUrl = jArray.optJSONObject(0).optString("pepic");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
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
