/*
 * Shows the points-task page: when the view is created, it fetches the current user's task status
 * and sets up the sign-in button, four claim buttons and two progress counters from the first item
 * of the response. Each click handler acts only when its button shows the label that allows action
 * ("签到" or "领取"). The text written by showPointsTask therefore also decides which taps send a
 * request. A successful sign-in or claim broadcasts a profile-refresh intent and calls
 * showPointsTask again, so the buttons move to their claimed or signed look. The invite button
 * shares a WeChat mini-program card and reports the outcome through umShareListener, while
 * onResume and onPause mark the page's start and end for analytics.
 */
package com.github.telraren.yinian.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPointTask;
import com.github.telraren.yinian.util.ReqUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function: 积分任务页面
 */
public class JiFenRenwuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; the injected fields below are looked up inside it.
     */
    private View view;
    /**
     * 总的积分按钮==>领取,连续签到xx天==>签到
     */
    @ViewInject(R.id.btn_everydaysign)
    private TextView btn_everydaysign;
    /**
     * 总的积分按钮==>领取
     */
    @ViewInject(R.id.btn_everydayfristupload)
    private TextView btn_everydayfristupload;
    /**
     * 总的积分按钮==>领取
     */
    @ViewInject(R.id.btn_everydayzan)
    private TextView btn_everydayzan;
    /**
     * 总的积分按钮==>领取
     */
    @ViewInject(R.id.btn_everydaycomment)
    private TextView btn_everydaycomment;
    /**
     * 总的积分按钮==>领取
     */
    @ViewInject(R.id.btn_everydaycalbum)
    private TextView btn_everydaycalbum;
    /**
     * 累计上传数量,最多100==>根据领取情况变化分别为0/100,已完成
     */
    @ViewInject(R.id.tv_totaluploads)
    private TextView tv_totaluploads;
    /**
     * 累计邀请数量,最多50==>根据领取情况变化分别为0/50,已完成
     */
    @ViewInject(R.id.tv_totalinvites)
    private TextView tv_totalinvites;

    public JiFenRenwuFragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not attached here; the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.yn_fragment_jifenrenwu, null);
        // Fills the @ViewInject fields from the inflated view; the listener calls below depend on
        // this, because the fields are null until injection runs.
        x.view().inject(this, view);
        btn_everydaysign.setOnClickListener(this);
        btn_everydayfristupload.setOnClickListener(this);
        btn_everydayzan.setOnClickListener(this);
        btn_everydaycomment.setOnClickListener(this);
        btn_everydaycalbum.setOnClickListener(this);
        // The invite button has no injected field, so it is found directly in the root view.
        view.findViewById(R.id.btn_invite).setOnClickListener(this);
        // First status load; until it returns, the buttons keep their layout text and the label
        // checks in onClick decide whether a tap does anything.
        showPointsTask();
        return view;
    }

    /**
     * 点击事件, 包括邀请好友
     */
    @Override
    public void onClick(View v) {
        // All six buttons share this one handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_everydaysign:
                // Only the unsigned label "签到" starts a sign-in; once signed, showPointsTask shows
                // a styled "连续签到N天" text instead, so further taps return here without a request.
                if (!btn_everydaysign.getText().equals("签到"))
                    return;
                DailySignInNew();
                break;
            case R.id.btn_everydayfristupload:
                if (!btn_everydayfristupload.getText().equals("领取"))
                    return;
                // The type codes passed to receivePoints are 4 for upload, 7 for like, 6 for
                // comment and 3 for album, as in receivePoints' own doc.
                receivePoints(4);
                break;
            case R.id.btn_everydayzan:
                if (!btn_everydayzan.getText().equals("领取"))
                    return;
                receivePoints(7);
                break;
            case R.id.btn_everydaycomment:
                if (!btn_everydaycomment.getText().equals("领取"))
                    return;
                receivePoints(6);
                break;
            case R.id.btn_everydaycalbum:
                if (!btn_everydaycalbum.getText().equals("领取"))
                    return;
                receivePoints(3);
                break;
            case R.id.btn_invite:
                // Sends the profile-refresh broadcast before building the share card.
                getActivity().sendBroadcast(new Intent("com.github.telraren.UpdataPersonInfo"));
                UMMin umMin = new UMMin("http://sj.qq.com/myapp/detail.htm?apkName=com.github.telraren.yinian");
                umMin.setThumb(new UMImage(getActivity(), R.drawable.invite_wxminshare));
                umMin.setTitle(application.getCurUser().getUnickname() + "和你分享了一段时光");
                umMin.setDescription("这里面有几张我很喜欢的照片，快来看看你喜欢嘛？");
                // The mini-program path carries the current user id in both the shareUserid and
                // fromUserID parameters.
                umMin.setPath("/pages/index/index?shareUserid=" + application.getCurID() + "&fromUserID=" + application.getCurID());
                umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                // Shares the card to WeChat only; the result comes back asynchronously through
                // umShareListener.
                new ShareAction(getActivity()).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).share();
                break;
        }

    }

    /**
     * 分享监听器, 封装实现回调方法
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A favorite is told apart from a share by the enum name "WEIXIN_FAVORITE" and gets
            // its own toast text.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The error message is logged only when a throwable was supplied; the failure toast is
            // shown either way.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Posts userid with signType "0". On a success code, it maps only the first element of the
     * "data" array to a YNPointTask and updates every control from it. A missing or empty array,
     * or any parse error, throws inside the try and is only printed, so the controls keep their
     * previous state.
     */
    private void showPointsTask() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        paramMap.put("signType", "0");
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/points/showPointsTask")
                .setMethod(HttpMethods.Post).setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> httpResponse) {
                        Log.i("debug", "showPointsTask==>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (ReqUtils.isSuccess(jsonObject.optString("code"))) {
                                // gson is inherited from BaseFragment; optJSONObject(0) returns
                                // null for an empty array, and the toString call then throws into
                                // the catch below.
                                YNPointTask pointTask = gson.fromJson(jsonObject.optJSONArray("data").optJSONObject(0).toString(), YNPointTask.class);
                                // 是否签到, 点击按钮进行签到, 否则显示连续签到xx天
                                if (pointTask.isIsTodaySign()) {
                                    // Signed today: grey text on the comment background, with the
                                    // day count in black through Html, e.g. signDay 5 gives
                                    // "连续签到<font color= '#000000'>5</font>天".
                                    btn_everydaysign.setTextColor(Color.parseColor("#cecece"));
                                    btn_everydaysign.setBackgroundResource(R.drawable.btn_goto_comment_bg);
                                    String tstr = "连续签到<font color= '#000000'>" + pointTask.getSignDay() + "</font>天";
                                    btn_everydaysign.setText(Html.fromHtml(tstr));
                                } else {
                                    // Not signed: the exact label "签到" is what lets onClick send
                                    // DailySignInNew.
                                    btn_everydaysign.setText("签到");
                                    btn_everydaysign.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    btn_everydaysign.setTextColor(Color.parseColor("#333333"));
                                }
                                //上传事件积分, 1领取, 2已领取
                                if (pointTask.getEventsPoints() == 2) {
                                    // Status 2 means already claimed: "已领取" on white with grey
                                    // text, which the "领取" check in onClick rejects.
                                    btn_everydayfristupload.setText("已领取");
                                    btn_everydayfristupload.setBackgroundColor(Color.parseColor("#ffffff"));
                                    btn_everydayfristupload.setTextColor(Color.parseColor("#cecece"));
                                } else if (pointTask.getEventsPoints() == 1) {
                                    btn_everydayfristupload.setText("领取");
                                    btn_everydayfristupload.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    btn_everydayfristupload.setTextColor(Color.parseColor("#333333"));
                                }
                                //点赞积分
                                if (pointTask.getLikePoints() == 2) {
                                    btn_everydayzan.setText("已领取");
                                    btn_everydayzan.setBackgroundColor(Color.parseColor("#ffffff"));
                                    btn_everydayzan.setTextColor(Color.parseColor("#cecece"));
                                } else if (pointTask.getLikePoints() == 1) {
                                    btn_everydayzan.setText("领取");
                                    btn_everydayzan.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    btn_everydayzan.setTextColor(Color.parseColor("#333333"));
                                }
                                //评论积分
                                if (pointTask.getCommentsPoints() == 2) {
                                    btn_everydaycomment.setText("已领取");
                                    btn_everydaycomment.setBackgroundColor(Color.parseColor("#ffffff"));
                                    btn_everydaycomment.setTextColor(Color.parseColor("#cecece"));
                                } else if (pointTask.getCommentsPoints() == 1) {
                                    btn_everydaycomment.setText("领取");
                                    btn_everydaycomment.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    btn_everydaycomment.setTextColor(Color.parseColor("#333333"));
                                }
                                //相册积分
                                if (pointTask.getCreatPhotoPoints() == 2) {
                                    btn_everydaycalbum.setText("已领取");
                                    btn_everydaycalbum.setBackgroundColor(Color.parseColor("#ffffff"));
                                    btn_everydaycalbum.setTextColor(Color.parseColor("#cecece"));
                                } else if (pointTask.getCreatPhotoPoints() == 1) {
                                    btn_everydaycalbum.setText("领取");
                                    btn_everydaycalbum.setBackgroundResource(R.drawable.btn_createzone_yellow);
                                    btn_everydaycalbum.setTextColor(Color.parseColor("#333333"));
                                }
                                //累计上传
                                if (pointTask.getEventNum() >= 100) {
                                    // At 100 or more uploads the counter reads "已完成"; below that
                                    // it shows progress, e.g. eventNum 37 gives "37/100".
                                    tv_totaluploads.setText("已完成");
                                } else {
                                    tv_totaluploads.setText(pointTask.getEventNum() + "/100");
                                }

                                //累计邀请
                                if (pointTask.getInviteNum() >= 50) {
                                    // Invites use the same rule with a cap of 50, e.g. inviteNum
                                    // 12 gives "12/50" and 50 gives "已完成".
                                    tv_totalinvites.setText("已完成");
                                } else {
                                    tv_totalinvites.setText(pointTask.getInviteNum() + "/50");
                                }
                            }
                        } catch (Exception e) {
                            // Failures only print a stack trace; no toast is shown and no retry is
                            // made.
                            e.printStackTrace();
                        }
                    }
                });
        // Asynchronous; the method returns before any control changes.
        liteHttp.executeAsync(request);
    }

    /**
     * Posts userid with signType "0" to the sign-in endpoint. Only a numeric code of 0 counts as
     * success: it broadcasts the profile refresh, shows a toast and reloads the task status so the
     * button changes to the signed-day text. Any other code is ignored without a message.
     */
    private void DailySignInNew() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        paramMap.put("signType", "0");
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/points/DailySignInNew")
                .setMethod(HttpMethods.Post).setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> httpResponse) {
                        Log.i("debug", "showPointsTask==>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                getActivity().sendBroadcast(new Intent("com.github.telraren.UpdataPersonInfo"));
                                showShortToast("签到成功");
                                showPointsTask();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 领取事件积分
     *
     * @param type 上传事件积分(4) 评论事件积分(6) 点赞事件积分(7)  相册事件积分(3)
     **/
    private void receivePoints(int type) {
        // Posts userid and the task type code chosen in onClick.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("userid", String.valueOf(application.getCurID()));
        paramMap.put("type", String.valueOf(type));
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/points/receivePoints")
                .setMethod(HttpMethods.Post).setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> httpResponse) {
                        Log.i("debug", "receivePoints==>" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, it shows a toast, reloads the status so the claimed
                            // button turns to "已领取", and broadcasts the profile refresh.
                            if (ReqUtils.isSuccess(jsonObject.optString("code"))) {
                                showShortToast("成功");
                                showPointsTask();
                                getActivity().sendBroadcast(new Intent("com.github.telraren.UpdataPersonInfo"));
                            } else {
                                // On failure, the server's "msg" text is shown to the user as is.
                                showShortToast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JifenShop"); //统计页面，"JifenShop"为页面名称，可自定义
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart so the analytics start and end calls match.
        MobclickAgent.onPageEnd("JifenShop");
    }
}
