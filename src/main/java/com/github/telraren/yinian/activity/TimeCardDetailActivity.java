/*
 * Shows one voice photo album, taken from the status held by YNSingleton, with its date badge,
 * place, looping image pager, recorded audio and a menu to edit, delete or share it. onCreate
 * registers a close receiver, reads the status and builds the views. initView fills the date and
 * place, prepares the audio in the background, and sends two requests. One request fetches the
 * user's avatar and chooses between the edit bar and the viewers strip. The other exchanges the
 * image URLs for downloadable ones that fill the pager. Share choices come back through a
 * SharedPreferences flag that is read when the share dialog closes.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LookHistoryAdapter;
import com.github.telraren.yinian.adapter.TimeCardpicAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.LoopViewPager;
import com.github.telraren.yinian.view.StyleDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 语音图集详情页
 */
public class TimeCardDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three-letter month labels indexed by month number minus one, so a date month of "03" shows
     * "MAR".
     */
    public static final String[] mouthlist = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private LoopViewPager adViewPager;
    private TimeCardpicAdapter timeCardpicAdapter;
    /**
     * Image URLs returned by the download-token request, appended in response order and handed to
     * the pager adapter.
     */
    private List<String> tempUris = new ArrayList<>();
    private boolean noshow = false;
    protected static final int MSG_UPDATE_IMAGE = 1;
    protected static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_BREAK_SILENT = 3;
    protected static final int MSG_PAGE_CHANGED = 4;
    protected static final long MSG_DELAY = 6000;
    private LinearLayout timecard_detail_mic;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable anima;
    private ImageView lineplay;
    private TextView timecard_detail_mic_tx;
    private TextView timecard_detail_from;
    private ImageView timecard_detail_comment;
    private TextView timecarde_date_year;
    private TextView timecarde_date_mouth;
    private TextView timecarde_date_ri;
    /**
     * The album being shown, read from the singleton in initDatas. initView dereferences it, so
     * initDatas must run first.
     */
    private YNStatus mCurStatus;
    /**
     * Audio length in whole seconds, set once the player is prepared and passed to the edit
     * screen. It stays 0 if there is no audio or preparation has not finished.
     */
    private int mictime;
    /**
     * Popup menu, rebuilt on every tap of the more button.
     */
    private PopupWindow window;
    private RecyclerView look_recycler_horizontal;
    private LinearLayout ll_edit;
    private RelativeLayout rl_look;
    private ImageView tcarde_more;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_time_card_detail);
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // over the activity's life.
        registerBroadcastReceiver();
        // Must come before initView, which reads mCurStatus and calls into mediaPlayer.
        initDatas();
        initView();
    }
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Closes this screen whenever a CLOSEALBUM broadcast arrives while it is alive. Other actions
     * are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "com.github.telraren.CLOSEALBUM":
                    finish();
                    break;
            }
        }
    };



    private void initDatas() {
        // Reads whatever status the singleton holds now; the comment and edit handlers below write
        // the same object back before opening their screens.
        mCurStatus = YNSingleton.getInstance().getCurStatus();
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Posts the user id and, on success, takes the first returned user's picture URL. The panel
     * choice below is made only after that reply, so until then both panels keep their layout
     * defaults.
     */
    private void getUserAvatar(final int userid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(userid));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        // Needs a parsed body, a success code and at least one user entry;
                        // otherwise the screen is left as laid out.
                        if (resUser != null && ReqUtils.isSuccess(resUser.getCode()) && resUser.getData().size() > 0) {
                            String avatarPic = resUser.getData().get(0).getUpic();
                            if (getIntent() != null){
                                // A "TimeCard" extra hides the comment button.
                                if (TextUtils.equals(getIntent().getStringExtra("TimeCard"),"TimeCard")){
                                    timecard_detail_comment.setVisibility(View.GONE);
                                }
                                // A "lookLimeCard" extra swaps the edit bar for a horizontal list
                                // built from the status, the current user id as text and the
                                // fetched avatar URL.
                                if (TextUtils.equals(getIntent().getStringExtra("lookLimeCard"),"lookLimeCard")){
                                    ll_edit.setVisibility(View.GONE);
                                    rl_look.setVisibility(View.VISIBLE);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TimeCardDetailActivity.this);
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    look_recycler_horizontal.setLayoutManager(linearLayoutManager);
                                    LookHistoryAdapter lookHistoryAdapter = new LookHistoryAdapter(TimeCardDetailActivity.this,mCurStatus,String.valueOf(application.getCurID()),avatarPic);
                                    look_recycler_horizontal.setAdapter(lookHistoryAdapter);
                                } else{
                                    ll_edit.setVisibility(View.VISIBLE);
                                    rl_look.setVisibility(View.GONE);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    private void initView() {
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        rl_look = (RelativeLayout) findViewById(R.id.rl_look);
        look_recycler_horizontal = (RecyclerView) findViewById(R.id.look_recycler_horizontal);
        tcarde_more = (ImageView) findViewById(R.id.tcarde_more);
        tcarde_more.setOnClickListener(this);
        findViewById(R.id.timecard_detail_top_back).setOnClickListener(this);
        findViewById(R.id.timecard_detail_share).setOnClickListener(this);
        timecard_detail_comment = (ImageView) findViewById(R.id.timecard_detail_comment);
        timecard_detail_comment.setOnClickListener(this);
        adViewPager = (LoopViewPager) findViewById(R.id.id_loopviewpager);
        timecarde_date_year = (TextView) findViewById(R.id.timecarde_date_year);
        timecarde_date_mouth = (TextView) findViewById(R.id.timecarde_date_mouth);
        timecarde_date_ri = (TextView) findViewById(R.id.timecarde_date_ri);
        timecard_detail_mic = (LinearLayout) findViewById(R.id.timecard_detail_mic);
        timecard_detail_mic_tx = (TextView) findViewById(R.id.timecard_detail_mic_tx);
        lineplay = (ImageView) findViewById(R.id.timecard_detail_audio_play);
        timecard_detail_from = (TextView) findViewById(R.id.timecard_detail_from);
        String str;
        // Uses the memory time when present, else the upload time, and keeps the part before the
        // first space. For example, "2017-08-05 10:20:00" becomes "2017-08-05", which gives year
        // "2017", month index 8-1=7 "AUG" and day "·05·". Assumes a year-month-day form split by
        // hyphens.
        if (StringUtils.isEmpty(mCurStatus.getEmemorytime())) {
            str = mCurStatus.getEuploadtime().split(" ")[0];
        } else {
            str = mCurStatus.getEmemorytime().split(" ")[0];
        }
        timecarde_date_year.setText(str.split("-")[0]);
        timecarde_date_mouth.setText(mouthlist[Integer.parseInt(str.split("-")[1]) - 1]);
        timecarde_date_ri.setText("·" + str.split("-")[2] + "·");
        // Place text is set only when non-empty; otherwise the layout's own text remains.
        if (mCurStatus.getEplace()!=null&&mCurStatus.getEplace().length()>0){
            timecard_detail_from.setText(mCurStatus.getEplace());
        }
        timecard_detail_from.setOnClickListener(this);
        // Because && binds tighter than ||, this is true when the current user published the
        // album, or when the current id equals the numberofme resource whatever the publisher.
        if (mCurStatus.getPublishUser() != null && mCurStatus.getPublishUser().getUserid() == application.getCurID() || String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
            noshow = true;
        }
        // Requests the current user's own avatar, not the publisher's.
        getUserAvatar(application.getCurID());
        // Without audio, the mic area gets no click listener, so taps on it do nothing.
        if (StringUtils.isEmpty(mCurStatus.getEaudio())) {
            timecard_detail_mic_tx.setText("0'00");
            lineplay.setImageResource(R.drawable.timecard_sound_no);
        } else {
            lineplay.setImageResource(R.drawable.audio_animation_asc_green);
            // The animation is stopped on frame 2 as the idle picture. It is set to loop so it
            // keeps cycling while audio plays.
            anima = (AnimationDrawable) lineplay.getDrawable();
            anima.setOneShot(false);
            anima.stop();
            anima.selectDrawable(2);
            timecard_detail_mic.setOnClickListener(this);

            try {
                // Preparation is asynchronous so the UI thread is not blocked. Playback stays
                // disabled until onPrepared sets isComplete.
                mediaPlayer.setDataSource(mCurStatus.getEaudio());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Milliseconds are truncated to whole seconds, e.g. 12750 ms shows as
                        // "12''".
                        mictime = mp.getDuration() / 1000;
                        timecard_detail_mic_tx.setText(mictime + "''");
                        isComplete = true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Returns the animation to its idle frame when playback ends on its own.
                        anima.stop();
                        anima.selectDrawable(2);
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                timecard_detail_mic_tx.setText("0'00");
                lineplay.setImageResource(R.drawable.timecard_sound_no);
            }
        }
        // Images load whether or not the audio could be set up.
        initUrl();

    }

    // 处理语音图集图片地址
    private void initUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        String helpurl;
        // Keeps each URL up to and including its first "?", e.g. "img1.jpg?token=x" becomes
        // "img1.jpg?". A URL with no "?" gives indexOf -1, so the prefix is empty. Each prefix is
        // reshaped by YNUrlHelper with 360 and joined with commas.
        for (int i = 0; i < mCurStatus.getUrl().size(); i++) {
            helpurl = mCurStatus.getUrl().get(i).substring(0, mCurStatus.getUrl().get(i).indexOf("?") + 1);
            helpurl = YNUrlHelper.getTimeCardUrl(helpurl, 360);
            stringBuilder.append(helpurl).append(",");
        }
        // Cuts at the last comma to drop the trailing separator, so "a,b," becomes "a,b".
        String posturl = stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf(","));
        initposturl(posturl);
    }


    /**
     * Posts the comma list to GetDownloadToken. The reply's first data entry holds a comma list of
     * usable URLs, which fills tempUris and a new pager adapter.
     */
    private void initposturl(final String posturl) {

        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("url", posturl);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + "GetDownloadToken")
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            // Only a success code fills the pager. A missing array or entry throws
                            // inside the try, is printed, and leaves the pager empty.
                            if (ReqUtils.isSuccess(jsonObject.optString("code"))) {
                                String[] data = jsonObject.optJSONArray("data").optJSONObject(0).optString("url").split(",");
                                for (int i = 0; i < data.length; i++) {
                                    // tempUris is appended to, not cleared; initView is the only
                                    // caller, so it runs once per activity.
                                    tempUris.add(data[i]);
                                }
                                timeCardpicAdapter = new TimeCardpicAdapter(TimeCardDetailActivity.this, tempUris);
                                adViewPager.setAdapter(timeCardpicAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerBroadcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        // Frees the player. Nothing touches it after this point.
        mediaPlayer.release();
        // Drops Glide's in-memory image cache so the album's bitmaps are not held after leaving.
        Glide.get(this).clearMemory();
        System.gc();
    }


    @Override
    public void onBackPressed() {
        // The base call already finishes the activity. Playback is then stopped so audio does not
        // continue after leaving.
        super.onBackPressed();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        TimeCardDetailActivity.this.finish();
    }


    /**
     * False until the player reports prepared. It gates the mic toggle so start and pause are
     * never called on an unprepared player.
     */
    boolean isComplete = false;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Stops any playing audio before closing, the same as the back key.
            case R.id.timecard_detail_top_back:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                finish();
                break;
            case R.id.tcarde_more:
                showPP(view);
                break;
            case R.id.timecard_detail_mic:
                // Toggles playback and the animation together. Pause keeps the position, so the
                // next tap resumes from there.
                if (isComplete && mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        anima.stop();
                    } else {
                        mediaPlayer.start();
                        anima.start();
                    }
                }

                break;
            case R.id.timecard_detail_from:
                Intent locaintent = new Intent(TimeCardDetailActivity.this, ShowLocationDialog.class);
                // Passes the place text, or a fixed app-name fallback when the place is empty.
                if (mCurStatus.getEplace()!=null&&mCurStatus.getEplace().length()>0) {
                    locaintent.putExtra("text", mCurStatus.getEplace());
                } else {
                    locaintent.putExtra("text", "  忆年");
                }
                TimeCardDetailActivity.this.startActivity(locaintent);
                break;
            // The toolbar button and the popup's share item both open the same share-style dialog.
            case R.id.timecard_detail_share:
            case R.id.pp_share:
                final StyleDialog styleDialog = new StyleDialog(TimeCardDetailActivity.this);
                styleDialog.setCanceledOnTouchOutside(true);
                styleDialog.show();
                styleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The "isApart" value in the "isApart" preferences file picks the share
                        // mode: 1 photos, 2 link, 3 QR code. Any other value, including the
                        // default 0, makes the dismissal do nothing.
                        SharedPreferences sp = getSharedPreferences("isApart",MODE_PRIVATE);
                        int isApart = sp.getInt("isApart",0);
                        if (isApart == 1){

                            //作为图片进行分享
                            Intent intent = new Intent(TimeCardDetailActivity.this, SharePhotoActivity.class);
                            // The cast requires the status's URL list to actually be an ArrayList.
                            intent.putStringArrayListExtra("AddData", (ArrayList<String>) mCurStatus.getUrl());
                            intent.putExtra("type","item_timecard_share");
                            startActivity(intent);

                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart",0);
                            // Resets the flag to 0 so a later dismissal without a new choice
                            // shares nothing. commit writes synchronously before the dialog
                            // callback returns.
                            edit.commit();

                        }else if(isApart == 2){
                            String Share_card = getResources().getString(R.string.SHARE_CARD);
                            String content = null;

                            try {
                                // The link is the SHARE_CARD resource plus "eventid=<eid>"
                                // DES-encrypted with the UNKNOW_ID resource as key. If encryption
                                // throws, content stays null and the concatenation appends the
                                // text "null".
                                content = YNInviteSecret.encryptDES("eventid=" + mCurStatus.getEid(), getResources().getString(R.string.UNKNOW_ID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Share_card += content;

                            //作为链接进行分享
                            Intent intent = new Intent(TimeCardDetailActivity.this, StatusShareActivity.class);
                            intent.putExtra("share", "share");
                            intent.putExtra("type", "item_timecard_share");
                            // Uses the publisher's user object and the first thumbnail, so both
                            // must exist for this branch.
                            intent.putExtra("avatarPaths", YNUrlHelper.getAvatarUrl(TimeCardDetailActivity.this,mCurStatus.getPublishUser().getUpic()));
                            intent.putExtra("fristpic", mCurStatus.getThumbnail().get(0));
                            intent.putExtra("title", mCurStatus.getPublishUser().getUnickname()+" 有点想你，并给你寄了一张语音图集！");
                            intent.putExtra("desc", "这是我分享给你的风景，以及想对你说的话");
                            intent.putExtra("url", Share_card);
                            TimeCardDetailActivity.this.startActivity(intent);

                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart",0);
                            edit.commit();

                        }else if(isApart == 3){

                            //作为二维码进行分享

                            String Share_card1 = getResources().getString(R.string.SHARE_CARD);
                            String content1 = null;

                            try {
                                // Builds the same encrypted event link as the link branch, this
                                // time encoded as a QR code by the share screen.
                                content1 = YNInviteSecret.encryptDES("eventid=" + mCurStatus.getEid(), getResources().getString(R.string.UNKNOW_ID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Share_card1 += content1;

                            Intent intent = new Intent(TimeCardDetailActivity.this, PicWallShareActivity.class);
                            intent.putExtra("QRcode", "QRcode");
                            intent.putExtra("UrlShare",Share_card1);
                            intent.putExtra("firstPic",mCurStatus.getThumbnail().get(0));
                            intent.putExtra("nickName",mCurStatus.getPublishUser().getUnickname()+"和你分享了一套ta制作的语音图集");
                            intent.putExtra("QRtext","长按识别二维码查看全部照片");
                            intent.putExtra("above","语音图集：可以录制自己声音的动态放映的照片集");
                            TimeCardDetailActivity.this.startActivity(intent);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart",0);
                            edit.commit();
                        }
                    }
                });

                break;
            case R.id.timecard_detail_comment:
                // Stores the status in the singleton for the comment screen to read, then closes
                // this one.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent intent1 = new Intent(this, MemoryCardDetailCommentActivity.class);
                intent1.putExtra("timeCard","timeCard");
                startActivity(intent1);
                finish();
                break;
            case R.id.pp_edit:
                // Stores the status in the singleton, then opens the editor with the known audio
                // length. This screen stays open underneath.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent meditIntent = new Intent(this, TimeCardEditActivity.class);
                meditIntent.putExtra("edit", "edit");
                meditIntent.putExtra("mictime", mictime);
                startActivity(meditIntent);
                break;
            case R.id.pp_delete:

                // Deletion runs only on the positive button; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除语音图集吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doDeleteStatus();
                            }
                        }).setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

                break;
        }

    }



    /**
     * Builds a dropdown under the tapped view whose items route back to onClick. The publisher, or
     * a launch with a true "userStatus" extra, gets a 120dp menu with edit, delete and share.
     * Everyone else gets a 40dp menu with share only and the two dividers hidden.
     */
    protected void showPP(View v) {
        final View view = LayoutInflater.from(this).inflate(R.layout.mcard_detail_pp, null);

        final View pp_line1 = view.findViewById(R.id.pp_line1);
        final View pp_line2 = view.findViewById(R.id.pp_line2);

        TextView edit = (TextView) view.findViewById(R.id.pp_edit);
        edit.setOnClickListener(this);
        TextView delete = (TextView) view.findViewById(R.id.pp_delete);
        delete.setOnClickListener(this);
        view.findViewById(R.id.pp_share).setOnClickListener(this);
        boolean userStatus = getIntent().getBooleanExtra("userStatus", false);
        if (mCurStatus.getPublishUser() != null && mCurStatus.getPublishUser().getUserid() == application.getCurID() || userStatus) {
            window = new PopupWindow(view, UIHelper.dip2px(this, 80), UIHelper.dip2px(this, 120));
        } else {
            window = new PopupWindow(view, UIHelper.dip2px(this, 80), UIHelper.dip2px(this, 40));
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            pp_line1.setVisibility(View.GONE);
            pp_line2.setVisibility(View.GONE);
        }

        window.setAnimationStyle(R.style.pp_AnimationPreview);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A non-null background lets touches outside the popup dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(v);
    }


    /**
     * Posts the event id for deletion. On success it broadcasts a STATUS removal with the id and a
     * GRIDWALLUPDATE, then closes. It also broadcasts McardDetailFinish when launched with a true
     * "detail" extra.
     */
    private void doDeleteStatus() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteEvent))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // A reply with a non-success code only shows a toast; the screen stays
                        // open.
                        YNCommonResponse resDelete = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resDelete.getCode())) {
                            Intent mIntent = new Intent("com.github.telraren.STATUS");
                            mIntent.putExtra("isAdd", false);
                            mIntent.putExtra("statusId", mCurStatus.getEid());
                            sendBroadcast(mIntent);
                            sendBroadcast(new Intent("com.github.telraren.GRIDWALLUPDATE"));
                            finish();
                            if (getIntent().getBooleanExtra("detail", false)) {
                                sendBroadcast(new Intent("McardDetailFinish"));
                            }
                        } else {
                            showToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page named by the simple class name, paired with the start in
        // onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the same name that onPause ends.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
