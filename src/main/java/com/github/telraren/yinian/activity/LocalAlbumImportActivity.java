/*
 * Lets the user confirm a photo import from a one-page pager that hosts the album fragment, then
 * hands the selected photos to the import progress screen. A connectivity receiver registered in
 * onCreate keeps the network flag current. The import action in the options menu calls
 * uploadPhoto, which refuses to go on unless that flag reports Wi-Fi. Otherwise it saves the
 * selection to shared preferences as JSON grouped by date, starts the progress screen, broadcasts
 * a close request to the album screens and finishes.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MainFragmentAdapter;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.fragment.LocalAlbumImportFragment;
import com.github.telraren.yinian.service.ImportService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalAlbumImportActivity extends BaseActivity implements ISkinUpdate {

    /**
     * True only while the receiver last saw an active Wi-Fi network; it starts false, so an import
     * is refused until a connectivity broadcast has set it.
     */
    boolean network;
    private ViewPager vp_import;//分组ViewPager
    private Toolbar mToolbar;
    private ProgressDialog mProgressDialog;
    private LinearLayout ll_album_title_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_local_import_manage);
        // Registered before the views are built, and unregistered in onDestroy with the same
        // receiver object.
        registerReceiver();
        initView();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(uploadImgReceiver, filter);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.local_manage_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        ll_album_title_btn = (LinearLayout) findViewById(R.id.ll_album_title_btn);
        vp_import = (ViewPager) findViewById(R.id.vp_import);
        //添加localAlbumImportFragment
        ArrayList<Fragment> fragment = new ArrayList<Fragment>();
        fragment.add(new LocalAlbumImportFragment());
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragment);
        vp_import.setAdapter(adapter);
        vp_import.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_import, menu);
        MenuItem action_import = menu.findItem(R.id.action_import);
        // The import item uses a custom action view, so its click is wired on that view rather
        // than handled in onOptionsItemSelected.
        action_import.getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uploadPhoto(false);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(boolean isPause) {

        // Only Wi-Fi counts here, so a mobile connection also gets the toast. isPause is passed
        // through unchanged as the IstoSetWifi extra of the progress screen.
        if (!network) {
            showToast("请在WIFI环境下上传图片");
        } else {
            mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
            // With an empty selection nothing is stored, but the progress screen is still started
            // and the album screens are still closed.
            if (SelectedImg.mSelectedImage.size() != 0) {

                String s = toJson();
                // The JSON string goes under key nullUpkey, and totalPic adds this selection to
                // the stored picNumber; 5 newly selected photos with picNumber 12 store totalPic
                // 17. commit writes synchronously, so the values are saved before the next
                // activity is started.
                SharedPreferences sp = getSharedPreferences("nullUpkey", Context.MODE_PRIVATE);
                int picNumber = sp.getInt("picNumber", 0);

                SharedPreferences.Editor edit = sp.edit();
                edit.putString("nullUpkey", s);
                edit.putInt("totalPic", SelectedImg.mSelectedImage.size() + picNumber);
                edit.commit();


            }
            startActivity(new Intent(this, ImporProgressActivity.class).putExtra("IstoSetWifi", isPause));
            // isclearselect 1 tells the receiver in LocalBackUpActivity to finish without clearing
            // the shared selection.
            Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
            upIntent.putExtra("isclearselect", 1);
            sendBroadcast(upIntent);
            mProgressDialog.dismiss();
            finish();
        }
    }

    /**
     * Asks ImportService to publish photos, passing the current user id and a count equal to the
     * selection size plus the given picNumber; 3 selected and picNumber 4 sends 7.
     */
    private void toStartService(int picNumber) {

        Intent mIntent = new Intent(this, ImportService.class);
        mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
        mIntent.putExtra("picNumber", SelectedImg.mSelectedImage.size() + picNumber);
        mIntent.putExtra("uid", application.getCurID() + "");
        startService(mIntent);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 先判断你按下的菜单的itemId
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateTheme() {

    }

    /**
     * Serializes SelectedImg.dateUrl into a JSON array with one object per date key, holding
     * "date" and "photo". "photo" is the date's paths joined with commas, so [a, b, c] becomes
     * "a,b,c". The array follows the map's iteration order.
     */
    private String toJson() {

        JSONArray jsonArray1 = new JSONArray();
        Iterator<Map.Entry<String, List<String>>> it = SelectedImg.dateUrl.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("date", key);
                List<String> value = entry.getValue();

                String url = null;
                for (int i = 0; i < value.size(); i++) {
                    String strings = value.get(i);
                    // url stays null for an empty list, and JSONObject.put with a null value
                    // leaves the object without a "photo" key.
                    if (url == null) {
                        url = strings;
                    } else {
                        url = url + "," + strings;
                    }
                }
                jsonObject1.put("photo", url);
                jsonArray1.put(jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray1.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uploadImgReceiver);
    }

    private BroadcastReceiver uploadImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are registered, so this is the sole case; no active
            // network, or a type other than Wi-Fi, clears the flag.
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        network = true;
                    } else {
                        network = false;
                    }
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the analytics page and session cover only the time this screen
        // is in the foreground.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
