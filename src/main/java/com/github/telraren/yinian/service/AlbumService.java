/*
 * Loads data for the current user from the server (new-user flag, album list, profile and banner
 * lists) and announces each result by broadcast. onHandleIntent maps an action to one or two
 * request methods. GETALBUM starts the new-user check and the album-list fetch as independent
 * async requests, so their broadcasts can arrive in either order. Each method posts to an
 * endpoint, parses the reply with gson, and either broadcasts data as an AddData extra or stores
 * it on the application object or YNSingleton before sending an update action with no extras. Each
 * failure callback shows a connection toast.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNBanner;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNBannerResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The name passed to super becomes the IntentService worker thread name.
 */
public class AlbumService extends BaseIntentService {
    public AlbumService() {
        super("AlbumService");
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.GETALBUM":
                    getIsNewUser(); //判断是否是新添加用户，补充传递值。
                    // uid defaults to 0 when absent. The album list is requested for this uid,
                    // while the other requests here use application.getCurID().
                    int uid = intent.getIntExtra("uid", 0);
                    getAlbumListById(uid);
                    break;
                case "com.github.telraren.GETUSER":  //重新赋值
                    getUserInfo();
                    break;
                case "com.github.telraren.BANNER":  //轮播图
                    getBannerInfo();
                    break;
                case "activityBinner":
                    getactivityBinner();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends ISNEWUSER on every successful HTTP reply. AddData is false only when the body parses
     * and ReqUtils.isNewUser accepts its code; it is true otherwise, including when the body does
     * not parse. A network failure sends no broadcast.
     */
    private void getIsNewUser() {
        LinkedHashMap<String,String> mParam = new LinkedHashMap<>();
        mParam.put("userid",String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynJudgeUserIsNew)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true,false,true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCommonResponse isNewUser = gson.fromJson(s,YNCommonResponse.class);
                Intent upIntent = new Intent("com.github.telraren.ISNEWUSER");
                boolean isnew;
                if(isNewUser!=null && ReqUtils.isNewUser(isNewUser.getCode())){
                    isnew = false;
                }else{
                    isnew = true;
                }
                upIntent.putExtra("AddData", isnew);
                sendBroadcast(upIntent);
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

    /**
     * Posts the current userid to the main banner endpoint and, on a success code, broadcasts
     * BANNERUPDATE with an ArrayList copy of the banners under AddData.
     */
    private void getBannerInfo() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetMainBanner)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNBannerResponse resBanner = gson.fromJson(s, YNBannerResponse.class);
                if (resBanner != null && ReqUtils.isSuccess(resBanner.getCode())) {
                    List<YNBanner> bannerList = new ArrayList<>();
                    bannerList.addAll(resBanner.getData());
                    Intent upIntent = new Intent("com.github.telraren.BANNERUPDATE");
                    upIntent.putExtra("AddData", (Serializable) bannerList);
                    sendBroadcast(upIntent);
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
     * Refreshes the cached current user. Only the first element of the reply data is used. An
     * empty data list leaves the application user unchanged and sends no UPDATEUSER.
     */
    private void getUserInfo() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPerInfo)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                if (resUser != null && ReqUtils.isSuccess(resUser.getCode())) {
                    if (resUser.getData().size() > 0) {
                        application.setCurUser(resUser.getData().get(0));
                        sendBroadcast(new Intent("com.github.telraren.UPDATEUSER"));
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
     * On success the singleton album list is cleared and then refilled in place through
     * getAlbumList().addAll. UPDATEALBUM carries no extras, so receivers must read the list from
     * YNSingleton.
     */
    private void getAlbumListById(int uId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(uId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhoto)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlbumResponse resGroup = gson.fromJson(s, YNAlbumResponse.class);
                if (resGroup != null && ReqUtils.isSuccess(resGroup.getCode())) {
                    YNSingleton.getInstance().clearAlbumList();
                    YNSingleton.getInstance().getAlbumList().addAll(resGroup.getData());
                    sendBroadcast(new Intent("com.github.telraren.UPDATEALBUM"));
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }
   //活动轮播图
    private void getactivityBinner(){
        StringRequest req = new StringRequest("https://api.photoapp.example/AlbumProject/app/GetActivityList").setMethod(HttpMethods.Post);
        req.setHttpListener(new HttpListener<String>(true,false,true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNBannerResponse resBanner = gson.fromJson(s,YNBannerResponse.class);
                if(resBanner !=null && ReqUtils.isSuccess(resBanner.getCode())){
                    List<YNBanner> bannerList = new ArrayList<>();
                    bannerList.addAll(resBanner.getData());
                    Intent upIntent = new Intent("actitityBannerUpdate");
                    upIntent.putExtra("AddData", (Serializable) bannerList);
                    sendBroadcast(upIntent);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
