/*
 * Shows the app version and routes taps on the back, service agreement, update check and
 * app-market rating rows. Views are bound by xUtils injection in onCreate, so app_version stays
 * null until inject has run. The update check posts an empty parameter map to the newest-version
 * endpoint. Only when the JSON reply has code 0 does it pass the first data entry's versionNo and
 * versionUrl to UpdateManager.checkUpdate. A network failure shows a toast, while a reply that
 * fails to parse is only printed. Analytics page tracking is opened in onResume and closed in
 * onPause.
 */
package com.github.telraren.yinian.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.service.UpdateManager;
import com.github.telraren.yinian.util.SystemUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describe 关于页面
 */


@ContentView(R.layout.yn_activity_about)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.app_version)
    TextView app_version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        app_version.setText(SystemUtils.getAPPVersionCodeFromAPP(this));

    }

    /**
     * No parameters are sent, so the installed version is not part of the request.
     */
    private void checkUpdataAPP(){
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();

        StringRequest request = new StringRequest("https://api.app-backend.example/YinianProject/yinian/GetNewestVersion")
                .setMethod(HttpMethods.Post)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>( true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        try {
                            JSONObject Result = new JSONObject(t.toString());
                            int code = Result.optInt("code");
                            if (code == 0) {
                                // If data is missing or empty, the chained opt calls return null.
                                // The resulting exception lands in the catch below, and no update
                                // check runs.
                                String versionNu = Result.optJSONArray("data").optJSONObject(0).optString("versionNo");
                                String versionUrl = Result.optJSONArray("data").optJSONObject(0).optString("versionUrl");
                                UpdateManager u = new UpdateManager(versionNu, versionUrl,"检测到有新的版本，请下载更新！", AboutActivity.this);
                                u.checkUpdate();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        Toast.makeText(AboutActivity.this,"访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });

        liteHttp.executeAsync(request);

    }




    /**
     * xUtils binds this private method as the click handler for the four listed view ids only, so
     * an id left out of the annotation never reaches the switch.
     */
    @Event({R.id.iv_back, R.id.rl_about_service,R.id.rl_about_checkupdate,R.id.rl_about_support})
    private void getEvent(View view){

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_about_service:
                intent2Activity(AgreementActivity.class);
                break;
            case R.id.rl_about_checkupdate:
                checkUpdataAPP();
                break;
            case R.id.rl_about_support:
                try {
                    // The market scheme opens this package's store page in whatever app handles
                    // it. With no such app, startActivity throws and the toast below is shown
                    // instead; NEW_TASK lets the store open as its own task.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } catch (ActivityNotFoundException localActivityNotFoundException) {
                    showShortToast("未找到应用市场");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page key, so onPageEnd in onPause must use the same name to
        // close the page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
