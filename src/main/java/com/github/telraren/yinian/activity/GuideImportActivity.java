/*
 * First step of importing a private album into the cloud album: it asks the server whether backup
 * data already exists before offering the import. showBackup runs from onCreate behind a progress
 * dialog and posts the user id with sign "initialize". When msg is "success" and data is
 * non-empty, it passes the raw response to ImporProgressActivity and closes this screen. When data
 * is empty, it shows the guide image and the import button, which opens LocalAlbumImportActivity.
 * Each resume records a start time, and each pause broadcasts how long the screen was visible.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.ShowBackup;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 私人相册--导入云相册
 */
public class GuideImportActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ImageView iv_import_instance;
    private ImageView iv_no_import_pic;

    private ProgressDialog mProgressDialog;
    /**
     * Set in onResume and read in onPause to work out the time spent on screen.
     */
    private long fristTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_import);
        initView();
        showBackup();

    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tl_return);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        iv_import_instance = (ImageView) findViewById(R.id.iv_import_instance);
        iv_no_import_pic = (ImageView) findViewById(R.id.iv_no_import_pic);


        // Tapping the import image replaces this screen with the local album import screen instead
        // of stacking on top of it.
        iv_import_instance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideImportActivity.this, LocalAlbumImportActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow finishes the screen, then still falls through to the superclass,
                // whose result is returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 访问云相册显示备份数据
     * 没有数据显示导入云相册指南
     * 有数据跳转恢复云相册进度页面
     */
    private void showBackup() {
        // Empty title and message; every callback path below dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", "");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.showBackupPhotos);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", "" + application.getCurID());
        mParam.put("sign", "initialize");
        StringRequest req = new com.litesuits.http.request.StringRequest(urlsto)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        ShowBackup showBackup = gson.fromJson(json, ShowBackup.class);
                        // TextUtils.equals also handles a null msg, which simply counts as not
                        // "success". The failure path only logs, so the images keep their layout
                        // visibility.
                        if (TextUtils.equals(showBackup.getMsg(), "success")) {
                            List<ShowBackup.DataBean> data = showBackup.getData();
                            if (data.size() != 0) {
                                Intent intent = new Intent(GuideImportActivity.this, ImporProgressActivity.class);
                                // The unparsed response text is passed as the extra, so the
                                // progress screen receives exactly what the server returned.
                                intent.putExtra("showBackup", json);
                                startActivity(intent);
                                finish();
                                iv_no_import_pic.setVisibility(View.GONE);
                                iv_import_instance.setVisibility(View.GONE);
                            } else {
                                // An empty backup list reveals the "no imports" picture and the
                                // import button.
                                iv_no_import_pic.setVisibility(View.VISIBLE);
                                iv_import_instance.setVisibility(View.VISIBLE);
                            }

                        }else {
                            Log.d("GuideImport", "UploadToYiNian=fail");
                        }
                        // Reached after both success branches and the logging branch, so the
                        // dialog closes whatever msg contained.
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network failure also closes the dialog, then tells the user to check
                        // their connection.
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 友盟统计和计时功能
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // The timestamp is reset on every resume, so each pause reports only the latest visible
        // stretch.
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent intent = new Intent("record");
        intent.putExtra("key", "私人相册_3");
        // The elapsed milliseconds are narrowed to int; for example, a resume at 10 000 and a
        // pause at 12 500 send 2500 under key "私人相册_3" on the "record" broadcast.
        intent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent);
    }

}
