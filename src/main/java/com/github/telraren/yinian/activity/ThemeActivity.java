/*
 * Lists downloadable themes in a two-column grid. The list is fetched once from the server by a
 * POST with type=Android and appended to mThemes when the response code counts as success. The
 * adapter receives the system DownloadManager. A receiver registered in onResume refreshes the
 * whole grid whenever any download completes, and onDestroy unregisters it. On systems below 4.4 a
 * toast warns that switching themes is unsupported, but the list still loads.
 */
package com.github.telraren.yinian.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ThemeListAdapter;
import com.github.telraren.yinian.bean.YNTheme;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.entity.YNThemeResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ThemeActivity extends BaseActivity implements ISkinUpdate {

    private Toolbar mToolbar;
    private RecyclerView rv_theme_list;
    private List<YNTheme> mThemes = new ArrayList<YNTheme>();
    private ThemeListAdapter mAdapter;
    /**
     * The system download service, passed to the adapter in initView.
     */
    private DownloadManager manager;
    /**
     * Created in initView, registered in onResume and unregistered in onDestroy.
     */
    private DownloadCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_theme);
        BaseApplication.getInstance().mActivitys.add(this);
        initView();
    }

    private void initView() {
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        mToolbar = (Toolbar) findViewById(R.id.theme_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rv_theme_list = (RecyclerView) findViewById(R.id.rv_theme_list);
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 2);
        rv_theme_list.setLayoutManager(gridLayoutManager);
        mAdapter = new ThemeListAdapter(this, mThemes, manager);
        rv_theme_list.setAdapter(mAdapter);
        getDatas();
        // The warning does not block loading: getDatas has already been called, so the list still
        // appears on older systems.
        if (!YNUrlHelper.isKitkatUp()) {
            showToast("切换主题目前只支持4.4以上系统");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void getDatas() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        // The only request parameter is type=Android.
        mParam.put("type", "Android");
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetTheme))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // gson and liteHttp come from the base activity. Gson returns null for an
                        // empty body, hence the null check before the code is read.
                        YNThemeResponse resTheme = gson.fromJson(s, YNThemeResponse.class);
                        if (resTheme != null) {
                            if (ReqUtils.isSuccess(resTheme.getCode())) {
                                // Results are appended without clearing. This is safe here only
                                // because getDatas is called once, from initView.
                                mThemes.addAll(resTheme.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        // The request runs asynchronously, so the grid is first shown empty and fills when
        // onSuccess runs.
        liteHttp.executeAsync(req);
    }

    @Override
    public void updateTheme() {
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                // Unlike the other switch screens, this version falls back to the app's own icon
                // and colours when no skin is loaded. In this file, onResume calls it only when
                // resources exist, so the fallback runs only for other callers.
                if (mResource == null) {
                    mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_return));
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.yncolor));
                    mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
                } else {
                    mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return",
                            "drawable", "com.github.telraren.skinby")));
                    mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor",
                            "color", "com.github.telraren.skinby")));
                    mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color",
                            "color", "com.github.telraren.skinby")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set in initView during onCreate, so it is non-null here once the activity
        // has been created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        // Registered on every resume. The filter limits deliveries to DownloadManager's completion
        // broadcast.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Reacts to any finished download, not just theme files. The download id is read, but the
     * whole grid is refreshed rather than a single item.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
