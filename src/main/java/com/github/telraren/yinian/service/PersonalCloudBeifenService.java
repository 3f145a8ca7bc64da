/*
 * Backs up the user's selected photos in two stages: each file is first uploaded to Qiniu storage
 * under a random key, then that key, the file's MD5 and its modified time are posted to the app's
 * server. Intents start, resume, pause or re-report a round. Start and resume spawn a thread
 * running getToken, which waits for an upload token and then drives uploadToqiniu, which sends one
 * file at a time from the static list. Each finished Qiniu upload goes through the handler to
 * UploadToYiNian. The static counters picNumber and total and the static pause and uploading flags
 * are shared across rounds and reported in BeifenCompelteUpdate broadcasts.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.bean.YNPerBeifenResult;
import com.github.telraren.yinian.bean.YNPerBeifenUpload;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.entity.YNPerBerfenResultResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.util.MD5Util;
import com.github.telraren.yinian.util.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class PersonalCloudBeifenService extends BaseIntentService {

    /** Static like the counters: a resume (STARTERSONALBEIFEN) reaches a new instance. */
    private static int userid;
    /**
     * Fires the token request after 300 ms and then every 30 minutes; null when no refresh is
     * running, which doTokenPrepare uses to decide whether to create one.
     */
    private Timer timer;
    private UploadManager mUpManager;
    /**
     * Photos requested across rounds: each PERSONALBEIFEN intent adds its upnum, so two rounds of
     * 3 give 6; it is never reset here.
     */
    public static int picNumber = 0;
    /**
     * Photos whose server post has finished, whether accepted or not; sent alongside picNumber in
     * every broadcast, e.g. total 2 of picNumber 6.
     */
    public static int total = 0;
    /**
     * True until a token request succeeds for this instance; getToken keeps waiting while it is
     * set, and stopTokenRefresh sets it back so the next round fetches a fresh token.
     */
    private boolean isFirst = true;
    /** Set by a failed token request; ends getToken's wait. */
    private volatile boolean tokenFailed;
    /**
     * Qiniu key of the last completed upload, or null after a failed one; each upload builds its
     * own YNPerBeifenUpload from it.
     */
    private String fileKey;
    /**
     * Read only in the Qiniu completion callback: when set, the chain stops after the upload in
     * flight finishes and that file's result is dropped.
     */
    public static boolean IsPause = false;
    /** True while an upload chain is running, so a resume joins it instead of starting another. */
    private static volatile boolean uploading = false;

    //    不暂停备份要将IsPause=false;
    public static List<String> list = new ArrayList<>();

    /**
     * Created with the service, so it runs on the thread that constructed it; only what 3,
     * carrying a finished Qiniu upload, is acted on, so the what 0 sent after a token arrives does
     * nothing here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==3){
                YNPerBeifenUpload upload = (YNPerBeifenUpload)msg.obj;
                UploadToYiNian(upload);
            }
        }
    };

    public PersonalCloudBeifenService(){
        super("PersonalCloudBeifenService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUpManager = application.getUploadManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null){
            final String action = intent.getAction();
            // Every branch except pause sends a BeifenCompelteUpdate broadcast with the current
            // counters.
            switch (action){
                case "com.github.telraren.PERSONALBEIFEN":
                    // Drops paths queued by an earlier round; getToken rebuilds the queue from
                    // SelectedImg.mSelectedImageUp.
                    list.clear();
                    IsPause = true;
                    userid = intent.getIntExtra("UserId",0);
                    int num = intent.getIntExtra("upnum",0);
                    picNumber = picNumber+num;

                    Intent intentupdate = new Intent("BeifenCompelteUpdate");
                    intentupdate.putExtra("total",total);
                    intentupdate.putExtra("picNumber",picNumber);
                    intentupdate.putExtra("success",true);
                    sendBroadcast(intentupdate);

                    // getToken sleeps while it waits for a token, so it runs on its own thread and
                    // onHandleIntent returns at once, letting the next intent, such as a pause, be
                    // handled.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            getToken();
                        }
                    }.start();
                    break;
                case "com.github.telraren.STARTERSONALBEIFEN":
                    Log.i("xjs","service==startPersonalBeifenPhoto===>");
                    // Resume keeps picNumber as it is; getToken re-adds every selected path not
                    // yet posted, so a file interrupted by the pause is uploaded again.
                    IsPause = false;

                    Intent intentstart = new Intent("BeifenCompelteUpdate");
                    intentstart.putExtra("total",total);
                    intentstart.putExtra("picNumber",picNumber);
                    intentstart.putExtra("success",true);
                    sendBroadcast(intentstart);

                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            getToken();
                        }
                    }.start();
                    break;
                case "com.github.telraren.PAUSEPERSONALBEIFEN":
                    Log.i("xjs","service==PausePersonalBeifenPhoto===>");
                    // A running chain stops at its next completion because of the flag; paths stay
                    // in SelectedImg.mSelectedImageUp until posted, so a later resume queues them
                    // again.
                    IsPause = true;
                    for(int i = 0; i<list.size();i++){
                        list.remove(i);
                    }
                    list.clear();
                    break;
                // Only re-sends the current counters; no upload state changes.
                case "finishandjoin":
                    Log.i("xjs","service==finishandjoin===>");
                    Intent intentfinish = new Intent("BeifenCompelteUpdate");
                    intentfinish.putExtra("total",total);
                    intentfinish.putExtra("picNumber",picNumber);
                    intentfinish.putExtra("success",true);
                    sendBroadcast(intentfinish);

                    break;
            }
        }
    }

    /**
     * Clears the pause flag for every round, including one just started by the PERSONALBEIFEN
     * action after it set the flag. While isFirst is true this requests a token, waits 2 seconds
     * and calls itself again until a successful token reply clears isFirst; a failed token request
     * ends the wait and the token refresh instead. Then it queues every selected image not already
     * in list and starts the upload chain unless one is running.
     */
    private void getToken(){
        IsPause = false;
        if(isFirst){
            // The first pass starts the timer, whose first request runs after 300 ms; each later
            // pass sends another request directly because the timer already exists, so a request
            // goes out about every 2 seconds until one succeeds or fails.
            doTokenPrepare();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(isFirst && tokenFailed){
                stopTokenRefresh();
                return;
            }
            getToken();
            return;
        }
        // contains keeps a path already queued, such as one in a running chain, from being added
        // twice.
        for(int i = 0; i < SelectedImg.mSelectedImageUp.size(); i++){
            if (!list.contains(SelectedImg.mSelectedImageUp.get(i))) {
                list.add(SelectedImg.mSelectedImageUp.get(i));
            }
        }
        // When a chain is already running, the paths just added are left for it, since it keeps
        // taking list.get(0) until list is empty.
        if(list.size()>0 && !uploading) {
            uploading = true;
            uploadToqiniu();
        } else {
            stopTokenRefresh();
        }
    }

    /**
     * Uploads list.get(0) and, from the completion callback, removes it and calls itself for the
     * next path, so files go up strictly one at a time; an empty list ends the chain and clears
     * uploading.
     */
    private void uploadToqiniu(){
        if(list.size()==0){
            uploading = false;
            stopTokenRefresh();
            return;
        }
        final String path = list.get(0);
        // No extra params or MIME type, no CRC check, progress ignored and the signal never
        // cancels; pausing is handled in complete instead.
        UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });
        String uuid = UUID.randomUUID().toString();
        // Keeps the text after the last dot, so /a/b.jpg gives key <uuid>.jpg; with no dot,
        // lastIndexOf gives -1 and the whole path becomes the suffix.
        String suffix = path.substring(path.lastIndexOf(".")+1);
        String key = uuid+"."+suffix;

        // Uses the token that getPrivateSpaceUploadToken stored on the application.
        mUpManager.put(new File(path), key, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i("xjs","complete==IsPause==>"+IsPause);
                // A paused chain drops this upload even if it succeeded; the path stays in
                // SelectedImg.mSelectedImageUp, so it is uploaded again after a resume.
                if(IsPause){
                    uploading = false;
                    stopTokenRefresh();
                    return;
                }
                if(info.isOK()) {
                    try {
                        fileKey = response.getString("key");
                        YNPerBeifenUpload upload = new YNPerBeifenUpload();
                        upload.setLocalPath(path);
                        upload.setPicAddress(fileKey);
                        // The MD5 is computed from the local file, not taken from the Qiniu reply.
                        upload.setMd5(MD5Util.getFileMD5String(new File(path)));
//                    创建时间使用“yyyy-MM-dd HH:mm:ss”格式
                        String dateformt = "yyyy-MM-dd " + "HH:mm:ss";
                        String createtime = new SimpleDateFormat(dateformt).format(new Date(new File(path).lastModified()));
                        upload.setCreateTime(createtime);
                        android.os.Message msg = new android.os.Message();
                        msg.what = 3;
                        msg.obj = upload;
                        // Hands the record to the handler, whose handleMessage calls
                        // UploadToYiNian.
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    showLog("----------------------------七牛云上传图片失败---------------------------------");
                    fileKey = null;
                }
                // Removed whatever the outcome, so a failed upload is not retried in this chain;
                // only a server post removes it from SelectedImg.mSelectedImageUp, so a later
                // getToken round queues it again.
                list.remove(path);
                if(list.size()!=0){
                    uploadToqiniu();
                } else {
                    uploading = false;
                    stopTokenRefresh();
                }
            }
        }, options);
    }


    /**
     * Posts one uploaded photo's key, MD5 and creation time with the user id. A server reply or a
     * network failure both remove the path from SelectedImg.mSelectedImageUp and add one to total,
     * so a post is never retried.
     */
    private void UploadToYiNian(final YNPerBeifenUpload upload){
        //一年云上传图片
        final LinkedHashMap<String,String> mParam = new LinkedHashMap<String,String>();
        mParam.put("userid",String.valueOf(userid));
        final String piclocalpath = upload.getLocalPath();
        mParam.put("picAddress",upload.getPicAddress());
        mParam.put("md5",upload.getMd5());
        mParam.put("createTime",upload.getCreateTime());
        Log.i("xjs","pcloud+mParam.tostring===>"+mParam.toString());

        StringRequest request = new StringRequest("https://api.photocloud.example/YinianProject/personal/SetUserPublishList")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        Log.i("xjs","pcloudUploadToYiNian====>"+s);
                        if(SelectedImg.mSelectedImageUp.contains(piclocalpath)){
                            SelectedImg.mSelectedImageUp.remove(piclocalpath);
                        }

                        // Counted before the reply is checked, so rejected posts also count as
                        // finished.
                        total++;
                        //在这里对上传一年云服务器成功的数据进行处理
                        YNPerBerfenResultResponse response = gson.fromJson(s, YNPerBerfenResultResponse.class);
                        if (response != null && ReqUtils.isSuccess(response.getCode())) {
                            // Only the first data item is read; its aid and thumbnail go into the
                            // broadcast.
                            YNPerBeifenResult result = response.getData().get(0);
                            int aid = result.getAid();
                            String thumbnail = result.getThumbnail();
                            Intent intent = new Intent("BeifenCompelteUpdate");
                            intent.putExtra("jsonaid",aid);
                            intent.putExtra("picaddress",piclocalpath);
                            intent.putExtra("thumbnail",thumbnail);
                            intent.putExtra("success",true);
                            intent.putExtra("total",total);
                            intent.putExtra("picNumber",picNumber);
                            sendBroadcast(intent);

                        }else {
                            Log.i("xjs","pcloudUploadToYiNianff=fail");
                            Intent intent = new Intent("BeifenCompelteUpdate");
                            intent.putExtra("picaddress",piclocalpath);
                            intent.putExtra("success",false);
                            intent.putExtra("total",total);
                            intent.putExtra("picNumber",picNumber);
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        showShortToast("访问失败，请检查网络连接状况");
                        if(SelectedImg.mSelectedImageUp.contains(piclocalpath)){
                            SelectedImg.mSelectedImageUp.remove(piclocalpath);
                        }
                        total++;
                        Intent intent = new Intent("BeifenCompelteUpdate");
                        intent.putExtra("picaddress",piclocalpath);
                        intent.putExtra("success",false);
                        intent.putExtra("total",total);
                        intent.putExtra("picNumber",picNumber);
                        sendBroadcast(intent);
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Starts the 30-minute refresh, or, when it is already running, requests a token at once
     * instead of scheduling a second timer.
     */
    private void doTokenPrepare(){
        if (timer != null) {
            getPrivateSpaceUploadToken();
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getPrivateSpaceUploadToken();
            }
        }, 300, 1000 * 60 * 30);
    }

    /**
     * Ends the token refresh once this instance's upload chain is over, it has none to run or its
     * token request failed.
     */
    private void stopTokenRefresh() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isFirst = true;
        tokenFailed = false;
    }

    /**
     * Stores the token on the application, where uploadToqiniu reads it, and clearing isFirst
     * releases the wait loop in getToken. A failed request sets tokenFailed, which ends that wait.
     */
    private void getPrivateSpaceUploadToken() {
        String url = "https://api.photocloud.example/YinianProject/yinian/GetPrivateSpaceUploadToken";
        StringRequest request = new StringRequest(url)
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> r) {
                        YNUpTokenResponse response = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(response.getCode())) {
                            // Replaces the application's token, so a refresh during a long chain
                            // is used by the next put.
                            application.setUpToken(response.getData().get(0).getToken());
                            if(isFirst){
                                isFirst = false;
                            }
                            handler.sendEmptyMessage(0);

                        }else {
                            showShortToast(response.getMsg());
                            tokenFailed = true;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        showShortToast("访问失败，请检查网络连接状况");
                        tokenFailed = true;
                    }
                });
        liteHttp.executeAsync(request);
    }
}
