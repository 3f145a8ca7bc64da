/*
 * Sends a like or unlike for an event when it receives DOLICK. onHandleIntent passes the LoadId
 * and NeedType extras to doELike. doELike posts them with the current user id to the like
 * endpoint. A reply code that ReqUtils rejects shows an operation-failed toast, and a network
 * failure shows the connection toast. Success sends no broadcast, so callers must update their own
 * state.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class DoLikeService extends BaseIntentService {
    public DoLikeService() {
        super("DoLikeService");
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
                case "com.github.telraren.DOLICK":
                    // LoadId is read with getString here, unlike the int LoadId in the other
                    // services. A sender that puts an int gets null back from Bundle.getString.
                    String eventid = intent.getExtras().getString("LoadId");
                    String type = intent.getExtras().getString("NeedType");
                    doELike(eventid,type);
                    break;
                default:
                    break;
            }
        }
    }


    public void doELike(String eventid, String type) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("eventid", eventid);
        // type is forwarded unchanged as the type parameter; this method sends the same request
        // for like and unlike.
        mParam.put("type", type);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynLikeAndUnlike)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCommonResponse resIsLike = gson.fromJson(s, YNCommonResponse.class);
                // Only a rejected code produces feedback; a successful reply is silent.
                if (!ReqUtils.isSuccess(resIsLike.getCode())){
                    showToast("操作失败");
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
