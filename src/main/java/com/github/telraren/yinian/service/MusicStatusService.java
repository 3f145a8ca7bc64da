/*
 * Asks the server for a group's music album status when it receives a MUSICSTATUS intent carrying
 * a "GroupId" extra, and announces success with a MUSICSTATUSUPDATE broadcast. The request runs
 * asynchronously, so the intent worker returns at once; other actions are ignored.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNMusicStatusResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class MusicStatusService extends BaseIntentService {
    public MusicStatusService() {
        super("MusicStatusService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Read for every action, before the switch; when the key is absent from the extras it
            // gives 0.
            int groupid = intent.getExtras().getInt("GroupId");
            switch (action) {
                case "com.github.telraren.MUSICSTATUS":
                    getMusicStatus(groupid);
                    break;
            }
        }
    }

    /**
     * Posts the id as "groupid". The broadcast carries nothing from the response, so receivers
     * have to fetch what they need themselves. A non-success code is dropped silently, and only a
     * transport failure shows a toast.
     */
    private void getMusicStatus(int groupId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(groupId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowMusicAlbums))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNMusicStatusResponse resMusicStatus = gson.fromJson(json, YNMusicStatusResponse.class);
                        // Gson returns null for an empty body, so this check keeps getCode from
                        // being called on nothing.
                        if (null!=resMusicStatus) {
                            if (ReqUtils.isSuccess(resMusicStatus.getCode())) {
                                sendBroadcast(new Intent("com.github.telraren.MUSICSTATUSUPDATE"));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
