/*
 * Share menu for the status held in YNSingleton, offering a link share and a photo share. initView
 * builds the share URL from the encrypted event id and decides whether the photo entry shows.
 * initData fetches a mini-program link in the background into smallappUrl. Both entries start a
 * share activity with the URL, title, description and smallappUrl; the photo entry also passes the
 * thumbnail list. A tap before the fetch returns passes smallappUrl as its empty starting value.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分享页面
 */
public class PopStatusShareActivity extends ElseActivity{
    private YNStatus ynStatus;
    @ViewInject(R.id.share_photo)
    private RelativeLayout share_photo;
    @ViewInject(R.id.share_link)
    private RelativeLayout share_link;
    private String url;
    /**
     * Starts as an empty string so an early tap passes "" rather than null.
     */
    private String smallappUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statusshare);
        x.view().inject(this);
        // initView must run first because initData reads ynStatus, which initView loads.
        initView();
        initData();
    }

    private void initData() {
        // The GET parameters are appended straight onto the request path rather than set as a
        // parameter map.
        String params = "?userid=" + application.getCurID() + "&groupid=" + ynStatus.getEgroupid() + "&eventid=" + ynStatus.getEid();
        StringRequest request = new StringRequest("https://api.backend.example/YinianProject/qrCode/makeEventQrCode" + params)
                .setMethod(HttpMethods.Get)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        Log.i("xjs", "makeEventQrCode==>"+result);
                        JSONObject object;
                        try {
                            object = new JSONObject(result.toString());
                            int ret = object.optInt("code");
                            if (ret == 0) {
                                // Only the "url" of the first data entry is used; a missing array
                                // throws and is only logged, leaving smallappUrl empty.
                                JSONArray dataArray = object.optJSONArray("data");
                                JSONObject first = dataArray.optJSONObject(0);
                                smallappUrl = first.optString("url");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    private void initView() {
        ynStatus = YNSingleton.getInstance().getCurStatus();
        // Visibility is changed only when the status has pictures; with no pictures the layout
        // default stays, and an eMain of 4 hides the photo entry.
        if (ynStatus.getPicList() != null && ynStatus.getPicList().size() > 0) {
            if (ynStatus.geteMain() == 4) {
                share_photo.setVisibility(View.GONE);
            } else {
                share_photo.setVisibility(View.VISIBLE);
            }
        }

        //code 为加密后的 event id
        url = "http://wx.backend.example/app/sharedetail.html";
        String secreid = null;
        try {
            // The plain text "eid=" plus the event id is encrypted with YNInviteSecret and sent as
            // the code query value.
            secreid = YNInviteSecret.encryptDES("eid=" + ynStatus.getEid(), "CHANGEME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = url + "?code=" + secreid;
    }

    @Event({R.id.statusshare_toolbar, R.id.share_photo, R.id.share_link})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.statusshare_toolbar:
                finish();
                break;
            case R.id.share_link:
                Intent intent = new Intent(PopStatusShareActivity.this, LineTimeStatusShareActivity.class);
                intent.putExtra("UrlShare", url);
                intent.putExtra("eid", ynStatus.getEid());
                // The title is built from the publisher's nickname, the same way in both share
                // paths.
                intent.putExtra("title", ynStatus.getPublishUser().getUnickname() + "和你分享了ta的生活片段！");
                intent.putExtra("desc", "有一段美好时光@你，快来看看吧");
                intent.putExtra("smallappUrl", smallappUrl);
                startActivity(intent);
                finish();
                break;
            case R.id.share_photo:
                Intent intent1 = new Intent(PopStatusShareActivity.this, SharePhotoActivity.class);
                ArrayList<String> list = new ArrayList<>();
                // Collects only thumbnail URLs, in picture-list order.
                for (int i = 0; i < ynStatus.getPicList().size(); i++) {
                    list.add(ynStatus.getPicList().get(i).getThumbnail());
                }
                intent1.putExtra("eid", ynStatus.getEid());
                intent1.putExtra("UrlShare", url);
                intent1.putExtra("title", ynStatus.getPublishUser().getUnickname() + "和你分享了ta的生活片段！");
                intent1.putExtra("desc", "有一段美好时光@你，快来看看吧");
                intent1.putExtra("smallappUrl", smallappUrl);
                intent1.putStringArrayListExtra("AddData", list);
                startActivity(intent1);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }

}
