/*
 * Loads official album lists for the current user into the shared YNSingleton and signals the UI
 * with a broadcast that carries no data. The GETOFFICIALALBUM action fetches all official albums
 * and GETNEWSTUDENT fetches the new-student albums. Each request POSTs only userid to its own
 * endpoint under BASE_URL. On a parsed success code, the returned albums are appended to the
 * matching singleton list before the update broadcast is sent, so receivers must read the
 * singleton rather than the intent.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class OfficialAlbumService extends BaseIntentService {
    public OfficialAlbumService() {
        super("OfficialAlbumService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.GETOFFICIALALBUM":
                    getAlbumListById();
                    break;
                case "com.github.telraren.GETNEWSTUDENT":
                    getNewStudentAlbumListById();
                    break;
            }
        }
    }

    /**
     * Sends userid as the only parameter, with no id or paging field.
     */
    private void getAlbumListById(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowAllOfficialAlbum));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resOfficialGroup = gson.fromJson(s, YNAlbumResponse.class);

                        if (resOfficialGroup == null || !ReqUtils.isSuccess(resOfficialGroup.getCode())){
                            return;
                        }


                        // addAll appends rather than replaces, and nothing here clears the list
                        // first, so a second successful call adds the returned albums again after
                        // the first batch. The list is filled before the broadcast, so a receiver
                        // reacting to UPDATEOFFICIALALBUM already sees the new entries.
                        YNSingleton.getInstance().getOfficialAlbumList().addAll(resOfficialGroup.getData());
                        sendBroadcast(new Intent("com.github.telraren.UPDATEOFFICIALALBUM"));
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On failure only a toast is shown, and the list stays unchanged with no
                        // broadcast sent.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);
    }

    private void getNewStudentAlbumListById(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowNewStudentAlbum));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resOfficialGroup = gson.fromJson(s, YNAlbumResponse.class);

                        if (resOfficialGroup == null || !ReqUtils.isSuccess(resOfficialGroup.getCode())){
                            return;
                        }

                        // Same append-then-broadcast order as for the official list, but into the
                        // singleton's new-student list and signalled by UPDATENEWSTUDENT.
                        YNSingleton.getInstance().getmNewStudentAlbumList().addAll(resOfficialGroup.getData());
                        sendBroadcast(new Intent("com.github.telraren.UPDATENEWSTUDENT"));
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        // The call returns before the response arrives; the singleton list is written later, from
        // the listener.
        liteHttp.executeAsync(req);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
