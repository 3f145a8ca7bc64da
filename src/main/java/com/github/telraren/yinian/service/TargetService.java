/*
 * Looks up one official album by group id and makes it the app's current album. The GETTARALBUM
 * action sends the AddData string extra as the groupid parameter, together with the current user
 * id, to the single-album endpoint under BASE_URL. On a success code, the first returned album is
 * stored as the current album in YNSingleton and its group id as the application's current group.
 * A TARGET broadcast with no data then tells the UI to read them.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class TargetService extends BaseIntentService {
    public TargetService() {
        super("TargetService");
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
                case "com.github.telraren.GETTARALBUM":
                    // AddData here is a plain string holding the group id, unlike the list extra
                    // that NewsService puts under the same key.
                    String ids = intent.getExtras().getString("AddData");
                    getOfficialInfo(ids);
                    break;

            }
        }
    }

    private void getOfficialInfo(String ids){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", ids);
        mParam.put("userid", String.valueOf(application.getCurID()));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowSingleOfficialAlbum));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resOfficialGroup = gson.fromJson(s, YNAlbumResponse.class);

                        // A null parse result or a rejected code leaves the current album and
                        // group untouched and sends no broadcast.
                        if (resOfficialGroup == null || !ReqUtils.isSuccess(resOfficialGroup.getCode())){
                            return;
                        }

                        // Only the first album of the response is used; any further albums are
                        // ignored.
                        YNAlbum tarAlbum = resOfficialGroup.getData().get(0);
                        // Both the singleton and the application are updated before the broadcast,
                        // so a TARGET receiver sees the new current album and group id together.
                        YNSingleton.getInstance().setCurAlbum(tarAlbum);
                        application.setCurGid(tarAlbum.getGroupid());

                        sendBroadcast(new Intent("com.github.telraren.TARGET"));
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On failure the current album and group stay unchanged and no TARGET
                        // broadcast is sent.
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
