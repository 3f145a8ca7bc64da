/*
 * Uploads queued photos to cloud storage one at a time, starting only on Wi-Fi, then reports the
 * resulting keys to the backup endpoint, grouped by each file's modification date. A PUBLISHPHOTO
 * intent starts a thread running getToken. getToken requests an upload token until one arrives or
 * a request fails, then reads the pending list saved in the "nullUpkey" preferences and passes it
 * to uploadToqiniu. After each upload the saved list is rewritten from SelectedImg.dateUrl, and
 * handler tallies keys and sizes per date and broadcasts progress. When the list empties, handler
 * sends the summary and stopTokenRefresh resets token state for the next run.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNResponse;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportService extends BaseIntentService {

    private UploadManager mUpManager;

    /**
     * Key returned by the most recent successful upload, and null after a failed one. handler's
     * message 1 reads this field, so it must be set before that message is sent.
     */
    private String fileKey;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * Number of photos in the batch, taken from the intent; handler divides by it to get the
     * progress percentage.
     */
    private int picNumber;
    /**
     * True until a token request succeeds, and while it is true getToken keeps requesting and
     * waiting. stopTokenRefresh sets it back to true.
     */
    private boolean isFirst = true;
    /** Set by a failed token request; ends getToken's wait. */
    private volatile boolean tokenFailed;
    private String userId;
    /**
     * Repeats the token request every 30 minutes while a batch runs; null when no refresh is
     * scheduled.
     */
    private Timer timer;
    /**
     * Photos counted as uploaded in this batch, including those finished before an interrupted
     * run, so progress resumes where it stopped.
     */
    private int total = 0;
    private List<String> cache = new ArrayList<>();
    public ImportService() {
        super("ImportService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUpManager = application.getUploadManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isAvailable()) {
                        String name = netInfo.getTypeName();
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        }
                    }
                    break;
                case "com.github.telraren.PUBLISHPHOTO":
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Uploads begin only when the active network is Wi-Fi; on any other network,
                    // or none, the intent is dropped without notice.
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        picNumber = intent.getIntExtra("picNumber", 0);
                        userId = intent.getStringExtra("uid");
                        SharedPreferences sp = getSharedPreferences(
                                "nullUpkey", MODE_PRIVATE);
                        // A set exit flag together with a nonzero remaining count marks an earlier
                        // batch that was interrupted; saveNoKeyPic writes that count.
                        boolean exit = sp.getBoolean("exit", false);
                        int surplus = sp.getInt("picNumber", 0);
                        if ((exit)&&(0!=surplus)) {
                            // Counts the photos already done as uploaded, e.g. picNumber 10 with 4
                            // left gives total 6, so the next progress broadcast is 70.
                            total = (picNumber - surplus);
                            Log.d("applog", "total=" + total);
                            SharedPreferences.Editor edit = sp.edit();
                            // Clearing the flag keeps the same remainder from being subtracted
                            // again on a later intent.
                            edit.putBoolean("exit", false);
                            edit.commit();
                        }
                        // getToken blocks in 2-second sleeps, so it runs on a new thread and
                        // onHandleIntent returns at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getToken();
                            }
                        }).start();

                    }
                    break;
            }
        }
    }

    /**
     * Upload keys per date, filled by handler's message 1 and turned into the report by message 2.
     */
    Map<String, List<String>> keyUrl = new HashMap<>();
    /**
     * Total bytes per date. Message 1 fills it in the same step as keyUrl, so every date in keyUrl
     * has an entry here when message 2 reads it.
     */
    Map<String, Long> sizeUrl = new HashMap<>();
    /**
     * Pending paths per date, parsed from the saved list by toHashMap and emptied at the end of
     * the getToken pass that reads them.
     */
    Map<String ,List<String>> camap = new HashMap<>();
    private void getToken() {
          // Until the first token response clears isFirst, each pass asks for a token, waits 2 s
          // and tries again. A failed token request ends the wait and the token refresh.
          if (isFirst) {
              // Once the timer exists, each pass sends a fresh token request, so requests repeat
              // about every 2 seconds until one is answered.
              doTokenPrepare();
              try {
                  Thread.sleep(2000);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
              // A success clears isFirst, so a failure flag raised by an older request can't stop
              // a run that already has a token.
              if (isFirst && tokenFailed) {
                  stopTokenRefresh();
                  return;
              }
          getToken();
          } else {
              // The saved list, which saveNoKeyPic rewrites after each upload; photos left pending
              // by an interrupted run are therefore picked up again here.
              String nullUpkey = getSharedPreferences("nullUpkey", MODE_PRIVATE).getString("nullUpkey", null);
              Log.d("applog", "nullUpkey=" + nullUpkey);

            toHashMap(nullUpkey);
            // Flattens every date's paths into one upload list; the order follows camap's HashMap
            // iteration, not the dates.
            Iterator<Map.Entry<String, List<String>>> it = camap.entrySet().iterator();
            List<String> list = new ArrayList<>();
             while (it.hasNext()){
                 Map.Entry<String, List<String>> entry = it.next();
                 String key = entry.getKey();
                 List<String> value = entry.getValue();
                 for (int i = 0; i < value.size(); i++) {
                     String s = value.get(i);
                     list.add(s);
                 }
             }
            // An empty list ends the run without sending any report.
            if (list.size()>0)
               uploadToqiniu(list);
            else
               stopTokenRefresh();
            camap.clear();
        }
     }


    /**
     * Uploads only the first path in list. Its completion handler removes that path and calls this
     * method again for the next one, so a batch goes one file at a time. The return value is
     * fileKey as it stands when put returns, and getToken ignores it.
     */
    private String uploadToqiniu(final List<String> list) {
        //取出每组时间的url，上传到七牛
        final String path = list.get(0);

        File uploadFile = new File(path);
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                    }
                }, new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        });
        // The text after the last dot becomes the suffix, e.g. "/sd/a.jpg" gives "jpg"; a path
        // without a dot uses the whole path. The random UUID keeps keys distinct when file names
        // repeat.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        String imgName = UUID.randomUUID().toString() + "." + suffix;
        mUpManager.put(uploadFile, imgName
                , application.getUpToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo,
                                         JSONObject jsonData) {
                        if (respInfo.isOK()) {
                            try {
                                // Set before message 1 is sent, because handler reads this field
                                // rather than the message.
                                fileKey = jsonData.getString("key");
                                // Drops the uploaded path from its date's entry in the shared map,
                                // so the list persisted below no longer holds it. A failed upload
                                // leaves its path there, to be retried in a later run.
                                List<String> strings = SelectedImg.dateUrl.get(getTime(path));
                                if (strings != null) {
                                    strings.remove(path);
                                }
                                SelectedImg.dateUrl.put(getTime(path), strings);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = path;
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showLog("----------------------------七牛云上传图片失败---------------------------------");
                            fileKey = null;
                        }
                        // Removed on success and on failure alike, so one failing file doesn't
                        // hold up the rest of the batch.
                        list.remove(path);
                          // Persists what is still pending after this file.
                          saveNoKeyPic(list.size());
                          if (list.size() == 0) {
                              // The 20 ms delay queues message 2 behind the last message 1, so the
                              // report includes the final key.
                              handler.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      handler.sendEmptyMessage(2);
                                  }
                              }, 20);

                          } else {
                              // Going on needs the stored "wifi" setting. Without it the batch
                              // stops here, and the remaining paths stay in the saved list for the
                              // next run.
                              boolean wifi = SpUtils.getBoolean(ImportService.this, "wifi");
                              if (wifi) {
                                  uploadToqiniu(list);
                              } else {
                                  showToast("请在WIFI环境下上传图片");
                                  stopTokenRefresh();
                              }

                        }
                    }
                }, uploadOptions);
        return fileKey;
    }


    /**
     * Stores the pending map as JSON together with the number of photos left; a count of zero also
     * resets "totalPic".
     */
    private void saveNoKeyPic(int surplus) {
        String s = toJson();

        SharedPreferences sp = getSharedPreferences(
                "nullUpkey", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("nullUpkey", s);
        edit.putInt("picNumber", surplus);
        if (surplus == 0) {
            edit.putInt("totalPic", 0);
        }
        edit.commit();

    }

    /**
     * Groups photos by the day of their last modification, formatted year-month-day in the default
     * time zone. A missing file reports 0 and so lands on the epoch day.
     */
    private String getTime(String path) {
        File file = new File(path);
        long imgTime = file.lastModified();
        Date currentTime = new Date(imgTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    /**
     * Byte length, which is 0 when the file doesn't exist.
     */
    private Long getSize(String path) {
        File file = new File(path);
        return file.length();
    }

    /**
     * Posts the per-date report as JSON under "data", with the current user id. A "success"
     * message broadcasts DELETELIST; any other reply is only logged.
     */
    private void UploadToYiNian(JSONArray jsonArray) {
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.backupPhotos);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", "" + application.getCurID());
        mParam.put("data", jsonArray.toString());
        mParam.put("device", "android");
        StringRequest req = new StringRequest(urlsto)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNResponse res =gson.fromJson(json, YNResponse.class);
                        if (TextUtils.equals(res.getMsg(),"success")) {
                            Log.d("applog", "UploadToYiNian=isSuccess");
                            sendBroadcast(new Intent("com.github.telraren.DELETELIST"));
                        } else {
                            Log.d("applog", "UploadToYiNian=fail");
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
     * The first call schedules a timer whose task requests a token after 300 ms and then every
     * 1,800,000 ms (30 minutes), keeping the token fresh during long batches. Later calls made
     * while the timer exists request a token immediately.
     */
    private void doTokenPrepare() {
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
        }, 300, 1 * 30 * 60 * 1000);
    }

    /**
     * Cancels the refresh and restores isFirst and tokenFailed to their starting values, so the
     * next PUBLISHPHOTO goes through token acquisition again. Called after a failed token request,
     * an empty pending list, a batch stopped off Wi-Fi, and the report.
     */
    private void stopTokenRefresh() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isFirst = true;
        tokenFailed = false;
    }

    private void getPrivateSpaceUploadToken() {
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynGetPrivateSpaceUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(json, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            // Only the first entry of data supplies the token used for uploads.
                            application.setUpToken(resToken.getData().get(0).getToken());
                            if (isFirst) {
                                isFirst = false;
                            }
                            handler.sendEmptyMessage(0);
                        } else {
                            showToast(resToken.getMsg());
                            // Lets getToken's wait end instead of polling forever.
                            tokenFailed = true;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        tokenFailed = true;
                    }
                });
        liteHttp.executeAsync(req);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expects entries of the form {"date": ..., "photo": "p1,p2"}. A path that contains a comma
     * splits into two entries. An entry without photo is skipped. Parsing stops at the first
     * entry that lacks date, and entries already read are kept.
     */
    private void toHashMap(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String date = obj.getString("date");
                String photo = obj.optString("photo");
                if (TextUtils.isEmpty(photo)) {
                    continue;
                }
                String url[] = photo.split(",");
                List<String> pic = new ArrayList<>();
                for (int j = 0; j < url.length; j++) {
                    pic.add(url[j]);
                }
                camap.put(date, pic);
                SelectedImg.dateUrl.put(date, pic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        /**
         * Serializes SelectedImg.dateUrl as [{"date":..., "photo":"p1,p2"}], the form toHashMap
         * reads. A date whose list is empty or null leaves url null, and org.json's put drops a
         * null value. That entry then has no "photo", and toHashMap skips it.
         */
        private String toJson() {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map.Entry<String, List<String>>> it = SelectedImg.dateUrl.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String>> entry = it.next();
                JSONObject jsonObject = new JSONObject();
                String key = entry.getKey();
                try {
                    jsonObject.put("date", key);
                    List<String> value = entry.getValue();
                    String url = null;
                    if (value != null) {
                        for (int i = 0; i < value.size(); i++) {
                            String s = value.get(i);
                            if (url == null) {
                                url = s;
                            } else {
                                url += "," + s;
                            }
                        }
                    }
                    jsonObject.put("photo", url);
                    jsonArray = jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray.toString();
        }
    
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * service, which on Android is the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Records one successful upload: its key and file size under the file's date,
                // followed by the progress.
                case 1:
                    final String path = (String) msg.obj;
                    String time = getTime(path);
                    Long size = getSize(path);
                    if (keyUrl.containsKey(time)) {
                        List<String> urlList = keyUrl.get(time);
                        urlList.add(fileKey);
                        keyUrl.put(time, urlList);
                    } else {
                        List<String> strings = new ArrayList<>();
                        strings.add(fileKey);
                        keyUrl.put(time, strings);
                    }
                    if (sizeUrl.containsKey(time)) {
                        Long totalBytes = sizeUrl.get(time);
                        totalBytes += size;
                        sizeUrl.put(time, totalBytes);
                    } else {
                        sizeUrl.put(time, size);
                    }
                    total++;
                    // Truncated percentage, e.g. 3 of 8 gives 37.
                    int rate = (int) (total * 1.0 / picNumber * 100);
                    Intent intent = new Intent("com.github.telraren.UPDATEPROGRESS");
                    intent.putExtra("upprogress", rate);
                    sendBroadcast(intent);
                    // A progress below 100 is saved so it can be shown again; reaching 100 resets
                    // the stored value to 0.
                    if(rate<100){
                        SharedPreferences sp =getSharedPreferences("nullUpkey",MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("progress", rate);
                        edit.commit();
                    }else{
                        SharedPreferences sp =getSharedPreferences("nullUpkey",MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("progress", 0);
                        edit.commit();
                    }

                    Log.d("applog", "progress=" + rate);
                    break;
                // Builds the final report: for each date, the comma-joined keys and the total size
                // in KiB rounded down, e.g. 3000 + 2500 bytes gives 5.
                case 2:
                    JSONArray jsonArray = new JSONArray();
                    Iterator<Map.Entry<String, List<String>>> it = keyUrl.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<String>> entry = it.next();
                        JSONObject jsonObject = new JSONObject();
                        String key = entry.getKey();
                        Long totalBytes = sizeUrl.get(key);
                        long storage = totalBytes / 1024;
                        try {
                            jsonObject.put("date", key);
                            List<String> value = entry.getValue();
                            String url = null;
                            for (int i = 0; i < value.size(); i++) {
                                String s = value.get(i);
                                if (url == null) {
                                    url = s;
                                } else {
                                    url += "," + s;
                                }
                            }
                            jsonObject.put("photo", url);
                            jsonObject.put("storage", storage);
                            jsonArray = jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("applog", "jsonArray1=" + jsonArray.toString());
                    UploadToYiNian(jsonArray);
                    // Stops the token timer once the report is handed off; the report's own
                    // request still runs asynchronously.
                    stopTokenRefresh();
                    break;
            }
        }
    };
}
