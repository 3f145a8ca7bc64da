/*
 * Hosts the four home tabs as fragments in one container and switches between them by hiding and
 * showing, broadcasting each tab's open and close actions. It also scans an album QR code: a
 * broadcast starts the camera, onActivityResult decodes the returned thumbnail with ZXing and asks
 * the server for that album, and joinAlbum joins it and opens the album page. The group list in
 * BaseApplication is shared and is changed both by updateInvate and by YNHandler messages. The
 * receivers registered in onCreate are unregistered in onDestroy, which also clears the "active"
 * preference and the static reference.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.datas.ACTIONS;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.fragment.HomeActiveFragment;
import com.github.telraren.yinian.fragment.HomeAlbumFragment;
import com.github.telraren.yinian.fragment.HomeFindFragment;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.ReqUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面：相册、动态、活动、我的四个页签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** 当前主界面，重新登录时关闭 */
    public static MainActivity myMainActivity;
    /** 商城中选择的商品类型 */
    public static int goodsid;
    /** 上传时选择的地点 */
    public static String locationTx = "";
    /** 录音文件路径 */
    public static String micpath = "";

    @ViewInject(R.id.main_tab_album)
    private TextView main_tab_album;
    @ViewInject(R.id.main_tab_find)
    private TextView main_tab_find;
    @ViewInject(R.id.main_tab_active)
    private TextView main_tab_active;
    @ViewInject(R.id.main_tab_me)
    private TextView main_tab_me;
    @ViewInject(R.id.main_msg_count)
    private TextView main_msg_count;

    /**
     * Parallel arrays: tabs[i] is the button for fragments[i], and tabActions[i] holds that tab's
     * open and close actions, so all three must keep the same order and length.
     */
    private TextView[] tabs;
    private Fragment[] fragments;
    /** 各页签打开、关闭时发送的广播 */
    private final String[][] tabActions = {
            {ACTIONS.HomeAlbumFragmentOpen, ACTIONS.HomeAlbumFragmentClose},
            {ACTIONS.HomeFindFragmentOpen, ACTIONS.HomeFindFragmentClose},
            {ACTIONS.HomeActiveFragmentOpen, ACTIONS.HomeActiveFragmentClose},
            {ACTIONS.HomeMeFragmentOpen, ACTIONS.HomeMeFragmentClose}};
    /**
     * Index of the visible tab. It stays -1 until the first selectTab, so that call hides nothing
     * and sends no close broadcast.
     */
    private int current = -1;
    /**
     * Request code that links the camera result back in onActivityResult.
     */
    private static final int REQUEST_ERWEIMA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_main);
        x.view().inject(this);
        // Static handle for other screens. onDestroy clears it only if it still points to this
        // instance.
        myMainActivity = this;
        // The flag is true while this screen exists and is set back to false in onDestroy.
        getSharedPreferences("OURINFO", MODE_PRIVATE).edit().putBoolean("active", true).commit();

        tabs = new TextView[]{main_tab_album, main_tab_find, main_tab_active, main_tab_me};
        fragments = new Fragment[]{new HomeAlbumFragment(), new HomeFindFragment(), new HomeActiveFragment(), new HomeMeFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 重建时系统恢复的旧页签先移除，只留新加的四个
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setOnClickListener(this);
            // Every fragment is added hidden, so nothing shows until selectTab(0) shows the first
            // one.
            transaction.add(R.id.main_content, fragments[i]).hide(fragments[i]);
        }
        // commitNow applies the removes and adds at once, so the show in selectTab finds the
        // fragments already attached.
        transaction.commitNow();
        selectTab(0);
        // Both receivers must stay registered until onDestroy, which unregisters them.
        registerReceiver(mainReceiver, new IntentFilter(ACTIONS.mainerweima));
        registerReceiver(exitReceiver, new IntentFilter(ACTIONS.Exit));
    }

    @Override
    public void onClick(View v) {
        // Compares each tab button with the clicked view by identity. A click on any other view
        // selects nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /** 切换页签：旧页签收到Close，新页签收到Open */
    private void selectTab(int index) {
        // Reselecting the visible tab does nothing, so no second open broadcast is sent.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            // The close action for the old tab goes out before the open action for the new one.
            sendBroadcast(new Intent(tabActions[current][1]));
        }
        transaction.show(fragments[index]).commitNow();
        sendBroadcast(new Intent(tabActions[index][0]));
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected tab gets the first color; every other tab gets the second.
            tabs[i].setTextColor(i == index ? Color.parseColor("#ffc107") : Color.parseColor("#999999"));
        }
        // current is updated last, so the hide and close step above used the previous index.
        current = index;
    }

    /** 未读消息数 */
    public void updateCount(int count) {
        main_msg_count.setText(String.valueOf(count));
        // A count of zero or less hides the badge.
        main_msg_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** 接受了相册邀请：该相册加入相册列表 */
    public void updateInvate(YNGroup group) {
        // Appends to the application-wide group list, the same list that YNHandler edits.
        BaseApplication.getInstance().getGroupItems().add(group);
    }

    /** 相册页的扫一扫：拍下相册二维码 */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No output file is given, so the camera returns a small bitmap in the result's "data"
            // extra, which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_ERWEIMA);
        }
    };

    /** 设置页退出登录：主页随之关闭 */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early for any other request code, a cancelled capture or a missing result
        // intent.
        if (requestCode != REQUEST_ERWEIMA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        // Holds one int per pixel, read row by row with the bitmap width as stride. For example, a
        // 160×120 thumbnail gives 19200 entries, passed to RGBLuminanceSource with the same width
        // and height.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String code;
        try {
            // The decoded text is parsed as a URI and only its "code" query parameter is kept.
            // Text without that parameter gives null.
            code = Uri.parse(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText()).getQueryParameter("code");
        } catch (NotFoundException | UnsupportedOperationException e) {
            // No barcode in the picture, or text that is not a hierarchical URI, both end as a
            // missing code.
            code = null;
        }
        if (code == null) {
            showShortToast("没有识别到相册二维码");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The server receives the current user's id together with the scanned code.
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("code", code);
        liteHttp.executeAsync(new StringRequest("https://api.memoryapp.example/YinianProject/group/showGroupInfo")
                .setMethod(HttpMethods.Post).setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resp = gson.fromJson(s, YNAlbumResponse.class);
                        if (ReqUtils.isSuccess(resp.getCode())) {
                            // Joins the first album in the server's reply.
                            joinAlbum(resp.getData().get(0));
                        } else {
                            showShortToast(resp.getMsg());
                        }
                    }
                }));
    }

    /** 加入扫到的相册并进入 */
    private void joinAlbum(final YNAlbum album) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("groupid", String.valueOf(album.getGroupid()));
        liteHttp.executeAsync(new StringRequest("https://api.memoryapp.example/YinianProject/group/joinGroup")
                .setMethod(HttpMethods.Post).setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumResponse resp = gson.fromJson(s, YNAlbumResponse.class);
                        if (ReqUtils.isSuccess(resp.getCode())) {
                            // The current album and group id are set only after the server
                            // confirms the join. Then the album list is told to refresh and the
                            // album page opens.
                            YNSingleton.getInstance().setCurAlbum(album);
                            application.setCurGid(album.getGroupid());
                            sendBroadcast(new Intent(ACTIONS.UpdateAlbumList));
                            intent2Activity(AlbumStatusActivity.class);
                        } else {
                            showShortToast(resp.getMsg());
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mainReceiver);
        unregisterReceiver(exitReceiver);
        getSharedPreferences("OURINFO", MODE_PRIVATE).edit().putBoolean("active", false).commit();
        // A newer MainActivity may already have replaced the static reference, so it is cleared
        // only when it still points here.
        if (myMainActivity == this) {
            myMainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 群组变化：消息数据中"What"为16新建、17删除或退出、18改名，"groupItem"为该群组
     */
    public static class YNHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The group in the message carries the id to match and, for 18, the new name.
            YNGroup group = (YNGroup) msg.getData().getSerializable("groupItem");
            List<YNGroup> groups = BaseApplication.getInstance().getGroupItems();
            // Walks backward so remove(i) does not shift entries that are still to be checked.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.get(i).getGroupid().equals(group.getGroupid())) {
                    if (msg.getData().getInt("What") == 18) {
                        groups.get(i).setGname(group.getGname());
                    } else {
                        // For 16 and 17, every entry with the same id is removed. For example,
                        // What=16 for group id 7 when id 7 is already listed removes the old entry
                        // here, and the add below leaves exactly one.
                        groups.remove(i);
                    }
                }
            }
            if (msg.getData().getInt("What") == 16) {
                groups.add(group);
            }
        }
    }
}
