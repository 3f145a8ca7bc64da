/*
 * Shows a couple's shared album: on creation it registers the current user with the lovers album
 * on the server, then fills in the day count, the album name, the background image and the user's
 * avatar from the reply. The album name ends in a clickable edit icon that opens a rename dialog.
 * The new name goes through local checks, then a server-side sensitive-word check, and only after
 * that a rename request; a successful rename is broadcast to the rest of the app. A looping bob
 * animation draws attention to the invite hint until the screen is destroyed.
 */
package com.github.telraren.yinian.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNloversInfo;
import com.github.telraren.yinian.entity.YNLoversInfoResponse;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.AlertAlbumNameDialog;
import com.github.telraren.yinian.view.LoversCreateSucessDialog;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_album_lovers)
public class AlbumLoversStatusActivity extends BaseActivity {
    @ViewInject(R.id.iv_album_status_avatar)
    private SimpleDraweeView iv_album_status_avatar;
    @ViewInject(R.id.astatus_days_num)
    private TextView astatus_days_num;
    @ViewInject(R.id.album_name)
    private TextView album_name;
    @ViewInject(R.id.iv_lovers_bg)
    private SimpleDraweeView iv_lovers_bg;
    @ViewInject(R.id.iv_lovers_changebg)
    private ImageView iv_lovers_changebg;
    @ViewInject(R.id.iv_lovers_invitetip)
    private ImageView iv_lovers_invitetip;

    /**
     * Filled only by a successful join reply and null until then, so updateAlbumbg guards against
     * null.
     */
    private YNloversInfo yNloversInfo;
    /**
     * Kept as a field so onDestroy can cancel the infinitely repeating animation.
     */
    private ObjectAnimator translationAnim;

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatus(true);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // set the transparent color of the status bar, 0x00 for completely transparent
            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }
        // Views must be injected before the animator is built, because the animator targets
        // iv_lovers_invitetip, which is null until injection.
        x.view().inject(this);
        // 上下移动的动画
        translationAnim = ObjectAnimator.ofFloat(iv_lovers_invitetip, "translationY", 0f, 25f);
        // One pass moves the hint 25 pixels down in 490 ms; REVERSE brings it back, so a full bob
        // down and up takes about 980 ms and repeats until cancelled.
        translationAnim.setDuration(490);
        translationAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationAnim.setRepeatMode(ValueAnimator.REVERSE);
        translationAnim.start();
        joinLoverAlbum();
    }

    /**
     * Sends the encrypted user and group ids so the server can add the user to the current lovers
     * album, then renders the album from the first data item of the reply. A failure while
     * encrypting or building the request is caught and only printed. An exception inside the
     * callback is outside this try block.
     */
    private void joinLoverAlbum() {
        try {
            Map<String, String> reqPostMap = new LinkedHashMap<>();
            String encryUid = YNInviteSecret.encryptDES(String.valueOf(application.getCurID()), "YOUR_KEY");
            reqPostMap.put("userId", encryUid);
            String encryGid = YNInviteSecret.encryptDES(String.valueOf(application.getCurGid()), "YOUR_KEY");
            reqPostMap.put("groupId", encryGid);
            StringRequest loverReq = new StringRequest("https://api.albumservice.example/YinianProject/loverAlbumBase/joinLoverAlbum");
            loverReq.setMethod(HttpMethods.Post).setParamMap(reqPostMap).setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String ss, Response<String> response) {
                    Log.i("xjs", "joinLoverAlbum===ss==>" + ss);
                    YNLoversInfoResponse result = gson.fromJson(ss, YNLoversInfoResponse.class);
                    // A non-zero code leaves the screen showing its layout defaults.
                    if (result.getCode() == 0) {
                        yNloversInfo = result.getData().get(0);
                        astatus_days_num.setText(String.valueOf(yNloversInfo.getLoverDays()));
                        //设置相册昵称
                        setalbumName(yNloversInfo.getGname() + " ");

                        //更新相册首页背景图
                        updateAlbumbg();
                        // 设置我的头像
                        if (!HomeMeFragment.avatarPic.contains("http")) {
                            ImageOptHelper.showFrescoNative(Uri.parse("file://" + HomeMeFragment.avatarPic), iv_album_status_avatar, AlbumLoversStatusActivity.this);
                        } else {
                            ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(AlbumLoversStatusActivity.this, HomeMeFragment.avatarPic)), iv_album_status_avatar, AlbumLoversStatusActivity.this);
                        }

                        // An otherId of 0 means the partner has not joined yet, so a dialog is
                        // shown; both of its listeners do nothing, so it only informs.
                        if (yNloversInfo.getOtherId() == 0) {
                            // 另一半没加入相册
                            Log.i("xjs", "nnnnnnnn");
                            LoversCreateSucessDialog.Builder builder;
                            builder = new LoversCreateSucessDialog.Builder(AlbumLoversStatusActivity.this);
                            builder.setOnMyCancelListener(new LoversCreateSucessDialog.MyCancelListener() {
                                public void onMyCancel() {
                                }
                            }).setOnMyOKListener(new LoversCreateSucessDialog.MyOkListener() {
                                @Override
                                public void onMyOK() {

                                }
                            });
                            builder.createDialog().show();
                        }


                    }
                }
            });
            liteHttp.executeAsync(loverReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAlbumbg() {
        // 设置相册首页背景
        String homePageImg = "";
        // Falls back to an empty path instead of passing null into the URL helper.
        if (yNloversInfo != null && yNloversInfo.getHomePagePic() != null) {
            homePageImg = yNloversInfo.getHomePagePic();
        }
        ImageOptHelper.showFrescoTimeMarks(Uri.parse(YNUrlHelper.getHomeImgUrl(this, homePageImg)), iv_lovers_bg, this);
    }

    /**
     * Covers the last character of tGname with the edit icon and makes that same character
     * clickable, so tapping the icon opens the rename dialog. For "Home " (length 5) both spans
     * cover index 4 to 5. An empty tGname would give a start of -1, which the trailing space added
     * by the caller rules out.
     */
    private void setalbumName(String tGname) {

        Drawable pic = getResources().getDrawable(R.drawable.ic_lovers_editgname);
        // 这一步必须要做,否则不会显示.
        pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(pic, ImageSpan.ALIGN_BOTTOM);
        SpannableString spannableString = new SpannableString(tGname);
        spannableString.setSpan(span, tGname.length() - 1, tGname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickspan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                editAlbumName();
            }
        };
        spannableString.setSpan(clickspan, tGname.length() - 1, tGname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        album_name.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        album_name.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs the local checks in order: empty, longer than 12 characters, containing the blocked
     * word. Only text that passes all of them is sent to querySensitive. Each rejection shows a
     * snackbar and ends the flow there.
     */
    private void editAlbumName() {
        AlertAlbumNameDialog.Builder builder;
        builder = new AlertAlbumNameDialog.Builder(this);
        builder.setTitle("修改相册名称").setOnMyCancelListener(new AlertAlbumNameDialog.MyCancelListener() {
            public void onMyCancel() {
            }
        }).setOnMyOKListener(new AlertAlbumNameDialog.MyOkListener() {
            @Override
            public void onMyOK(String text) {
                if (text.length() == 0) {
                    showSnackbarToast(findViewById(R.id.ll_album_content), "名称不能为空");
                } else {
                    if (text.length() > 12) {
                        showSnackbarToast(findViewById(R.id.ll_album_content), "字数超过限制,最多12字");
                    } else {
                        if (text.contains("忆年")) {
                            showSnackbarToast(findViewById(R.id.ll_album_content), "文字含有敏感词!");
                        } else {
                            //调用敏感词检索
                            querySensitive(text);
                        }
                    }
                }
            }
        });
        builder.createDialog().show();
    }

    /**
     * Asks the server whether the text contains sensitive words and goes on to the rename only
     * when the first data item's status is not 1. A reply with a non-zero code does nothing, and a
     * JSON parse error is only printed.
     */
    private void querySensitive(final String text) {
        Map<String, String> reqPostMap = new LinkedHashMap<>();
        reqPostMap.put("text", text);
        List<NameValuePair> mlistHeader = new ArrayList<>();
        // The token is the request path, the current time plus 600000 ms (ten minutes ahead) and
        // the user id, joined by underscores and Base64-encoded. For example, time 1000 and user
        // 42 give "sc/querySensitive_601000_42".
        String encry = "sc/querySensitive_" + (System.currentTimeMillis() + 600000) + "_" + application.getCurID();
        String base64 = Base64Utils.getBase64(encry);
        mlistHeader.add(new NameValuePair("token", base64));
        mlistHeader.add(new NameValuePair("source", "android"));
        StringRequest loverReq = new StringRequest("https://api.albumservice.example/YinianProject/sc/querySensitive");
        loverReq.setMethod(HttpMethods.Post).addHeader(mlistHeader).setParamMap(reqPostMap).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String sss, Response<String> response) {
                Log.i("xjs", "querySensitive+sss===>" + sss);
                try {
                    JSONObject js = new JSONObject(sss);
                    if (js.optInt("code") == 0) {
                        int status = js.optJSONArray("data").
                                optJSONObject(0).
                                optInt("status");
                        // Status 1 means sensitive words were found; the list from the reply is
                        // shown and the name is left unchanged.
                        if (status == 1) {
                            JSONArray sensitive = js.optJSONArray("data").
                                    optJSONObject(0).
                                    optJSONArray("sensitive");
                            showShortToast("有以下敏感词" + sensitive.toString() + "无法修改");
                        } else {
                            alertGroupName(text);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        liteHttp.executeAsync(loverReq);
    }

    /**
     * Sends the group id and the new name to the server. On success it broadcasts the new name
     * under gName, so screens listening for that action can refresh, and confirms with a snackbar.
     * This method does not change the album_name view itself.
     */
    private void alertGroupName(final String gName) {
        Map<String, String> reqPostMap = new LinkedHashMap<>();
        String gid = String.valueOf(application.getCurGid());
        reqPostMap.put("groupid", gid);
        reqPostMap.put("groupName", gName);
        StringRequest loverReq = new StringRequest("https://api.albumservice.example/YinianProject/app/ModifyGroupName");
        loverReq.setMethod(HttpMethods.Post).setParamMap(reqPostMap).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String sss, Response<String> response) {
                if (ReqUtils.ReqisSucess(sss)) {
                    sendBroadcast(new Intent("com.github.telraren.ALERTGNAME").putExtra("gName", gName));
                    showSnackbarToast(findViewById(R.id.ll_album_content), "修改成功");
                } else {
                    showSnackbarToast(findViewById(R.id.ll_album_content), "修改失败");
                }

            }
        });
        liteHttp.executeAsync(loverReq);
    }

    /**
     * Bound by injection to the two back controls and the invite control; both back ids share the
     * same finish path.
     */
    @Event({R.id.rl_albumstatus_back, R.id.rl_lovers_back, R.id.tv_lovers_invite})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_albumstatus_back:
            case R.id.rl_lovers_back:
                finish();
                break;
            case R.id.tv_lovers_invite:
                startActivity(new Intent(AlbumLoversStatusActivity.this, InviteChooseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same simple class name, so each
        // visible period is recorded as one page view.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the infinite animation so it no longer runs against the destroyed view.
        if (translationAnim != null) {
            translationAnim.cancel();
        }
        super.onDestroy();
    }
}
