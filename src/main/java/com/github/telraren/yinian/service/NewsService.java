/*
 * Fetches one of three news feeds (invites, comments or notices) for the current user and hands
 * the result to the UI by broadcast. onHandleIntent picks the feed from the intent action and
 * passes the NeedId and NeedType extras to the matching fetch method. That method POSTs userid, id
 * and type to an endpoint built from the BASE_URL resource plus a feed-specific path. The three
 * methods share one shape: parse the JSON with the inherited gson, stop silently on a null result
 * or a non-success code, copy the items into an ArrayList and broadcast them with an insert
 * direction derived from type. A network failure only shows a toast and sends no broadcast.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNNewsComment;
import com.github.telraren.yinian.bean.YNNewsInvite;
import com.github.telraren.yinian.bean.YNNewsNotice;
import com.github.telraren.yinian.entity.YNNewsCommentResponse;
import com.github.telraren.yinian.entity.YNNewsInviteResponse;
import com.github.telraren.yinian.entity.YNNewsNoticeResponse;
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

public class NewsService extends BaseIntentService {
    public NewsService() {
        super("NewsService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is dropped, and so is an action that matches none of the three cases.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.INVITENEWS":
                    // The extras are passed straight through. NeedId is read with getInt, so a
                    // missing key yields 0. NeedType sets both the server-side type parameter and,
                    // later, the insert direction.
                    int iid = intent.getExtras().getInt("NeedId");
                    String itype = intent.getExtras().getString("NeedType");
                    getNewsInvite(iid, itype);
                    break;
                case "com.github.telraren.COMMENTNEWS":
                    int cid = intent.getExtras().getInt("NeedId");
                    String ctype = intent.getExtras().getString("NeedType");
                    getNewsComment(cid, ctype);
                    break;
                case "com.github.telraren.NOTICENEWS":
                    int nid = intent.getExtras().getInt("NeedId");
                    String ntype = intent.getExtras().getString("NeedType");
                    getNewsNotice(nid, ntype);
                    break;
            }
        }
    }

    private void getNewsInvite(int needId, final String type){
        // LinkedHashMap keeps the parameters in insertion order (userid, id, type).
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("id", String.valueOf(needId));
        mParam.put("type", type);

        // The URL joins two string resources, so changing the server host only touches BASE_URL.
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetNewsInvite));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // A null parse result (for example from an empty body) or a code that
                        // ReqUtils.isSuccess rejects ends the callback with no broadcast and no
                        // toast. The UI therefore gets no signal on a server-side error.
                        YNNewsInviteResponse resNewsInvite = gson.fromJson(s, YNNewsInviteResponse.class);
                        if (resNewsInvite == null || !ReqUtils.isSuccess(resNewsInvite.getCode())){
                            return;
                        }

                        // The items are copied into an ArrayList because Intent.putExtra needs a
                        // Serializable. ArrayList is Serializable whatever List type getData
                        // returns, which is what the cast below relies on.
                        List<YNNewsInvite> inviteLists = new ArrayList<>();
                        inviteLists.addAll(resNewsInvite.getData());

                        // Direction tells the receiver where to insert the items. "refresh" gives
                        // AddFirst, while "initialize", "loading" and any other type keep the
                        // default AddLast. For example, type "loading" with 20 returned items
                        // broadcasts those 20 with AddLast.
                        String direction = "AddLast";
                        switch (type){
                            case "initialize":
                                direction = "AddLast";
                                break;
                            case "loading":
                                direction = "AddLast";
                                break;
                            case "refresh":
                                direction = "AddFirst";

                        }
                        // The receiver reads AddData and AddDirection from this INVITEUPDATE
                        // broadcast, so these extra keys must match on both sides.
                        Intent upIntent = new Intent("com.github.telraren.INVITEUPDATE");
                        upIntent.putExtra("AddData", (Serializable) inviteLists);
                        upIntent.putExtra("AddDirection", direction);
                        sendBroadcast(upIntent);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Failure shows a toast only, so a screen waiting for INVITEUPDATE
                        // receives nothing.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        // executeAsync returns at once, so onHandleIntent finishes before the response arrives.
        // The result reaches the UI only through the listener's broadcast or toast.
        liteHttp.executeAsync(req);
    }

    /**
     * Same flow as getNewsInvite, but against the ynGetNewsComment path, with the result broadcast
     * as COMMENTUPDATE using the same AddData and AddDirection keys.
     */
    private void getNewsComment(int needId, final String type){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("id", String.valueOf(needId));
        mParam.put("type", type);

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetNewsComment));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNNewsCommentResponse resNewsCom = gson.fromJson(s, YNNewsCommentResponse.class);
                        if (resNewsCom == null || !ReqUtils.isSuccess(resNewsCom.getCode())){
                            return;
                        }

                        List<YNNewsComment> commentLists = new ArrayList<>();
                        commentLists.addAll(resNewsCom.getData());

                        String direction = "AddLast";
                        // Same direction rule as for invites: only "refresh" turns AddLast into
                        // AddFirst.
                        switch (type){
                            case "initialize":
                                direction = "AddLast";
                                break;
                            case "loading":
                                direction = "AddLast";
                                break;
                            case "refresh":
                                direction = "AddFirst";

                        }
                        Intent upIntent = new Intent("com.github.telraren.COMMENTUPDATE");
                        upIntent.putExtra("AddData", (Serializable) commentLists);
                        upIntent.putExtra("AddDirection", direction);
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
     * Same flow again, against the ynGetNewsNotice path, with the result broadcast as
     * NOTICEUPDATE.
     */
    private void getNewsNotice(int needId, final String type){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("id", String.valueOf(needId));
        mParam.put("type", type);

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetNewsNotice));
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNNewsNoticeResponse resNewsNotice = gson.fromJson(s, YNNewsNoticeResponse.class);
                        if (resNewsNotice == null || !ReqUtils.isSuccess(resNewsNotice.getCode())){
                            return;
                        }

                        List<YNNewsNotice> noticeLists = new ArrayList<>();
                        noticeLists.addAll(resNewsNotice.getData());

                        String direction = "AddLast";
                        // As in the other two feeds, an unknown type falls through every case and
                        // keeps AddLast.
                        switch (type){
                            case "initialize":
                                direction = "AddLast";
                                break;
                            case "loading":
                                direction = "AddLast";
                                break;
                            case "refresh":
                                direction = "AddFirst";

                        }
                        Intent upIntent = new Intent("com.github.telraren.NOTICEUPDATE");
                        upIntent.putExtra("AddData", (Serializable) noticeLists);
                        upIntent.putExtra("AddDirection", direction);
                        sendBroadcast(upIntent);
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
