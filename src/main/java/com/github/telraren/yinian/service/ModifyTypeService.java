/*
 * For any intent it receives, posts the current group id from the application to a fixed
 * space-type endpoint. The intent's action and extras are not read, and a reply is only logged.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class ModifyTypeService extends BaseIntentService {
    public ModifyTypeService() {
        super("ModifyTypeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        modifyType();
    }

    /**
     * Builds a POST with the single "groupid" parameter and runs it asynchronously, so
     * onHandleIntent returns before the reply arrives; a failed request has no effect.
     */
    private void modifyType() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        //-----参数区域-----
        mParam.put("groupid",String.valueOf(application.getCurGid()));
        StringRequest req = new StringRequest("https://api.memories.example/YinianProject/yinian/ModifySpaceType")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        //网络请求成功回调
                        Log.d("applog","modifyType");
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        //网络请求失败回调
                    }
                });
        liteHttp.executeAsync(req);
    }
}
