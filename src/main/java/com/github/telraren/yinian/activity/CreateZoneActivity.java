/*
 * Screen for creating a new album. A grid lists categories, each pairing a numeric group type with
 * a label and some candidate album names. Tapping a category stores its type and a randomly chosen
 * name and highlights the cell; the confirm button then posts those values to the
 * createDefaultAlbum endpoint. On success, the new group id becomes the application's current
 * group, an album-init broadcast is sent and AlbumStatusActivity opens. Either way the screen
 * closes with a slide-out animation, and a fast-click check plus the isCreating flag hold back
 * repeat requests.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CreateLabel;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.ProgressDoDialog;
import com.lijiankun24.shadowlayout.ShadowLayout;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：创建空间界面
 * <p>
 */

public class CreateZoneActivity extends ElseActivity implements View.OnClickListener {

    @ViewInject(R.id.createzone_gd)
    private GridView createzone_gd;

    /**
     * Candidate album names for each category; onCreate pairs each array with a group type id and
     * a label.
     */
    String[] labelsub1 = {"最佳损友", "我和闺蜜", "友谊长存", "快乐组合", "我们的圈子"};
    String[] labelsub3 = {"青葱岁月", "那些年", "私人相册", "我的每一天"};
    String[] labelsub4 = {"全家福", "我们这一家人", "快乐家族", "Family", "Home"};
    String[] labelsub5 = {"宝宝成长日记", "我们的宝宝", "宝宝相册", "萌宝成长记"};
    String[] labelsub9 = {"校园时光", "校园的日子", "校园记忆", "葱葱校园", "那些年", "我们的故事"};
    String[] labelsub10 = {"公司活动", "公司日常", "同事日记", "关于我们"};
    String[] labelsub11 = {"我们的爱", "陪伴是最长情的告白", "恋恋笔记", "幸福日记", "关于我爱你"};
    String[] labelsub14 = {"猫猫狗狗", "小萌屋", "汪星人和喵星人", "家有萌宠", "呆萌宝宝", "萌宠"};
    String[] labelsub15 = {"我们的组织", "兴趣小组", "组织相册"};
    String[] labelsub20 = {"摄影小组", "摄影作品"};
    String[] labelsub25 = {"粉丝团", "粉丝部落"};
    String[] labelsub13 = {"未命名相册"};

    @ViewInject(R.id.bt_sure)
    private ShadowLayout bt_sure;
    /**
     * Grid rows in display order: getTag supplies the cell text, getId the type sent as
     * groupNewType, and getName the names to pick from.
     */
    private List<CreateLabel> sublist = new ArrayList<>();
    private ProgressDoDialog mProgressDialog;
    private List<TextView> tvs = new ArrayList<>();
    /**
     * True from the moment a request is built until its onEnd callback, which blocks a second
     * createAlbum call in the meantime.
     */
    private boolean isCreating = false;

    /**
     * These defaults match the "其它" entry (type 13 and its only name), so confirming without
     * tapping a category still sends that pair.
     */
    private String groupName = "未命名相册";
    /**
     * Index of the highlighted cell; -1 leaves every cell grey.
     */
    private int pos = -1;
    int groupNewType = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createzone);
        // Injection must run after setContentView so the @ViewInject fields find their views, and
        // before initView uses them.
        x.view().inject(this);
        sublist.add(new CreateLabel(2, "朋友", labelsub1));
        sublist.add(new CreateLabel(3, "个人", labelsub3));
        sublist.add(new CreateLabel(4, "家人", labelsub4));
        sublist.add(new CreateLabel(5, "宝宝", labelsub5));
        sublist.add(new CreateLabel(9, "同学", labelsub9));
        sublist.add(new CreateLabel(10, "同事", labelsub10));
        sublist.add(new CreateLabel(11, "情侣", labelsub11));
        sublist.add(new CreateLabel(14, "萌宠", labelsub14));
        sublist.add(new CreateLabel(15, "组织", labelsub15));
        sublist.add(new CreateLabel(20, "摄影", labelsub20));
        sublist.add(new CreateLabel(25, "粉丝", labelsub25));
        sublist.add(new CreateLabel(13, "其它", labelsub13));
        initView();
    }

    private void initView() {
        mProgressDialog = new ProgressDoDialog(this);
        findViewById(R.id.createzone_toolbar).setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        createzone_gd.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return sublist.size();
            }

            @Override
            public Object getItem(final int position) {
                return sublist.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as TextViews; only newly created ones are added to
                // tvs.
                TextView views = (TextView) convertView;
                if (views == null) {
                    views = new TextView(CreateZoneActivity.this);
                    tvs.add(views);
                }
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIHelper.dip2px(CreateZoneActivity.this, 33));
                views.setLayoutParams(layoutParams);
                views.setTextSize(13);
                views.setTextColor(Color.parseColor("#333333"));
                views.setGravity(Gravity.CENTER);
                views.setBackgroundResource(R.drawable.btn_createzone_gary);
                views.setText(sublist.get(position).getTag());
                // A new listener is set on every bind, so it captures the position the recycled
                // cell now shows.
                views.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pos = position;
                        groupNewType = sublist.get(position).getId();
                        String[] names = sublist.get(position).getName();
                        // Picks a name uniformly at random. For example, "家人" has 5 names, so
                        // Math.random() in [0,1) times 5, truncated, gives an index from 0 to 4.
                        // notifyDataSetChanged then rebinds the cells so that only pos turns
                        // yellow.
                        int index = (int) (Math.random() * names.length);
                        groupName = names[index];
                        notifyDataSetChanged();
                    }
                });
                if (pos == position) {
                    views.setBackgroundResource(R.drawable.btn_createzone_yellow);
                } else
                    views.setBackgroundResource(R.drawable.btn_createzone_gary);
                return views;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createzone_toolbar:
                finish();
                break;
            case R.id.bt_sure: {
                // Rapid repeated taps are dropped here, before the progress dialog is shown.
                if (SystemUtils.isFastClick()) {
                    Log.i(TAG, "isFastClick");
                    return;
                }
                mProgressDialog.show();
                createAlbum(groupName);
            }
        }
    }

    private void createAlbum(String name) {
        // Ignores the call while an earlier request is still pending; onEnd clears the flag.
        if (isCreating) {
            return;
        }
        isCreating = true;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The form sends the chosen name and type, a fixed groupType of 4, isDefault of 0, an
        // empty url, and the channel name that SystemUtils.getAppStoreName returns for the
        // UMENG_CHANNEL key.
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("groupType", "4");
        params.put("groupName", name);
        params.put("url", "");
        params.put("source", SystemUtils.getAppStoreName(this, "UMENG_CHANNEL"));
        params.put("isDefault", "0");
        params.put("groupNewType", String.valueOf(groupNewType));
        Log.i(TAG, "createmmmppp==>" + params.toString());
        StringRequest stringRequest = new StringRequest("https://api.photoalbum.example/YinianProject/group/createDefaultAlbum")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        mProgressDialog.dismiss();
                        showLog("创建相册+s===>" + s);
                        // The reply is parsed from JSON into YNAlbumResponse, and ReqUtils judges
                        // success from its code field.
                        YNAlbumResponse albumResponse = gson.fromJson(s, YNAlbumResponse.class);
                        if (ReqUtils.isSuccess(albumResponse.getCode())) {
                            showShortToast("准备为您创建相册.......");
                            // The current group is reset to 0 before the broadcast and set to the
                            // new album's id only after it; the new album is the first entry of
                            // the data list.
                            application.setCurGid(0);
                            YNAlbum album = albumResponse.getData().get(0);
                            sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));
                            application.setCurGid(album.getGroupid());
                            startActivity(new Intent(CreateZoneActivity.this, AlbumStatusActivity.class)
                                    .putExtra("fromcreatezone", true));
                        } else
                            showShortToast(albumResponse.getMsg());
                        // The screen closes on both success and failure, so after a failure the
                        // user sees the server message and returns to the previous screen.
                        finish();
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);
                        // onEnd is the listener's end-of-request callback; clearing isCreating
                        // here lets a later createAlbum call go through.
                        isCreating = false;
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(stringRequest);
    }

    /**
     * Every finish, including the one after a request, plays the slide-bottom-out exit animation
     * with no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }

}
