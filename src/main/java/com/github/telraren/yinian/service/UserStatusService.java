/*
 * Runs background user-profile and user-status requests, chosen by the action of each incoming
 * intent. Each request method posts form parameters to the base URL plus an endpoint path read
 * from string resources. It sends the request asynchronously through the inherited liteHttp client
 * and parses the reply with the inherited gson instance. Results go out as broadcasts: profile
 * data travels inside the intent, while the status list is first stored in YNSingleton and the
 * broadcast carries no extras. A failed request only shows a toast and broadcasts nothing.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNGetUserResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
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

public class UserStatusService extends BaseIntentService {

    public UserStatusService() {
        super("UserStatusService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // A missing "UserId" extra becomes 0 and a missing "ISME" extra becomes false, so a
            // request still goes out for user 0.
            int userid = intent.getExtras().getInt("UserId", 0);
            boolean isme = intent.getExtras().getBoolean("ISME");

            // Only two actions do anything; any other action is silently ignored.
            switch (action) {
                case "com.github.telraren.USERSTATUS":
                    // "LoadId" and "GroupId" also default to 0 when absent.
                    int sid = intent.getExtras().getInt("LoadId");
                    int sgroupid = intent.getExtras().getInt("GroupId");
                    getUserStatus(userid, sid, sgroupid, isme);
                    break;
                case "com.github.telraren.GETTOP":
                    // Both requests are asynchronous and independent, so the USERTOP and GETDATA
                    // broadcasts can arrive in either order, or only one of them if the other
                    // fails.
                    getUserTop(userid);
                    getUserData(userid);
                    break;
                default:
                    break;
            }
        }
    }

    private void getUserTop(final int userid) {
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userid));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        // Nothing is broadcast for a non-success code or an empty data list, and
                        // no toast is shown in that case either.
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode())) {
                            if(resUser.getData().size()>0) {
                                Intent upIntent = new Intent("com.github.telraren.USERTOP");
                                // The cast is needed because putExtra only takes Serializable
                                // values here, and it fails at runtime if the element type does
                                // not implement Serializable. Only the first element of the data
                                // list is sent.
                                upIntent.putExtra("AddData", (Serializable) resUser.getData().get(0));
                                sendBroadcast(upIntent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network failure leaves receivers waiting for a broadcast that never
                        // comes.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    private void getUserData(final int userid) {
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userid));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.GetUserData))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNGetUserResponse resUser = gson.fromJson(s, YNGetUserResponse.class);
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode())) {
                            if(resUser.getData().size()>0) {
                                Intent upIntent = new Intent("com.github.telraren.GETDATA");
                                // This uses the same rule as the head request: only the first
                                // returned record is broadcast, under the "UserGetData" key.
                                upIntent.putExtra("UserGetData", (Serializable) resUser.getData().get(0));
                                sendBroadcast(upIntent);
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
     * isme picks the endpoint and decides whether groupid is sent. For example, with isme false,
     * groupid 7, userid 3 and loadId 0, the posted parameters are groupid=7, userid=3, minID=0, in
     * that order because LinkedHashMap keeps insertion order.
     */
    private void getUserStatus(final int userid, final int loadId, int groupid, boolean isme) {
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        String urlAddress;
        if (isme) {
            urlAddress = getString(R.string.ynShowMeInfo);
        } else {
            mParam.put("groupid", String.valueOf(groupid));
            urlAddress = getString(R.string.ynShowMemberInfo);
        }
        mParam.put("userid", String.valueOf(userid));
        mParam.put("minID", String.valueOf(loadId));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + urlAddress)
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNStatusResponse resUserStatus = gson.fromJson(s, YNStatusResponse.class);
                        if (resUserStatus != null && ReqUtils.isSuccess(resUserStatus.getCode())) {
                            // The new list is copied, and the shared list is cleared before it is
                            // set. The singleton therefore holds only this response, replacing any
                            // earlier one.
                            final List<YNStatus> statusLists = new ArrayList<>();
                                statusLists.addAll(resUserStatus.getData());
                            YNSingleton.getInstance().clearStatusList();
                            YNSingleton.getInstance().setStatusList(statusLists);
                            // The broadcast carries no data, so receivers must read the list from
                            // YNSingleton after receiving it.
                            sendBroadcast(new Intent("com.github.telraren.USERSTATUSUPDATE"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        // executeAsync returns at once, so onHandleIntent finishes before the response is handled
        // in the listener.
        liteHttp.executeAsync(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
