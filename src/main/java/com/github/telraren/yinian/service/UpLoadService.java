/*
 * Runs queued media posts in the background: each publish intent saves a progress record and its
 * image rows in the local database, uploads local files one at a time to Qiniu storage, and then
 * posts the collected keys to the backend's event or short-video endpoint. Control passes from
 * onHandleIntent to an UploadTask, then to handleUploadImg, which waits for an upload token, and
 * then to a chain in which publishImg and upload2qiniu call each other. updateUpProgressStatus
 * broadcasts progress and starts UploadToYiNian once the running total reaches 100 percent.
 * Per-record sizes and image lists live in maps keyed by record id. The static isPauseThread flag
 * halts the chain before its next file.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUpLoadAttr;
import com.github.telraren.yinian.bean.YNUpLoadStatus;
import com.github.telraren.yinian.constants.CommonConstants;
import com.github.telraren.yinian.datas.ACTIONS;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.db.DBManager;
import com.github.telraren.yinian.db.YNUpImgKey;
import com.github.telraren.yinian.db.YNUpProgress;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.util.YNDoSecretUtils;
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
import com.qiniu.android.utils.AsyncRun;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseIntentService for application, gson, liteHttp, showShortToast and showLog. Each
 * join after a task starts makes onHandleIntent wait until that task's run has returned.
 */
public class UpLoadService extends BaseIntentService {

    /**
     * Cancel flag per progress record id. It is written when a task starts, on DELETEUPLOAD and in
     * UploadTask.run.
     */
    private HashMap<Integer, Boolean> isCancelManager;
    /**
     * Holds, per record id, the total and already-sent bytes and counts, plus a status per image
     * id. handleUploadImg rebuilds it from the database each time a record starts.
     */
    private HashMap<Integer, YNUpLoadAttr> upLoadAttrManager;
    /**
     * Image rows handed to the chain, per record id; publishImg indexes this list with its num
     * argument.
     */
    private HashMap<Integer, List<YNUpImgKey>> upLoadImg;

    private DBManager dbManager;
    private UploadManager mUpManager;
    /**
     * The most recently started UploadTask. DELETEUPLOAD stops and joins it.
     */
    private UploadTask thread;
    /**
     * Keys of images that were already remote URLs. UploadToYiNian appends them to the next post's
     * key list and then empties this list.
     */
    private List<String> changeNetPic = new ArrayList<>();
    /**
     * Created on the first token request to refresh the token periodically; cancelled in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Stays true until a token request succeeds; handleUploadImg keeps waiting while it is true.
     */
    private boolean isFirst = true;
    /** Set by a failed token request; ends handleUploadImg's wait. */
    private volatile boolean tokenFailed;
    /**
     * Set when the current publish intent holds any non-http path and reset at the end of that
     * intent. It chooses between starting an UploadTask and posting at once.
     */
    private boolean local = false;
    /**
     * Static flag shared by all records. DELETEUPLOAD sets it; a publish or STARTUP intent clears
     * it. While it is true, upload2qiniu sends nothing.
     */
    public static boolean isPauseThread;

    public UpLoadService() {
        super("UpLoadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and reused by every intent. mUpManager comes from the
        // application object; when it is null, upload2qiniu returns without sending.
        dbManager = new DBManager(this);
        mUpManager = application.getUploadManager();
        isCancelManager = new HashMap<>();
        upLoadAttrManager = new HashMap<>();
        upLoadImg = new HashMap<>();
    }

    /**
     * Dispatches on the intent action. A null action makes the String switch throw
     * NullPointerException.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                // 发布动态 (the older publish screens send PUBLISHPHOTO with the same extras)
                case "com.github.telraren.PUBLISHPHOTO":
                case "com.github.telraren.PUBLISHELEMENT":
                    isPauseThread = false;
                    // This branch requires extras: getExtras returns null otherwise, and every
                    // read below would throw. Both ids pass through YNDoSecretUtils.doSecretStr
                    // before they are stored.
                    String uid = YNDoSecretUtils.doSecretStr(intent.getExtras().getString("uid"));
                    String gid = YNDoSecretUtils.doSecretStr(intent.getExtras().getString("gid"));
                    String content = intent.getExtras().getString("content");
                    String audio = intent.getExtras().getString("upaudio");
                    String place = intent.getExtras().getString("upplace");
                    boolean apuass = intent.getExtras().getBoolean("aisPause");
                    // The boolean extra becomes 0 or 1, both for the saved record and for the
                    // start check below.
                    int isPasuse = 0;
                    if (apuass) {
                        isPasuse = 1;
                    }

                    String main = intent.getExtras().getString("upmain");
                    String storage = intent.getExtras().getString("upstorage");
                    String upsource = intent.getExtras().getString("upsource");
                    String ispush = intent.getExtras().getString("ispush");
                    // Paths come from the shared static list SelectedImg.mSelectedImage. Nothing
                    // is saved when the list is empty, and it is cleared once this intent is
                    // handled.
                    if (SelectedImg.mSelectedImage.size() > 0) {
                        int totalnum = SelectedImg.mSelectedImage.size();
                        // The record gets the first selected path, the card kind from the
                        // upismemorycard extra, and the path count as a string. startUp later
                        // parses that count with Integer.parseInt.
                        YNUpProgress targetUpProgress = new YNUpProgress(uid, gid, "", 789, "", 789, 789, content, "", "", "0", isPasuse,
                                SelectedImg.mSelectedImage.get(0), intent.getExtras().getInt(ACTIONS.upismemorycard), intent.getExtras().getString("uptags"), audio, storage,
                                intent.getExtras().getString("upmemorytime"), place, "", intent.getExtras().getString("upaudiotime"), intent.getExtras().getString("upcoverUrl"),
                                "", "", "", "", main, upsource, ispush, "", String.valueOf(totalnum), "");
                        // addUpProgress returns the new record id. A value of 0 or less skips
                        // everything here except clearing the list.
                        int upId = dbManager.addUpProgress(targetUpProgress);
                        List<YNUpImgKey> infos;
                        if (upId > 0) {
                            long uploadTotalSize = 0;
                            infos = new ArrayList<>();
                            for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                                String path = SelectedImg.mSelectedImage.get(i);
                                // A readable local file adds a row with its byte length and an
                                // empty key, and counts toward the total. A missing file has
                                // length 0. If such a path contains .com/, the text after it is
                                // kept as an already-known key with size 0. Any other empty path
                                // adds no row. All three cases mark the post as local.
                                if (!path.startsWith("http")) {
                                    long length = new File(path).length();
                                    if (length > 0) {
                                        infos.add(new YNUpImgKey(upId, path, String.valueOf(length), ""));
                                        uploadTotalSize = uploadTotalSize + length;
                                    } else if (path.contains(".com/")) {
                                        int index = path.indexOf(".com/");
                                        // For a path ending in .com/dir/a.jpg, dir/a.jpg is stored
                                        // as both the address and the key.
                                        String zhuiyinKey = path.substring(index + 5, path.length());
                                        infos.add(new YNUpImgKey(upId, zhuiyinKey, String.valueOf(0), zhuiyinKey));
                                    }
                                    local = true;
                                } else {
                                    String keyWithQuery = path.split("/")[3].replace("?", ",");
                                    String[] keyParts = keyWithQuery.split(",");
                                    changeNetPic.add(keyParts[0]);
                                }
                            }
                            // Rows and the summed size are saved only when at least one local file
                            // has a size. startUp and handleUploadImg read them back from the
                            // database.
                            if (infos.size() > 0) {
                                dbManager.addUpImgKey(infos);
                                dbManager.updateUpSizeById(upId, String.valueOf(uploadTotalSize));
                            }
                            // STARTUPLOAD goes out for every saved record, paused or not.
                            sendBroadcast(new Intent("com.github.telraren.STARTUPLOAD"));
                            // Uploading starts only when the post is not paused and there are
                            // local files. A post without local files is posted right away, and a
                            // finished progress of 100 is broadcast; a paused one waits in the
                            // queue until STARTUP starts it.
                            if (isPasuse == 0 && local) {
                                isCancelManager.put(upId, false);
                                thread = new UploadTask(upId, uploadTotalSize, infos.size());
                                thread.start();
                                try {
                                    // Blocks until run returns, which happens after
                                    // handleUploadImg has waited for a token and started the first
                                    // file. Later files continue through upload callbacks.
                                    thread.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (!local) {
                                UploadToYiNian(upId);
                                // Sent as soon as the request is queued, before the backend
                                // answers.
                                Intent progressintent = new Intent("com.github.telraren.UPDATEPROGRESS").putExtra("progressid", upId)
                                        .putExtra("upprogress", 100).putExtra("upsized", (double) 100).putExtra("upspeed", uploadTotalSize).putExtra("upnumd", totalnum);
                                sendBroadcast(progressintent);
                            }
                            // local is an instance field, so it must be reset here; otherwise the
                            // next intent would inherit it.
                            local = false;
                        }
                        SelectedImg.mSelectedImage.clear();
                    }
                    break;

                // 发布视频
                case "com.github.telraren.PUBLISHVIDEO":
                    isPauseThread = false;
                    uid = YNDoSecretUtils.doSecretStr(intent.getExtras().getString("uid"));
                    gid = YNDoSecretUtils.doSecretStr(intent.getExtras().getString("gid"));
                    content = intent.getExtras().getString("content");
                    place = intent.getExtras().getString("upplace");
                    boolean vpuass = intent.getExtras().getBoolean("aisPause");
                    int visPasuse = 0;
                    if (vpuass) {
                        visPasuse = 1;
                    }
                    storage = intent.getExtras().getString("upstorage");
                    String source = intent.getExtras().getString("upsource");
                    ispush = intent.getExtras().getString("ispush");
                    if (SelectedImg.mSelectedImage.size() > 0) {
                        // Card kind 999 marks a video, and UploadToYiNian checks it to choose the
                        // short-video endpoint. main is fixed to 4 and the count to 1.
                        YNUpProgress targetUpProgress = new YNUpProgress(uid, gid, "", 789, "", 789, 789, content, "", "", "0", visPasuse,
                                "", 999, "", "", storage, "", place, "", "", "", "", "", "", "", "4", source, ispush, "", "1", "");
                        int upId = dbManager.addUpProgress(targetUpProgress);
                        List<YNUpImgKey> infos;
                        long uploadTotalSize = 0;
                        if (upId > 0) {
                            infos = new ArrayList<>();
                            // Same path handling as photos but without the .com/ case. An empty or
                            // missing local file adds no row yet still marks the post as local.
                            for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                                String path = SelectedImg.mSelectedImage.get(i);
                                if (!path.startsWith("http")) {
                                    long length = new File(path).length();
                                    if (length > 0) {
                                        infos.add(new YNUpImgKey(upId, path, String.valueOf(length), ""));
                                        uploadTotalSize = uploadTotalSize + length;
                                    }
                                    local = true;
                                } else {
                                    String keyWithQuery = path.split("/")[3].replace("?", ",");
                                    String[] keyParts = keyWithQuery.split(",");
                                    changeNetPic.add(keyParts[0]);
                                }
                            }
                            if (infos.size() > 0) {
                                dbManager.addUpImgKey(infos);
                                dbManager.updateUpSizeById(upId, String.valueOf(uploadTotalSize));
                            }
                            sendBroadcast(new Intent("com.github.telraren.STARTUPLOAD"));
                        }
                        // Unlike the photo branch, this check sits outside the upId check, and the
                        // count passed is always 1.
                        if (visPasuse == 0 && local) {
                            isCancelManager.put(upId, false);
                            thread = new UploadTask(upId, uploadTotalSize, 1);
                            thread.start();
                            try {
                                thread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (!local) {
                            UploadToYiNian(upId);
                            Intent progressintent = new Intent("com.github.telraren.UPDATEPROGRESS").putExtra("progressid", upId)
                                    .putExtra("upprogress", 100).putExtra("upsized", (double) 100).putExtra("upspeed", uploadTotalSize).putExtra("upnumd", 1);
                            sendBroadcast(progressintent);
                        }
                        local = false;
                        SelectedImg.mSelectedImage.clear();
                    }
                    break;

                // 删除单条
                case "com.github.telraren.DELETEUPLOAD":
                    // Removes one record: the database row goes first, then DELETELIST tells
                    // listeners the id.
                    int cancelid = intent.getExtras().getInt("cancelid");
                    boolean iscancel = intent.getExtras().getBoolean("iscancel");
                    isCancelManager.put(cancelid, iscancel);
                    dbManager.deleteUpProgressById(cancelid);
                    // exit is read only at the start of UploadTask.run, and join waits for that
                    // run to return. The file chain is halted by isPauseThread below, not by the
                    // interrupt.
                    if (thread != null) {
                        try {
                            Log.i("xjs", "ssssss停止");
                            thread.exit = true;
                            thread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        thread.interrupt();
                    }
                    // Being static, this pauses whichever chain is running, until the next publish
                    // or STARTUP intent clears it.
                    isPauseThread = true;
                    sendBroadcast(new Intent("com.github.telraren.DELETELIST").putExtra("cancelid", cancelid));
                    break;

                case "com.github.telraren.STARTUP":
                    isPauseThread = false;
                    startUp();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Resumes records one after another. Each record with upstatus 0 gets a new UploadTask, which
     * is joined before the next starts, so the token wait runs for each in turn. The stored size
     * and count strings must be numeric; otherwise parseLong or parseInt throws
     * NumberFormatException.
     */
    private void startUp() {
        List<YNUpProgress> uplist = dbManager.queryUpProgressAll();
        for (int i = 0; i < uplist.size(); i++) {
            if (uplist.get(i).upstatus == 0) {
                int upId = uplist.get(i).id;
                long uploadTotalSize = Long.parseLong(uplist.get(i).upsize);
                int num = Integer.parseInt(uplist.get(i).totalnum);
                thread = new UploadTask(upId, uploadTotalSize, num);
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Stops the token refresh timer so it no longer fires after the service ends.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * upload to YiNian
     */
    private void UploadToYiNian(final int uploadprogressId) {
        // uploadstartPd opens a loading state, which both callbacks below close with uploadoverPd.
        // Keys come from the record's stored image rows plus any pending remote keys. With no keys
        // at all, the method returns before any request.
        sendBroadcast(new Intent("uploadstartPd"));
        final YNUpProgress upInfos = dbManager.queryUpProgressById(uploadprogressId);
        final List<String> qiniuKeys = dbManager.queryUpKeysById(uploadprogressId);
        String url = "https://api.backend.example/YinianProject/app/UploadEvent";
        if (changeNetPic.size() != 0) {
            // Remote keys from the last publish intent are merged once and then cleared, so they
            // go out only with this post.
            qiniuKeys.addAll(changeNetPic);
            changeNetPic.clear();
        }
        if (qiniuKeys.size() == 0) {
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> mpstring = new LinkedHashMap<String, String>();
        mpstring.put("userid", upInfos .upuid);
        mpstring.put("groupid", upInfos .upgid);
        mpstring.put("content", upInfos .upcontent);
        mpstring.put("storage", upInfos .upstorage);
        mpstring.put("source", upInfos .upsource);
        // Videos send their keys as address and always send main, place and isPush, even when
        // null. Other posts send picAddress and add those three only when set.
        if (upInfos .upismemorycard == 999) {// 视频
            url = "https://api.backend.example/YinianProject/app/UploadShortVideo";
            mpstring.put("address", ReqUtils.list2String(qiniuKeys));
            mpstring.put("main", upInfos .upmain);
            mpstring.put("place", upInfos .upplace);
            mpstring.put("isPush", upInfos .upispush);
        } else {
            mpstring.put("picAddress", ReqUtils.list2String(qiniuKeys));
            if (upInfos .upplace != null) {
                mpstring.put("place", upInfos .upplace);
            }
            if (upInfos .upmain != null) {
                mpstring.put("main", upInfos .upmain);
            }
            if (upInfos .upispush != null) {
                mpstring.put("isPush", upInfos .upispush);
            }
            // A memory card (1) or a time card (2) from the older card screens carries its own fields.
            if (upInfos .upismemorycard == 1 || upInfos .upismemorycard == 2) {
                mpstring.put(ACTIONS.upismemorycard, String.valueOf(upInfos .upismemorycard));
                mpstring.put(CommonConstants.YNS_TAGS, upInfos .uptags);
                mpstring.put(CommonConstants.YNS_AUDIO, upInfos .upaudio);
                mpstring.put(CommonConstants.YNS_AUDIOTIME, upInfos .upaudiotime);
                mpstring.put(CommonConstants.YNS_MEMORYTIME, upInfos .upmemorytime);
                mpstring.put(CommonConstants.YNS_COVERURL, upInfos .upcoverurl);
            }
        }
        Log.i("xjs", "urlsto===>" + url);
        Log.i("xjs", "mpstring===>" + mpstring.toString());
        // executeAsync queues the request, so this method returns before either callback runs. The
        // callbacks reach the record id and keys through the final variables.
        StringRequest publishrequest = new StringRequest(url).setMethod(HttpMethods.Post).setParamMap(mpstring)
                .setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                // With code 0 the record is deleted and DELETELIST sent, whatever the data holds.
                // Any other code keeps the record and broadcasts FailedUpLoad.
                YNStatusResponse publishstatusresponse = gson.fromJson(s, YNStatusResponse.class);
                Log.i("xjs", "uploadsssssss==>" + s.toString());
                if (publishstatusresponse.getCode() == 0) {
                    if (publishstatusresponse.getData() != null) {
                        // Only the first status in the data list is used. If it has fewer picture
                        // entries than keys sent, the backend kept only part of them, and a toast
                        // says so.
                        YNStatus status = publishstatusresponse.getData().get(0);
                        if (status != null && (qiniuKeys.size() > status.getPicList().size())) {
                            showShortToast("主人，有违规资源传不上去哦！");
                        }
                        Log.i("xjs", "uploadsssssss22222222222==>");
                        // 更新动态列表
                        if (status.geteMain() != 0 || status.getPicList().size() != 0) {
                            YNSingleton.getInstance().clearCurStatus();
                            YNSingleton.getInstance().setCurStatus(status);

                            // 发送个人相册同步通知
                            if (upInfos.upaudio.equals("个人云相册同步")) {
                                showShortToast("云相册同步成功");
                                sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));

                            } else if (upInfos.upaudio.equals("时间轴同步")) {//发送时间轴同步通知
                                showShortToast("同步成功");
                                sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));

                            } else {//发送动态列表更新通知

                                Intent intentstatus = new Intent("com.github.telraren.STATUS");
                                intentstatus.putExtra("isAdd", true);
                                intentstatus.putExtra("statusId", status.getEid()); // 对应状态id
                                intentstatus.putExtra("groupid", upInfos.upgid); // 对应group
                                UpLoadService.this.sendBroadcast(intentstatus);

                                // 更新相册
                                UpLoadService.this.sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));
                            }
                        }
                    }
                    dbManager.deleteUpProgressById(uploadprogressId);
                    sendBroadcast(new Intent("com.github.telraren.DELETELIST").putExtra("cancelid", uploadprogressId));
                    // 删除临时文件夹
                    File dir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
                    if (dir != null && dir.exists()) {
                        dir.delete();
                    }
                } else {
                    showShortToast(publishstatusresponse.getMsg());
                    sendBroadcast(new Intent("com.github.telraren.FailedUpLoad")); // 上传失败
                }
                // uploadoverPd is sent for both success and error codes.
                sendBroadcast(new Intent("uploadoverPd"));
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // A network failure leaves the record and its stored keys in the database.
                Log.i("xjs", "onFailure");
                sendBroadcast(new Intent("uploadoverPd"));
                sendBroadcast(new Intent("com.github.telraren.FailedUpLoad")); // 上传失败
                showShortToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(publishrequest);
    }

    /**
     * 初始化获取UpToken
     */
    private void doTokenPrepare() {
        // The first call creates a timer that requests a token after 300 ms and then every 30 * 60
        // * 1000 = 1,800,000 ms, i.e. 30 minutes. Any later call, such as each retry from
        // handleUploadImg, requests at once instead of adding a second timer.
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
        }, 300, 30 * 60 * 1000);
    }

    /**
     * 获取私有空间上传Token
     */
    private void getPrivateSpaceUploadToken() {
        // The request carries no parameters. On a success code the token is stored on the
        // application object, where upload2qiniu reads it, and isFirst is cleared. A failure code
        // or network error sets tokenFailed, so the waiting handleUploadImg can give up.
        StringRequest request = new StringRequest("https://api.backend.example/YinianProject/yinian/GetPrivateSpaceUploadToken").setMethod(HttpMethods.Post).setHttpListener(
                new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse upTokenResposne = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(upTokenResposne.getCode())) {
                            application.setUpToken(upTokenResposne.getData().get(0).getToken());
                            if (isFirst) {
                                isFirst = false;
                            }
                        } else {
                            showShortToast(upTokenResposne.getMsg());
                            tokenFailed = true;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                        tokenFailed = true;
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Runs handleUploadImg for one record. totalSize and totalnum come from the publish intent or,
     * in startUp, from the stored record.
     */
    class UploadTask extends Thread {
        private long totalSize;
        private int upId;
        private int totalnum;
        /**
         * Volatile so that DELETEUPLOAD's write is seen by this thread. It is read only once,
         * before handleUploadImg starts.
         */
        public volatile boolean exit = false;

        public UploadTask(int upId, long totalSize, int totalnum) {
            this.upId = upId;
            this.totalSize = totalSize;
            this.totalnum = totalnum;
        }

        @Override
        public void run() {
            // Marks the record as not cancelled each time the task runs, including a restart from
            // startUp.
            isCancelManager.put(upId, false);

            if (!exit) {
                handleUploadImg(exit, upId, totalSize, totalnum);
            }
        }
    }

    /**
     * Without a token yet, this asks for one, sleeps 2 s and tries again. A failed token request
     * ends the wait; the record stays queued and is shown as failed, to be started again.
     */
    public void handleUploadImg(final boolean exit, final int upId, long totalSize, int totalnum) {
        // While isFirst stays true and no failure is flagged, this recurses every 2 s, and each
        // round requests a token again through doTokenPrepare. Once a token exists, the record's
        // counters are rebuilt from the database, so a resumed record reports progress from the
        // bytes and count already stored.
        Log.i("xjs", "handleUploadImg==exit==>" + exit);
        if (isFirst) {
            doTokenPrepare();
            try {
                // Thread.sleep is static, so this call sleeps the calling UploadTask thread,
                // whatever thread refers to.
                thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isFirst && tokenFailed) {
                tokenFailed = false;
                sendBroadcast(new Intent("com.github.telraren.FailedUpLoad")); // 上传失败
                return;
            }
            handleUploadImg(exit, upId, totalSize, totalnum);
            return;
        }
        long uploadUpedSize = dbManager.getUpedSizeById(upId);
        int uploadUpedNum = dbManager.getUpedNumById(upId);
        this.upLoadAttrManager.put(upId, new YNUpLoadAttr(totalSize, uploadUpedSize, totalnum, uploadUpedNum));
        // Rows from queryNullKeyById are the ones the chain sends. When it returns none, the
        // record is posted directly.
        this.upLoadImg.put(upId, dbManager.queryNullKeyById(upId));
        if (upLoadImg.get(upId).size() > 0) {
            publishImg(0, upId);
        } else {
            UploadToYiNian(upId);
        }
    }

    /**
     * 图片上传
     *
     * @param num  当前图片序号
     * @param upId 上传记录id
     */
    private void publishImg(final int num, final int upId) {
        // One step of the chain. Image num gets a fresh status holding its parsed byte length,
        // then upload2qiniu sends it and calls back with num + 1. When num reaches the list size
        // the chain just ends; the post is started by updateUpProgressStatus at 100 percent.
        if (num < upLoadImg.get(upId).size()) {
            upLoadAttrManager.get(upId).upInfo.put(upLoadImg.get(upId).get(num).id, new YNUpLoadStatus(0, 0,
                    Long.parseLong(upLoadImg.get(upId).get(num).upimgsize)));
            upload2qiniu(upLoadImg.get(upId).get(num).id, upLoadImg.get(upId).get(num).upid,
                    upLoadImg.get(upId).get(num).upaddress, num);
        }
    }

    /**
     * 上传七牛
     *
     * @param imgid    图片id
     * @param upid     upid
     * @param filePath 文件路径
     * @param curNum   当前图片序号
     */
    private void upload2qiniu(final int imgid, final int upid, String filePath, final int curNum) {
        // Without an upload manager the chain stops here and the record stays unsent.
        if (mUpManager == null) {
            return;
        }
        File data = new File(filePath);
        upLoadAttrManager.get(upid).upInfo.get(imgid).uploadLastTimePoint = System.currentTimeMillis();
        upLoadAttrManager.get(upid).upInfo.get(imgid).uploadLastOffset = 0;
        // The suffix is the text after the last dot, so photo.jpg gives jpg. With no dot,
        // lastIndexOf returns -1 and substring(0) yields the whole path.
        String suffixStr = filePath.substring(filePath.lastIndexOf(".") + 1);
        Log.i("xjs", "isPauseThread===>" + isPauseThread);
        // While the pause flag is set nothing is sent and publishImg is not called again, so the
        // chain ends here.
        if (!isPauseThread) {
            if (data.exists()) {// 文件存在
                // A random UUID plus the suffix forms the storage key, so every attempt uploads
                // under a new key.
                String keyStr = UUID.randomUUID().toString();
                keyStr = keyStr + "." + suffixStr;
                mUpManager.put(data, keyStr, application.getUpToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // Only a successful upload stores the returned key and adds the image's
                        // length and one count to the record. A failed one is only logged. Either
                        // way the chain moves on to the next image.
                        if (info.isOK()) {
                            String body;
                            try {
                                body = response.getString("key");
                                dbManager.updateUpKey(imgid, body);
                                upLoadAttrManager.get(upid).uploadUpedSize = upLoadAttrManager.get(upid).uploadUpedSize
                                        + upLoadAttrManager.get(upid).upInfo.get(imgid).uploadFileLength;

                                upLoadAttrManager.get(upid).uploadUpedNum = upLoadAttrManager.get(upid).uploadUpedNum + 1;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            showLog("----------------------------七牛云上传图片失败---------------------------------");
                        }
                        publishImg(curNum + 1, upid);
                    }
                },
                        new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                updateUpProgressStatus(upid, imgid, percent);
                            }

                        }, new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        }));
            } else {
                // A missing file keeps its own path as its key and is reported at 100 percent
                // before being counted as sent, so the running total can still reach 100 and
                // trigger the post.
                Log.i("xjs", "不存在");
                dbManager.updateUpKey(imgid, filePath);
                updateUpProgressStatus(upid, imgid, 1.0);
                upLoadAttrManager.get(upid).uploadUpedSize = upLoadAttrManager.get(upid).uploadUpedSize
                        + upLoadAttrManager.get(upid).upInfo.get(imgid).uploadFileLength;

                upLoadAttrManager.get(upid).uploadUpedNum = upLoadAttrManager.get(upid).uploadUpedNum + 1;
                publishImg(curNum + 1, upid);
            }
        }
    }

    /**
     * 更新进度条
     */
    private void updateUpProgressStatus(final int upId, final int imgid, final double percent) {
        // Speed is the bytes sent since the last accepted report over the time since then. Reports
        // less than 500 ms apart are dropped unless percent has reached 1, so a file's final
        // report always gets through.
        long nowTime = System.currentTimeMillis();
        long usedTime = nowTime - upLoadAttrManager.get(upId).upInfo.get(imgid).uploadLastTimePoint;
        long offset = (long) (percent * upLoadAttrManager.get(upId).upInfo.get(imgid).uploadFileLength);
        long sizeInTime = offset - upLoadAttrManager.get(upId).upInfo.get(imgid).uploadLastOffset;

        if (percent < 1 && usedTime <= 500) {
            return;
        }
        final String speed = SizeFormat.formatSpeed(sizeInTime, usedTime);
        upLoadAttrManager.get(upId).upInfo.get(imgid).uploadLastTimePoint = nowTime;
        upLoadAttrManager.get(upId).upInfo.get(imgid).uploadLastOffset = offset;
        Log.i("xjs", "percentage=" + percent);
        final long currentOffset = offset;
        // Example: with a total of 4,000,000 bytes, 1,000,000 already sent and a 2,000,000-byte
        // file at 0.5, offset is 1,000,000 and progress is 100 * 2,000,000 / 4,000,000 = 50.
        // uploadTotalSize must be above zero, because long division by 0 throws
        // ArithmeticException.
        final int progress = (int) (100 * (upLoadAttrManager.get(upId).uploadUpedSize + currentOffset) / (upLoadAttrManager.get(upId).uploadTotalSize));
        Log.i("xjs", "currentOffset=" + currentOffset);

        // At 100 or more the post is scheduled on the main looper 50 ms later, so UploadToYiNian
        // runs on the main thread.
        if (progress >= 100) {
            Log.i("xjs", "progress=" + progress);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UploadToYiNian(upId);
                }
            }, 50);

        }

        Log.i("xjs", "upLoadAttrManager.get(upId).uploadUpedNum===>" + upLoadAttrManager.get(upId).uploadUpedNum);
        // The broadcast is handed to AsyncRun.run. The sent size it reports is the stored total
        // plus the current offset. While the pause flag is set, a DELETELIST without an id
        // follows.
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.github.telraren.UPDATEPROGRESS").putExtra("progressid", upId)
                        .putExtra("upprogress", progress).putExtra("upsized", upLoadAttrManager.get(upId).uploadUpedSize + currentOffset)
                        .putExtra("upspeed", speed).putExtra("upnumd", upLoadAttrManager.get(upId).uploadUpedNum);
                sendBroadcast(intent);
                if (isPauseThread) {
                    sendBroadcast(new Intent("com.github.telraren.DELETELIST"));
                }
            }
        });
    }
}
