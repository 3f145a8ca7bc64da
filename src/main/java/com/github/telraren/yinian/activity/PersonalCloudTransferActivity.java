/*
 * Lets the user choose one or more circles and sends the selected personal cloud images to them.
 * onCreate clears the shared choice list, reads the total image size, then loads the circles the
 * current user can sync into into a list adapter. The confirm button joins the chosen group ids
 * with commas and passes them, with the size and other extras, to UpLoadService. It then opens
 * UpLoadActivity, broadcasts that selections should be cleared, and closes. Leaving the screen by
 * any path clears the static SelectedImg.mSelectedImage set.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.PersonalCloudTransferAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.util.SystemUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:个人云图片同步到指定圈子<br>
 */
public class PersonalCloudTransferActivity extends Activity {



    private Gson gson;
    private BaseApplication application;
    private List<YNAlbum> YNAlbumlist = new ArrayList<>();
    /**
     * Static, so code outside this activity can reach it; this class clears it in init and reads
     * it on confirm.
     */
    public static ArrayList<YNAlbum> tagList = new ArrayList<YNAlbum>();
    private ListView cardsnyc_listview;
    private PersonalCloudTransferAdapter transferEventAdapter;
    private TextView cardsnyc_sure;
    private HttpConfig mHttpConfig;
    /**
     * Total byte size from the "imgSize" extra, 0 if absent, formatted with base 1024 into the
     * service's "upstorage" extra.
     */
    private long imgSize = 0;//照片总大小
    private String groupIds;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfevent);

        init();
        initView();
        getAlbumListById(application.getCurID());


    }

    private void init() {
        gson = new Gson();
        application = (BaseApplication) getApplication();
        mHttpConfig = new HttpConfig(this);
        YNAlbumlist.clear();
        // Cleared on every start so choices from an earlier visit do not carry into this one.
        tagList.clear();
        imgSize = getIntent().getLongExtra("imgSize", 0);

    }

    private void initView() {
        cardsnyc_sure = (TextView) findViewById(R.id.cardsnyc_sure);
        cardsnyc_listview = (ListView) findViewById(R.id.cardsnyc_listview);
        cardsnyc_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen only a toast is shown and no upload starts.
                if (tagList.size() == 0) {
                    Toast.makeText(PersonalCloudTransferActivity.this, "请选择圈子", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ids 12 and 34 give "12,34,", and dropping the last character gives "12,34"; the
                // empty check above guarantees at least one comma to remove.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < tagList.size(); i++) {
                    sb.append(tagList.get(i).getGroupid() + ",");
                }
                String idsWithComma = sb.toString();
                groupIds = idsWithComma.substring(0, idsWithComma.length() - 1);
                // When SystemUtils.isFastClick() reports true this click is dropped, so transfPics
                // is not called twice for one tap.
                if (SystemUtils.isFastClick()) {
                    return;
                }

                transfPics(groupIds);


            }
        });
        findViewById(R.id.transfer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getAlbumListById(int userid) {
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("userid", String.valueOf(userid));
        StringRequest request = new StringRequest("https://api.cloud-album.example/YinianProject/space/GetSynchronizeSpaceList");//获取可同步的圈子信息
        request.setMethod(HttpMethods.Post).setParamMap(tempMap).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> r) {
                YNAlbumResponse resp = gson.fromJson(s, YNAlbumResponse.class);
                // A null response or a failing code leaves the list empty and the screen open,
                // with no message.
                if (resp != null && ReqUtils.isSuccess(resp.getCode())) {
                    YNAlbumlist = resp.getData();
                    // An empty result shows a toast and closes the screen, since there is nothing
                    // to pick.
                    if (YNAlbumlist.size() > 0) {
                        transferEventAdapter = new PersonalCloudTransferAdapter(PersonalCloudTransferActivity.this, YNAlbumlist);
                        cardsnyc_listview.setAdapter(transferEventAdapter);
                        transferEventAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PersonalCloudTransferActivity.this, "没有可同步的圈子", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                Toast.makeText(PersonalCloudTransferActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
            }
        });

        // Each call makes a new Apache-based LiteHttp client from this activity's HttpConfig.
        LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(request);
    }

    /**
     * 启动上传服务，把选中的图片同步到指定圈子
     *
     * @param groupId
     */

    private void transfPics(final String groupId) {
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        Intent intent = new Intent(PersonalCloudTransferActivity.this, UpLoadService.class);
        // UpLoadService reads this action and extras; "gid" carries the comma-joined ids, and
        // "uid" carries the current user id as text.
        intent.setAction("com.github.telraren.PUBLISHELEMENT");
        intent.putExtra("uid", "" + application.getCurID());
        intent.putExtra("content", "");
        intent.putExtra("upaudio", "个人云相册同步");
        intent.putExtra("aisPause", false);
        intent.putExtra("upmain", "0");
        intent.putExtra("upstorage", SizeFormat.formatDouble(imgSize, 1024));
        // "upsource" comes from the UMENG_CHANNEL value through SystemUtils.getAppStoreName.
        intent.putExtra("upsource", SystemUtils.getAppStoreName(PersonalCloudTransferActivity.this, "UMENG_CHANNEL"));
        intent.putExtra("ispush", "no");
        intent.putExtra("gid", groupId);
        startService(intent);

        // The upload progress screen opens with IstoSetWifi set to false.
        Intent uploadIntent = new Intent(PersonalCloudTransferActivity.this, UpLoadActivity.class);
        uploadIntent.putExtra("IstoSetWifi", false);
        startActivity(uploadIntent);
        // The "isclearselect" extra of 1 asks the personal cloud screen to reset its selection
        // marks.
        sendBroadcast(new Intent("com.github.telraren.CLOSEALBUM").putExtra("isclearselect", 1));//告知个人云刷新图片选择标志
        mProgressDialog.dismiss();
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every exit, including the close button or an empty circle list.
        SelectedImg.mSelectedImage.clear();
    }

    @Override
    public void onResume() {//umeng ststs 页面统计分析
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


}
