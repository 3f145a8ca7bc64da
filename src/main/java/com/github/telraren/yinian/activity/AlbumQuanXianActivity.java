/*
 * Lets the user pick who may add photos to the current album: everyone, only the creator, or
 * chosen members. getQuanXianInfo posts the user and group ids and, from the returned gAuthority,
 * sets two flags and the three selection icons. Tapping the first two rows posts the choice
 * through setMenberQuanXian, which on success broadcasts "updateMemberQuanXian" and fetches again.
 * Tapping the third row opens one of two member screens, chosen by the album's member count. A
 * "quanxianupdate" broadcast triggers a fresh fetch. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumQuanXianActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.quanxian_all_select)
    private ImageView quanxian_all_select;

    @ViewInject(R.id.quanxian_creator_select)
    private ImageView quanxian_creator_select;

    @ViewInject(R.id.quanxian_port_select)
    private ImageView quanxian_port_select;

    /**
     * Read once in onCreate. It supplies the groupid for both requests and the member count gnum
     * used when picking the member screen.
     */
    private YNAlbum curAlbum;

    /**
     * These mirror the server value and are set only from a successful fetch. Both stay false when
     * the third option is active. The click handlers use them to skip a request for the option
     * already in effect.
     */
    boolean isAllAllowed = false;
    boolean isOnlyCreator = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_album_quanxian);
        x.view().inject(this);
        curAlbum = YNSingleton.getInstance().getCurAlbum();

        // Registered before the first fetch, so an update broadcast arriving while this screen
        // exists triggers a fetch. onDestroy unregisters it.
        registerBroadcastReceiver();
        getQuanXianInfo();

        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title.setText("可以添加照片的人");
        findViewById(R.id.rl_quanxian_all).setOnClickListener(this);
        findViewById(R.id.rl_quanxian_creator).setOnClickListener(this);
        findViewById(R.id.rl_quanxian_port).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_quanxian_all:
                // A request goes out only when "all" is not already in effect. The icons change
                // only after the server confirms and the fetch returns.
                if (isAllAllowed == false) {
                    setMenberQuanXian("all");
                }
                break;
            case R.id.rl_quanxian_creator:
                if (isOnlyCreator == false) {
                    setMenberQuanXian("onlyCreator");
                }
                break;
            case R.id.rl_quanxian_port:
                // gnum is parsed as an integer. For example, "80" opens AlbumQuanXianSmallActivity
                // and "150" opens AlbumQuanXianBigActivity. A non-numeric value throws
                // NumberFormatException.
                if (Integer.parseInt(curAlbum.getGnum()) <= 100) {
                    Intent intentSmall = new Intent(AlbumQuanXianActivity.this, AlbumQuanXianSmallActivity.class);
                    startActivity(intentSmall);
                } else {
                    Intent intentBig = new Intent(AlbumQuanXianActivity.this, AlbumQuanXianBigActivity.class);
                    startActivity(intentBig);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 注册广播接收者
     */
    private void registerBroadcastReceiver() {
        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("quanxianupdate");
        registerReceiver(mMemberBroadcastReceiver, intentFilter);
    }

    /**
     * 广播接收者更新相册权限
     */
    BroadcastReceiver mMemberBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "quanxianupdate":
                    getQuanXianInfo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取相册的权限
     */
    private void getQuanXianInfo() {
        // The parameters are posted as a form map, with userid and groupid converted to strings.
        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("userid", String.valueOf(application.getCurID()));
        keyValues.put("groupid", String.valueOf(curAlbum.getGroupid()));
        StringRequest stringRequest = new StringRequest("https://api.photoalbum.example/YinianProject/app/ShowSmallAppAlbumInformation")
                .setMethod(HttpMethods.Post)
                .setParamMap(keyValues)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            String msg = json.optString("msg");
                            int code = json.optInt("code");
                            // The UI changes only when msg is "success" and code is 0. Any other
                            // reply leaves the flags and icons as they were.
                            if (msg.equals("success") && code == 0) {
                                JSONArray array = json.optJSONArray("data");
                                // Only the first element of the data array is read.
                                JSONObject json2 = array.optJSONObject(0);
                                int gAuthority = json2.optInt("gAuthority");
                                // 0 selects "all" and 1 selects "only creator". Any other value,
                                // for example 2, selects the member row and clears both flags.
                                if (gAuthority == 0) {
                                    isAllAllowed = true;
                                    isOnlyCreator = false;
                                    quanxian_all_select.setImageResource(R.drawable.icon_selected_after);
                                    quanxian_creator_select.setImageResource(R.drawable.icon_selected_before);
                                    quanxian_port_select.setImageResource(R.drawable.icon_selected_before);
                                } else if (gAuthority == 1) {
                                    isOnlyCreator = true;
                                    isAllAllowed = false;
                                    quanxian_creator_select.setImageResource(R.drawable.icon_selected_after);
                                    quanxian_all_select.setImageResource(R.drawable.icon_selected_before);
                                    quanxian_port_select.setImageResource(R.drawable.icon_selected_before);
                                } else {
                                    isOnlyCreator = false;
                                    isAllAllowed = false;
                                    quanxian_port_select.setImageResource(R.drawable.icon_selected_after);
                                    quanxian_creator_select.setImageResource(R.drawable.icon_selected_before);
                                    quanxian_all_select.setImageResource(R.drawable.icon_selected_before);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        liteHttp.executeAsync(stringRequest);
    }

    /**
     * Called with "all" or "onlyCreator" from onClick. The value is sent as authorityType.
     */
    private void setMenberQuanXian(String quanxian) {
        LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("userid", String.valueOf(application.getCurID()));
        keyValues.put("groupid", String.valueOf(curAlbum.getGroupid()));
        keyValues.put("authorityType", quanxian);
        StringRequest stringRequest = new StringRequest("https://api.photoalbum.example/YinianProject/space/SetUploadAuthority")
                .setMethod(HttpMethods.Post)
                .setParamMap(keyValues)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String t, Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            String msg = json.optString("msg");
                            int code = json.optInt("code");
                            if (msg.equals("success") && code == 0) {
                                // On success it notifies other screens, shows a confirmation, then
                                // fetches again, so the flags and icons come from the server and
                                // are not set locally.
                                sendBroadcast(new Intent("updateMemberQuanXian"));
                                showSnackbarToast(findViewById(R.id.rootview), "修改成功!");
                                getQuanXianInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        liteHttp.executeAsync(stringRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // umeng统计fragment的启动
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // umeng统计activity的启动
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMemberBroadcastReceiver);
    }
}
