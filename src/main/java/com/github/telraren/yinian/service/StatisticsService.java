/*
 * Uploads usage-statistics records to a data endpoint and keeps one failed payload for a later
 * resend. The nested Recorder turns each received broadcast into a JSON record and starts this
 * service. It first sends action failJson to resend any stored failure, then uploadRecode for the
 * new record. uploadData posts the JSON as the result parameter and, on failure, saves it in
 * SpUtils under failJson. uploadFiledJson posts the stored payload and blanks the stored copy
 * after success.
 */
package com.github.telraren.yinian.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.util.SpUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsService extends BaseIntentService {
    public StatisticsService() {
        super("StatisticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // An action other than these two is ignored.
            switch (action) {
                case "uploadRecode":
                    String json = intent.getStringExtra("json");
                    uploadData(json);
                    break;
                case "failJson":
                    String failJson = intent.getStringExtra("failJson");
                    uploadFiledJson(failJson);
                    break;
            }
        }
    }

    private void uploadData(final String json) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The whole record travels as a single form field, named result, that holds the JSON text.
        mParam.put("result", json);

        StringRequest req = new StringRequest("https://api.service.example/YinianProject/data/YinianDataInterface");
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setMaxRetryTimes(3000)
                .setMaxRedirectTimes(3000)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Only the latest failure is kept, because the single failJson slot is
                        // overwritten. If two uploads fail before a resend succeeds, the earlier
                        // payload is lost.
                        SpUtils.put(StatisticsService.this, "failJson", json);
                        showToast("访问失败，请检查网络连接状况");
                        Log.d("DevLog", "onFailure: ");

                    }
                });

        liteHttp.executeAsync(req);
    }

    private void uploadFiledJson(final String json) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("result", json);

        StringRequest req = new StringRequest("https://api.service.example/YinianProject/data/YinianDataInterface");
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setMaxRetryTimes(3000)
                .setMaxRedirectTimes(3000)
                .setHttpListener(new HttpListener<String>() {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The stored copy is cleared (blanked: SpUtils stores no null) only after a
                        // successful upload, so a failed resend keeps it. A newer stored payload is kept.
                        if (json.equals(SpUtils.getString(StatisticsService.this, "failJson"))) {
                            SpUtils.put(StatisticsService.this, "failJson", "");
                        }
                        super.onSuccess(s, response);
                    }

                    // A failed resend does nothing, leaving the stored payload in place for the
                    // next Recorder broadcast to try again.
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {

                    }
                });

        liteHttp.executeAsync(req);
    }

    /**
     * Receives the screens' "record" broadcasts (key, value) and uploads each as
     * {"userid", "key", "value"}, first resending a stored failed upload.
     */
    public static class Recorder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The stored failure is checked on every broadcast, so a payload saved after a failure
            // is retried whenever the next record arrives. A blank slot, as left after a
            // successful resend, starts nothing.
            String failed = SpUtils.getString(context, "failJson");
            if (!failed.trim().isEmpty()) {
                context.startService(new Intent(context, StatisticsService.class).setAction("failJson").putExtra("failJson", failed));
            }
            try {
                // Example: getCurID 5, key "open" and value 3 give a JSON object with userid 5,
                // key "open" and value 3. A missing value extra becomes 0.
                String json = new JSONObject().put("userid", ((BaseApplication) context.getApplicationContext()).getCurID())
                        .put("key", intent.getStringExtra("key")).put("value", intent.getIntExtra("value", 0)).toString();
                // Both starts go to the same IntentService queue and are handled in order. Each
                // one only launches an async request, so the two uploads may finish in either
                // order.
                context.startService(new Intent(context, StatisticsService.class).setAction("uploadRecode").putExtra("json", json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
