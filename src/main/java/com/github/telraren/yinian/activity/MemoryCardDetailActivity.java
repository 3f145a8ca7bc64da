/*
 * Shows one memory card read-only: its pictures, text, tags, date, place and optional audio, plus
 * a popup menu to edit, delete or share it. onCreate takes the status from YNSingleton in
 * initDatas before initView builds every view from it, so the singleton must already hold a status
 * when this screen starts. A broadcast receiver re-lays out the pictures when one is removed
 * elsewhere, and closes the screen on two finish actions. Two liteHttp requests fetch the viewer's
 * avatar and delete the status. The status is put back into the singleton before the comment,
 * edit, tag and picture screens are started.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LookHistoryAdapter;
import com.github.telraren.yinian.adapter.MCardEditGridLayoutAdapter;
import com.github.telraren.yinian.bean.Tag;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.randomlayout.DividerItemDecoration;
import com.github.telraren.yinian.randomlayout.TwoWayView;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.StyleDialog;
import com.github.telraren.yinian.widget.TagCloudLinkView;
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

/**
 * Implements OnClickListener so that one onClick, switched on view id, handles the back, comment,
 * audio, location and picture views as well as the buttons inside the popup menu.
 */
public class MemoryCardDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private InputMethodManager inputMethodManager;
    private TextView mcarde_content_txt, mcarde_date_year, mcarde_date_mouth, mcarde_mic_tx, mcarde_location, mcarde_comment;
    private MediaPlayer mediaPlayer;
    private RelativeLayout mcarde_mic, rl_look, detail_top;
    private ScrollView mcarde_content_scroll, scrollv;
    /**
     * The status being shown. It is read once from the singleton in initDatas, and initView and
     * all click handlers depend on it being non-null.
     */
    private YNStatus mCurStatus;
    private PopupWindow window;//pp 菜单的PopupWindow
    /**
     * Audio length in whole seconds. It is set only when the MediaPlayer is prepared and stays 0
     * until then, or when there is no audio; it is handed to the edit screen as is.
     */
    private int mictime;
    private ImageView mcarde_more, lineplay;

    private AnimationDrawable anima;

    private TagCloudLinkView uploadTag;
    private TwoWayView McardEtwowaysView;

    /**
     * The same list object that mCurStatus.getUrl() returns, also given to mGridAdapter, so
     * removals made in the receiver change the status and the grid together.
     */
    private List<String> tempUris;

    private MCardEditGridLayoutAdapter mGridAdapter;
    private LinearLayout ll_two_pic;
    private SimpleDraweeView iv_first_pic, iv_second_pic;

    /**
     * Becomes true only in onPrepared, so taps on the audio row do nothing until playback can
     * start.
     */
    boolean isComplete = false;
    private RecyclerView look_recycler_horizontal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_memory_card_detail);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registered before the views exist and unregistered in onDestroy; the two calls must stay
        // paired or the receiver leaks.
        registerBroadcastReceiver();
        initDatas();
        initView();
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updataMcardDetailPic");
        myIntentFilter.addAction("McardDetailFinish");
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered; older releases take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);//注册广播
        }


    }

    /**
     * Handles a picture removed elsewhere by re-running the same picture-count layout that
     * initView applies, and finishes the screen for the two close actions.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updataMcardDetailPic":
                    int position = intent.getIntExtra("position", 0);
                    String url = intent.getStringExtra("url");
                    // Removes entries equal to the given url from the shared list; for example [a,
                    // b, c] with url b leaves [a, c], whose size of 2 then picks the two-picture
                    // layout below.
                    for (int i = 0; i < tempUris.size(); i++) {
                        if (url.equals(tempUris.get(i))) {
                            tempUris.remove(i);
                        }
                    }
                    // The grid adapter holds the same list, so it only needs notifying to redraw
                    // without the removed entry.
                    mGridAdapter.notifyDataSetChanged();

                    // One picture: the scrolling grid is shown and the two-picture row hidden,
                    // with the same 125dp bottom margin as every branch.
                    if (tempUris.size() == 1) {
                        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
                        lp.bottomMargin = UIHelper.dip2px(MemoryCardDetailActivity.this, 125.0f);
                        detail_top.setLayoutParams(lp);
                        scrollv.setVisibility(View.VISIBLE);
                        ll_two_pic.setVisibility(View.GONE);

                    } else if (tempUris.size() == 2) {
                        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
                        lp.bottomMargin = UIHelper.dip2px(MemoryCardDetailActivity.this, 125.0f);
                        detail_top.setLayoutParams(lp);
                        scrollv.setVisibility(View.GONE);
                        ll_two_pic.setVisibility(View.VISIBLE);
                        Uri urlFirst = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(MemoryCardDetailActivity.this, tempUris.get(0))));
                        Uri urlSecond = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(MemoryCardDetailActivity.this, tempUris.get(1))));
                        ImageOptHelper.showFrescoStatus(urlFirst, iv_first_pic, MemoryCardDetailActivity.this);
                        ImageOptHelper.showFrescoStatus(urlSecond, iv_second_pic, MemoryCardDetailActivity.this);
                        // Writes the status, whose url list was just changed, back into the
                        // singleton.
                        YNSingleton.getInstance().setCurStatus(mCurStatus);
                    } else {
                        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
                        lp.bottomMargin = UIHelper.dip2px(MemoryCardDetailActivity.this, 125.0f);
                        detail_top.setLayoutParams(lp);
                        scrollv.setVisibility(View.VISIBLE);
                        ll_two_pic.setVisibility(View.GONE);
                    }
                    break;


                // Both actions close this screen; doDeleteStatus sends the first one.
                case "McardDetailFinish":
                case "com.github.telraren.CLOSEALBUM":
                    finish();
                    break;
            }
        }
    };

    /**
     * Hides the keyboard unless the window is already set to keep it hidden; a focused view is
     * needed because its window token is what the input method manager takes.
     */
    private void hidesoftkeyword() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    private void initDatas() {
        mCurStatus = YNSingleton.getInstance().getCurStatus();
    }

    /**
     * Posts the user id and, once the first returned user's picture is known, chooses between the
     * look-history row and the comment button from the launching intent's extras.
     */
    private void getUserAvatar(int userid) {

        final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(userid));


        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowUserHead))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resUser = gson.fromJson(s, YNLoginResponse.class);
                        if (resUser != null
                                && ReqUtils.isSuccess(resUser.getCode())) {
                            // An empty data list changes nothing, so the comment button and look
                            // row keep their layout defaults.
                            if (resUser.getData().size() > 0) {
                                String avatarPic = resUser.getData().get(0).getUpic();
                                Intent intent = getIntent();
                                if (intent != null) {
                                    // When launched with the "lookStatus" extra, the comment
                                    // button is hidden and the horizontal list gets a
                                    // LookHistoryAdapter built from the status, the current user
                                    // id and the fetched avatar.
                                    if (TextUtils.equals(intent.getStringExtra("lookStatus"), "lookStatus")) {
                                        mcarde_comment.setVisibility(View.GONE);
                                        LookHistoryAdapter lookHistoryAdapter = new LookHistoryAdapter(MemoryCardDetailActivity.this, mCurStatus, String.valueOf(application.getCurID()), avatarPic);
                                        look_recycler_horizontal.setAdapter(lookHistoryAdapter);
                                    } else {
                                        mcarde_comment.setVisibility(View.VISIBLE);
                                        rl_look.setVisibility(View.GONE);
                                    }
                                    // Checked after the lookStatus branch, so the "memorycard"
                                    // extra always leaves the comment button hidden.
                                    if (TextUtils.equals(intent.getStringExtra("memorycard"), "memorycard")) {
                                        mcarde_comment.setVisibility(View.GONE);
                                    }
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
        rl_look = (RelativeLayout) findViewById(R.id.rl_look);
        look_recycler_horizontal = (RecyclerView) findViewById(R.id.look_recycler_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        look_recycler_horizontal.setLayoutManager(linearLayoutManager);
        mcarde_comment = (TextView) findViewById(R.id.mcarde_comment);
        mcarde_more = (ImageView) findViewById(R.id.mcarde_more);
        // The request is sent here, after the fields its callback touches (rl_look, the look list
        // and the comment button) have been bound above.
        getUserAvatar(application.getCurID());

        ll_two_pic = (LinearLayout) findViewById(R.id.ll_two_pic);
        iv_first_pic = (SimpleDraweeView) findViewById(R.id.iv_first_pic);
        iv_second_pic = (SimpleDraweeView) findViewById(R.id.iv_second_pic);
        scrollv = (ScrollView) findViewById(R.id.scrollv);

        iv_first_pic.setOnClickListener(this);
        iv_second_pic.setOnClickListener(this);

        detail_top = (RelativeLayout) findViewById(R.id.detail_top);
        mcarde_content_txt = (TextView) findViewById(R.id.mcarde_content_txt);
        // The same asset font is applied to the content text and all three date views; each call
        // loads a new Typeface from the asset.
        mcarde_content_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        mcarde_content_scroll = (ScrollView) findViewById(R.id.mcarde_content_scroll);

        findViewById(R.id.mcarde_back).setOnClickListener(this);
        mcarde_comment.setOnClickListener(this);
        mcarde_more.setOnClickListener(this);

        mcarde_date_year = (TextView) findViewById(R.id.mcarde_date_year);
        mcarde_date_mouth = (TextView) findViewById(R.id.mcarde_date_mouth);
        mcarde_date_year.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        mcarde_date_mouth.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        ((TextView) findViewById(R.id.mcarde_date_ri)).setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        mcarde_mic = (RelativeLayout) findViewById(R.id.mcarde_mic);
        mcarde_mic_tx = (TextView) findViewById(R.id.mcarde_mic_tx);
        lineplay = (ImageView) findViewById(R.id.mcard_guide_audio_play);
        mcarde_location = (TextView) findViewById(R.id.mcarde_location);
        mcarde_mic.setOnClickListener(this);

        uploadTag = (TagCloudLinkView) findViewById(R.id.mcarde_content_tag_tx);

        McardEtwowaysView = (TwoWayView) findViewById(R.id.mcarde_twoways_view);
        McardEtwowaysView.setKeepScreenOn(false);
        McardEtwowaysView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.mcard_divider)));

        // Aliases the status's url list rather than copying it; see the receiver, which edits it
        // in place.
        tempUris = mCurStatus.getUrl();
        mGridAdapter = new MCardEditGridLayoutAdapter(this, McardEtwowaysView, tempUris, mCurStatus);
        McardEtwowaysView.setAdapter(mGridAdapter);

        // The same three-way split by picture count as in the receiver. Here the one-picture and
        // other branches only set the margin and leave the grid and two-picture row as the layout
        // defines them.
        if (tempUris.size() == 1) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(this, 125.0f);
            detail_top.setLayoutParams(lp);

        } else if (tempUris.size() == 2) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(this, 125.0f);
            detail_top.setLayoutParams(lp);
            scrollv.setVisibility(View.GONE);
            ll_two_pic.setVisibility(View.VISIBLE);
            Uri urlFirst = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(MemoryCardDetailActivity.this, tempUris.get(0))));
            Uri urlSecond = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(MemoryCardDetailActivity.this, tempUris.get(1))));
            ImageOptHelper.showFrescoStatus(urlFirst, iv_first_pic, MemoryCardDetailActivity.this);
            ImageOptHelper.showFrescoStatus(urlSecond, iv_second_pic, MemoryCardDetailActivity.this);
            YNSingleton.getInstance().setCurStatus(mCurStatus);

        } else {

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) detail_top.getLayoutParams();
            lp.bottomMargin = UIHelper.dip2px(this, 125.0f);
            detail_top.setLayoutParams(lp);

        }

        // The text block is hidden entirely when the status has no text, rather than shown empty.
        if (mCurStatus.getEtext() != null && mCurStatus.getEtext().length() > 0) {
            mcarde_content_scroll.setVisibility(View.VISIBLE);
            mcarde_content_txt.setText(mCurStatus.getEtext());
        } else {
            mcarde_content_scroll.setVisibility(View.GONE);
        }
        List<Tag> tags = mCurStatus.getTags();
        if (tags != null) {
            // Tags whose content is empty are skipped, but the loop index still serves as the tag
            // id, so ids can have gaps: contents "a", "", "c" give ids 0 and 2.
            for (int j = 0; j < tags.size(); j++) {
                if (!StringUtils.isEmpty(tags.get(j).getTagContent())) {
                    uploadTag.add(new Tag(j, tags.get(j).getTagContent()));
                }
            }
        }
        // Must run after all tags are added, since the tags are drawn from what was added at this
        // point.
        uploadTag.drawTags(R.drawable.mycard_guide_tag_white, R.color.user_color_green, 12.0f);
        uploadTag.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position, View tagView, TextView textView) {
                // Any tag tap opens the same tag screen; the selected tag is not passed on, only
                // the status through the singleton.
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent intent = new Intent(MemoryCardDetailActivity.this, ShowTagDialog.class);
                startActivity(intent);
            }
        });

        // Expects the memory time as "YYYY-MM-DD" followed by a space and the time: the part
        // before the space is split on dashes into the year and an "MM.DD" label. A value with
        // fewer than two dashes before the space makes the indexing throw.
        String str = mCurStatus.getEmemorytime().split(" ")[0];
        mcarde_date_year.setText(str.split("-")[0]);
        mcarde_date_mouth.setText(str.split("-")[1] + "." + str.split("-")[2]);

        // A missing or empty place falls back to a fixed label, the same one used by showLocation
        // and the location click.
        if (mCurStatus.getEplace() != null && mCurStatus.getEplace().length() > 0) {
            mcarde_location.setText(mCurStatus.getEplace());
        } else {
            mcarde_location.setText("  忆年");
        }

        // 跳转到地点展示dialog
        mcarde_location.setOnClickListener(this);

        // Created even without audio so that onDestroy, onBackPressed and the back button can use
        // it without null checks.
        mediaPlayer = new MediaPlayer();
        if (StringUtils.isEmpty(mCurStatus.getEaudio())) {
            mcarde_mic_tx.setText("无声胜有声");
            lineplay.setVisibility(View.GONE);
        } else {
            // anima is assigned only on this audio path; the audio click also needs isComplete,
            // which is only set on this path, so anima is never null when it is started or stopped
            // there.
            anima = (AnimationDrawable) lineplay.getDrawable();
            anima.setOneShot(false);
            anima.stop();
            // Frame 2 serves as the resting image, both before playback and after completion.
            anima.selectDrawable(2);
            try {
                // If the source cannot be set, the row shows the same no-audio text as a status
                // without audio, and initView returns; nothing follows this block, so only the
                // audio setup is skipped.
                mediaPlayer.setDataSource(mCurStatus.getEaudio());
            } catch (IOException e) {
                e.printStackTrace();
                mcarde_mic_tx.setText("无声胜有声");
                lineplay.setVisibility(View.GONE);
                return;
            }

            lineplay.setVisibility(View.VISIBLE);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration is in milliseconds and integer division truncates: 3500 ms becomes
                    // 3 and is shown as 3''.
                    mictime = mp.getDuration() / 1000;
                    mcarde_mic_tx.setText(mictime + "''");
                    isComplete = true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    anima.stop();
                    anima.selectDrawable(2);
                }
            });
            // Prepared asynchronously so loading the audio does not block the UI thread; playback
            // stays disabled until onPrepared sets isComplete.
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Builds and shows a dialog with the place as its title, using the same fallback label when
     * the place is empty. The title is set after show on the already-inflated view.
     */
    protected void showLocation() {

        RelativeLayout nameLayout = (RelativeLayout) this.getLayoutInflater()
                .inflate(R.layout.show_location_dialog, null);
        Dialog nameDialog = new Dialog(this, R.style.dialog);
        nameDialog.addContentView(nameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameDialog.show();

        TextView dialogTitle = (TextView) nameLayout.findViewById(R.id.dialog_title);

        if (mCurStatus.getEplace() != null && mCurStatus.getEplace().length() > 0) {
            dialogTitle.setText(mCurStatus.getEplace());
        } else {
            dialogTitle.setText("  忆年");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.stop();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Popup menu buttons reach this method too, because showPP sets this activity as their
        // listener.
        switch (view.getId()) {
            case R.id.mcarde_back:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                finish();
                break;
            case R.id.mcarde_more:
                showPP(view);
                break;
            case R.id.mcarde_comment:
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent intent = new Intent(this, MemoryCardDetailCommentActivity.class);
                intent.putExtra("mcard", "mcard");
                startActivity(intent);
                break;

            case R.id.mcarde_mic:
                // Toggles play and pause, and the animation with it; taps before preparation, or
                // with no audio, are ignored.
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
            case R.id.mcarde_location:

                // Opens the place screen with the place text, or the fallback label when there is
                // none.
                Intent locaintent = new Intent(this, ShowLocationDialog.class);

                if (mCurStatus.getEplace() != null && mCurStatus.getEplace().length() > 0) {
                    locaintent.putExtra("text", mCurStatus.getEplace());
                } else {
                    locaintent.putExtra("text", "  忆年");
                }
                startActivity(locaintent);
                break;
            case R.id.iv_first_pic:
                // Only an http URL opens the browser; other entries are ignored. The intent
                // carries just the "detail" flag and the index of the tapped picture.
                if (tempUris.get(0).startsWith("http")) {
                    Intent intentBrowseFirst = new Intent(this, BrowseActivity.class);
                    intentBrowseFirst.putExtra("detail", true);
                    intentBrowseFirst.putExtra("position", 0);
                    startActivity(intentBrowseFirst);
                }
                break;
            case R.id.iv_second_pic:
                if (tempUris.get(1).startsWith("http")) {
                    Intent intentBrowseSecond = new Intent(this, BrowseActivity.class);
                    intentBrowseSecond.putExtra("detail", true);
                    intentBrowseSecond.putExtra("position", 1);
                    startActivity(intentBrowseSecond);
                }
                break;
            // Hands the status to the edit screen through the singleton, with the audio length,
            // which is 0 if the player has not finished preparing.
            case R.id.pp_edit:     // pp 编辑按钮
                YNSingleton.getInstance().setCurStatus(mCurStatus);
                Intent meditIntent = new Intent(this, MemoryCardEditActivity.class);
                meditIntent.putExtra("edit", "edit");
                meditIntent.putExtra("mictime", mictime);
                startActivity(meditIntent);
                break;
            case R.id.pp_delete:   // pp 删除按钮
                // Deletion runs only after confirmation; the negative button just dismisses.
                new AlertDialog.Builder(this)
                        .setMessage("确定要删除这条动态吗？")
                        .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doDeleteStatus();
                            }
                        }).setNegativeButton(R.string.yn_app_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                break;

            case R.id.pp_share:  // pp 分享按钮

                // The share choice is read on dismiss from the "isApart" preference: 1 shares the
                // pictures, 2 a link card, 3 a QR card, and any other value does nothing. Each
                // handled branch resets it to 0, so a later dismiss without a choice starts
                // nothing.
                StyleDialog styleDialog = new StyleDialog(this);
                styleDialog.setCanceledOnTouchOutside(true);
                styleDialog.show();
                styleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SharedPreferences sp = getSharedPreferences("isApart", MODE_PRIVATE);
                        int isApart = sp.getInt("isApart", 0);
                        if (isApart == 1) {
                            final Intent intent = new Intent(MemoryCardDetailActivity.this, SharePhotoActivity.class);
                            // The cast needs getUrl to return an ArrayList; any other List type
                            // throws ClassCastException here.
                            intent.putStringArrayListExtra("AddData", (ArrayList<String>) mCurStatus.getUrl());
                            intent.putExtra("type", "card_item_share");
                            startActivity(intent);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart", 0);
                            edit.commit();
                        } else if (isApart == 2) {
                            String url = getResources().getString(R.string.SHARE_JIYI);
                            String sec = null;
                            try {
                                // The share link is the configured base string followed by the
                                // event id, DES-encrypted with a key from resources.
                                sec = YNInviteSecret.encryptDES("eventid=" + mCurStatus.getEid(), getResources().getString(R.string.UNKNOW_ID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            url += sec;
                            final Intent intent = new Intent(MemoryCardDetailActivity.this, StatusShareActivity.class);
                            intent.putExtra("share", "share");
                            intent.putExtra("type", "card_item_share");
                            intent.putExtra("avatarPaths", YNUrlHelper.getAvatarUrl(MemoryCardDetailActivity.this, mCurStatus.getPublishUser().getUpic()));
                            // Both the link and QR branches read the first thumbnail and the
                            // publisher, so the status must have at least one thumbnail and a
                            // non-null publisher.
                            intent.putExtra("fristpic", mCurStatus.getThumbnail().get(0));
                            intent.putExtra("title", mCurStatus.getPublishUser().getUnickname() + "。有一段美好的时光@你！");
                            intent.putExtra("desc", "秘密花园限时开放哦！");
                            intent.putExtra("url", url);
                            startActivity(intent);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart", 0);
                            edit.commit();
                        } else if (isApart == 3) {
                            String url = getResources().getString(R.string.SHARE_JIYI);
                            String sec = null;
                            try {
                                sec = YNInviteSecret.encryptDES("eventid=" + mCurStatus.getEid(), getResources().getString(R.string.UNKNOW_ID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            url += sec;

                            // Same encrypted link as the link branch, passed to the QR card screen
                            // along with its first picture and captions.
                            final Intent QRintent = new Intent(MemoryCardDetailActivity.this, PicWallShareActivity.class);
                            QRintent.putExtra("QRcode", "QRcode");
                            QRintent.putExtra("UrlShare", url);
                            QRintent.putExtra("firstPic", mCurStatus.getThumbnail().get(0));
                            QRintent.putExtra("nickName", mCurStatus.getPublishUser().getUnickname() + "和你分享了一张ta制作的记录卡片");
                            QRintent.putExtra("QRtext", "长按识别二维码查看全部照片");
                            QRintent.putExtra("above", "记录卡片：记录某个重要时刻完整细节的图文卡片");

                            startActivity(QRintent);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putInt("isApart", 0);
                            edit.commit();
                        }
                    }
                });


                break;

        }
    }

    /**
     * Shows the popup menu under the tapped view. The owner of the status, or a caller passing the
     * "userStatus" extra, gets edit, delete and share at 120dp height; anyone else gets share only
     * at 40dp, with the other items and their dividers hidden.
     */
    protected void showPP(View parent) {
        View v = LayoutInflater.from(this).inflate(R.layout.mcard_detail_pp, null);
        View pp_line1 = v.findViewById(R.id.pp_line1);
        View pp_line2 = v.findViewById(R.id.pp_line2);
        TextView edit = (TextView) v.findViewById(R.id.pp_edit);
        edit.setOnClickListener(this);
        TextView delete = (TextView) v.findViewById(R.id.pp_delete);
        delete.setOnClickListener(this);
        v.findViewById(R.id.pp_share).setOnClickListener(this);
        boolean userStatus = getIntent().getBooleanExtra("userStatus", false);

        if ((mCurStatus.getPublishUser() != null && mCurStatus.getPublishUser().getUserid() == application.getCurID()) || userStatus) {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80.0f),
                    UIHelper.dip2px(this, 120.0f));
        } else {
            window = new PopupWindow(v, UIHelper.dip2px(this, 80.0f),
                    UIHelper.dip2px(this, 40.0f));
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            pp_line1.setVisibility(View.GONE);
            pp_line2.setVisibility(View.GONE);
        }

        // A background drawable is set together with outside-touchable, so taps outside the popup
        // dismiss it.
        window.setAnimationStyle(R.style.pp_AnimationPreview);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(parent);

    }


    /**
     * Posts the event id; on a success code it broadcasts the removal with the status id and a
     * grid-wall refresh, then finishes. A failure code or a network failure only shows a toast.
     */
    private void doDeleteStatus() {
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("eventId", String.valueOf(mCurStatus.getEid()));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteEvent))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resDelete = gson.fromJson(s, YNCommonResponse.class);
                        // resDelete is dereferenced without a null check, so this relies on the
                        // body parsing into a response object.
                        if (ReqUtils.isSuccess(resDelete.getCode())) {
                            Intent mIntent = new Intent("com.github.telraren.STATUS");
                            mIntent.putExtra("isAdd", false);
                            mIntent.putExtra("statusId", mCurStatus.getEid());
                            sendBroadcast(mIntent);
                            sendBroadcast(new Intent("com.github.telraren.GRIDWALLUPDATE"));
                            finish();
                            // When launched with the "detail" extra it also sends
                            // McardDetailFinish, which this class's receiver answers by finishing,
                            // so any other open instance of this screen closes too.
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
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, including the return from the comment and edit
        // screens.
        hidesoftkeyword();
        // Umeng page and session tracking, closed again in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
