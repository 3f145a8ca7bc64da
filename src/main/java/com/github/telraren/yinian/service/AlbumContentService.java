/*
 * Fetches album content for one group from the server and reports each result by broadcast.
 * onHandleIntent reads the group id and the extras for each action, then calls one of five
 * loaders. Each loader posts a parameter map to BASE_URL plus an endpoint string resource and
 * parses the JSON reply with gson. On a success code it broadcasts the data as an AddData extra,
 * or hands statuses to YNSingleton and members to the application object. Requests go through
 * executeAsync, so replies arrive in callbacks after onHandleIntent has returned.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNStatusList;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumMemberResponse;
import com.github.telraren.yinian.entity.YNPhotoResponse;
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

/**
 * The name passed to super becomes the IntentService worker thread name; intents are handled one
 * at a time on that thread.
 */
public class AlbumContentService extends BaseIntentService {
    public AlbumContentService() {
        super("AlbumContentService");
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored. Every action needs the extras bundle, because GroupId is read
        // before dispatch; a missing GroupId reads as 0 through the Bundle.getInt default.
        if (intent != null) {
            final String action = intent.getAction();
            int groupid = intent.getExtras().getInt("GroupId");
            // Actions not listed fall through to default and do nothing.
            switch (action) {
                case "com.github.telraren.ALBUMWALL":
                    // NeedType picks the wall load mode that getAlbumWall maps to an insert
                    // direction; LoadId is sent as the id parameter.
                    String wtype = intent.getExtras().getString("NeedType");
                    int wid = intent.getExtras().getInt("LoadId");
                    getAlbumWall(groupid,wtype,wid);
                    break;
                case "com.github.telraren.ALBUMSTATUS":
                    int sid = intent.getExtras().getInt("LoadId");
                    getAlbumStatus(groupid,sid);
                    break;
                case "com.github.telraren.OFFICIALALBUMSTATUS":
                    int oid = intent.getExtras().getInt("LoadId");
                    String otype = intent.getExtras().getString("NeedType");
                    // IsInAlbum defaults to 1 when absent, which keeps the member endpoint; only
                    // an explicit 0 switches endpoints. isTop defaults to false and is returned
                    // unchanged in the reply broadcast.
                    int isIn = intent.getExtras().getInt("IsInAlbum",1);
                    boolean isTop = intent.getExtras().getBoolean("isTop");
                    getOfficialAlbumStatus(groupid,oid,otype,isIn,isTop);
                    break;
                case "com.github.telraren.ALBUMMEMBER":
                    getAlbumMember(groupid);
                    break;
                case "com.github.telraren.ALBUMSTATUSREFRESH":
                    // For refresh, LoadId is sent as maxEventID rather than minID.
                    int reid = intent.getExtras().getInt("LoadId");
                    getAlbumStatusRefresh(groupid,reid);
                default:
                    break;
            }
        }
    }

    //下拉刷新
    private void getAlbumStatusRefresh(int groupId,int loadId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(groupId));
        mParam.put("maxEventID", String.valueOf(loadId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGroupInfoRefresh)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNStatusResponse resAlbumStatusRe = gson.fromJson(s, YNStatusResponse.class);
                if (resAlbumStatusRe != null && ReqUtils.isSuccess(resAlbumStatusRe.getCode())) {
                    // The reply data is copied into an ArrayList so the Serializable cast on
                    // putExtra is backed by a type known to be serializable.
                    List<YNStatus> statusLists = new ArrayList<>();
                    statusLists.addAll(resAlbumStatusRe.getData());
                    Intent upIntent = new Intent("com.github.telraren.STATUSUPDATEREFRESH");
                    upIntent.putExtra("AddData", (Serializable) statusLists);
                    sendBroadcast(upIntent);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A network or HTTP failure only shows a connection toast; nothing is broadcast,
                // so listeners get no signal.
                showToast("访问失败，请检查网络连接状况");
            }
        });
        // executeAsync returns at once; onSuccess or onFailure runs later, when the reply arrives.
        liteHttp.executeAsync(req);
    }

    //相册时间轴
    private void getAlbumStatus(int groupId,int loadId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("groupid", String.valueOf(groupId));
        mParam.put("minID", String.valueOf(loadId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowGroupInfo)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("yuhao","timeline===status==>" + s);
                YNStatusResponse resAlbumStatus = gson.fromJson(s, YNStatusResponse.class);
                if (resAlbumStatus != null && ReqUtils.isSuccess(resAlbumStatus.getCode())) {
                    List<YNStatus> statusLists = new ArrayList<>();
                    statusLists.addAll(resAlbumStatus.getData());
                    // clearStatusList runs before setStatusList, so the singleton is set from an
                    // empty state with this page only.
                    YNSingleton.getInstance().clearStatusList();
                    YNSingleton.getInstance().setStatusList(statusLists);
                    YNStatusList ynStatusList = new YNStatusList();
                    ynStatusList.getYNStatuslist().addAll(statusLists);
                    sendBroadcast(new Intent("com.github.telraren.STATUSUPDATE"));
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A failure here is only logged; no toast and no broadcast.
                Log.i("xjs","ffffff");
            }
        });
        liteHttp.executeAsync(req);
    }

    //官方相册时间轴
    private void getOfficialAlbumStatus(int groupId,int loadId,String type,int isIn, final boolean isTop) {
        String address = getString(R.string.ynShowOfficialAlbum);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        if(isIn==0){
             address = getString(R.string.ynShowOfficialAlbumWhenNotIn);
        }else{
            mParam.put("userid", String.valueOf(application.getCurID()));
        }
        mParam.put("groupid", String.valueOf(groupId));
        mParam.put("eventid", String.valueOf(loadId));
        mParam.put("sign", type);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + address).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("xjs","offficessssss====>"+s);
                YNStatusResponse resOfficialStatus = gson.fromJson(s, YNStatusResponse.class);
                if (resOfficialStatus != null && ReqUtils.isSuccess(resOfficialStatus.getCode())) {
                    List<YNStatus> statusLists = new ArrayList<>();
                    statusLists.addAll(resOfficialStatus.getData());
                    // Unlike getAlbumStatus, clearStatusList is not called before setStatusList
                    // here.
                    YNSingleton.getInstance().setStatusList(statusLists);
                    Intent upIntent = new Intent("com.github.telraren.OFFICIALSTATUSUPDATE");
                    // isTop is copied back so the receiver can tell which request this reply
                    // answers.
                    upIntent.putExtra("isTop",isTop);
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
     * Posts groupid, type and id for a page of wall photos. On success it sends the same photos
     * and direction twice, under WALLUPDATE and under Transfer, so receivers on either action get
     * the payload.
     */
    private void getAlbumWall(int groupId,final String type,int loadId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(groupId));
        mParam.put("type", type);
        mParam.put("id", String.valueOf(loadId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGroupAlbum)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNPhotoResponse resAlbumWall = gson.fromJson(s, YNPhotoResponse.class);
                if (resAlbumWall != null && ReqUtils.isSuccess(resAlbumWall.getCode())) {
                    List<YNPhoto> photoLists = new ArrayList<>();
                    photoLists.addAll(resAlbumWall.getData());
                    // The direction defaults to AddLast. Only refresh gives AddFirst; initialize,
                    // loading and any other type append. For example, type refresh makes the
                    // receivers prepend the page.
                    String direction = "AddLast";
                    switch (type){
                        case "initialize":
                            direction = "AddLast";
                            break;
                        case "refresh":
                            direction = "AddFirst";
                            break;
                        case "loading":
                            direction = "AddLast";
                            break;
                        default:
                            break;
                    }
                    Intent upIntent = new Intent("com.github.telraren.WALLUPDATE");
                    upIntent.putExtra("AddData", (Serializable) photoLists);
                    upIntent.putExtra("AddDirection",direction);
                    sendBroadcast(upIntent);
                    Intent intent = new Intent("Transfer");
                    intent.putExtra("AddData", (Serializable) photoLists);
                    intent.putExtra("AddDirection",direction);
                    sendBroadcast(intent);
                }
            }

            // A failure is ignored: no toast and no broadcast.
            @Override
            public void onFailure(HttpException e, Response<String> response) {
            }
        });
        liteHttp.executeAsync(req);
    }

    /**
     * Posts groupid and the current userid. On success the member list goes out both in the
     * MEMBERUPDATE broadcast and through application.setMemberList. Unlike the other loaders, the
     * returned list is passed to putExtra directly, with no ArrayList copy.
     */
    private void getAlbumMember(int groupid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(groupid));
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowMember)).setMethod(HttpMethods.Post).setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlbumMemberResponse resAlbumMember = gson.fromJson(s, YNAlbumMemberResponse.class);
                if (resAlbumMember != null && ReqUtils.isSuccess(resAlbumMember.getCode())) {
                        Intent upIntent = new Intent("com.github.telraren.MEMBERUPDATE");
                        upIntent.putExtra("AddData", (Serializable) resAlbumMember.getData());
                    sendBroadcast(upIntent);
                    application.setMemberList(resAlbumMember.getData());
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
