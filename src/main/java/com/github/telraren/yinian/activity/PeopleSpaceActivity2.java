/*
 * Shows one shared album space: a header with the album's members, a timeline fragment and a
 * photo-wall fragment swapped in one container, a right-side sliding menu, and a floating add
 * button that expands a panel of upload shortcuts. onResume pulls the current album from
 * YNSingleton, copies its ids into the application, reloads members over HTTP and refreshes the
 * menu's name, member count and blurred cover. Changing the cover is a chain: popup pick, crop,
 * upload-token request, Qiniu upload, then a server post whose success updates the singleton and
 * broadcasts ALERTGPIC back to this activity's own receiver. Other screens steer this one through
 * the broadcasts registered in onCreate and unregistered in onDestroy, and most taps also send a
 * "record" broadcast with a key and a count or duration.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.adapter.MembersHorizontalAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNMember;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumMemberResponse;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.fragment.AlbumStatusFragment;
import com.github.telraren.yinian.fragment.AlbumWallFragment;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick switch handles the view ids wired in initView and in
 * the sliding menu; the menu's timeline guide and the popup's buttons have their own listeners
 * instead.
 */
public class PeopleSpaceActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView tv_timeline, tv_photoswall, peoplespace_title;
    private ImageView buttons_add, kongjian_invite_guide, kongjian_invite_guide_top, kongjian_invite_guide_buttom,
            kongjian_invite_guide_right, iv_red_point, menu_timetline_guide_top;
    private RelativeLayout ll_buttons, menu_timetline_guide_rl, tl_cover;
    private LinearLayout rl_buttom, smenu2;
    private View fl_contaier_cover;
    private SimpleDraweeView iv_fristmember_avatar, iv_album_top;
    private FrameLayout fl_contaier;
    private PopSetAvatar mpopSetAvatar;
    private ProgressDialog mProgressDialog;
    private UploadManager mUpManager;
    private TextView mem_album_name, sliding_member;
    private RecyclerView members_recycler_horizontal;
    private YNAlbum curAlbum;
    private String gtype;
    private MembersHorizontalAdapter mAdapter;
    /**
     * Member count shown on the menu's member label; seeded from the album's gnum on each resume,
     * then moved by one per addMember or deleteMember broadcast.
     */
    private int num;
    private AlbumWallFragment albumWallFragment;
    private AlbumStatusFragment albumStatusFragment;
    /**
     * Backing list shared with MembersHorizontalAdapter; the adapter is rebuilt on every resume
     * over this same list, and each successful member load refills it in place rather than
     * replacing it.
     */
    private List<YNMember> mMemberDatas = new ArrayList<>();
    private SlidingMenu menu;
    /**
     * Read from the launching intent's AddData extra in onResume; lets the edit-space menu entry
     * open even when the album's isInAlbum value is 0.
     */
    private boolean isFromHome = false;
    /**
     * Folder on external storage where beginCrop writes each cropped image.
     */
    private File mTempDir;
    /**
     * Absolute path of the last cropped image; set by handleCrop and read by getAvatarAddress
     * after the token round trip.
     */
    private String bgUrl;
    /**
     * Time of the last onResume in milliseconds; onPause subtracts it to report how long the page
     * stayed in front.
     */
    private long fristTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_space2);
        // Made before any crop can run, since beginCrop builds its output files inside this folder
        // without checking for it.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists())
            mTempDir.mkdirs();
        // Registered in onCreate and unregistered in onDestroy, so the receiver keeps listening
        // while the activity is paused or covered by other screens, which is how edits made there
        // reach it.
        registerBoradcastReceiver();
        initView();

    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.BUTTONSSWITCH");
        myIntentFilter.addAction("com.github.telraren.ALERTGNAME");
        myIntentFilter.addAction("com.github.telraren.ALERTGPIC");
        myIntentFilter.addAction("com.github.telraren.TOTIMECARDDETAIL");
        myIntentFilter.addAction("com.github.telraren.TOCHAT");
        myIntentFilter.addAction("com.github.telraren.UPDATEUNREADNUM");
        myIntentFilter.addAction("com.github.telraren.GROUPQUIT");
        // The last three actions have no package prefix; addMember and deleteMember adjust the
        // member count, and spacebuttonsgone is sent by CloseButtons itself when its slide-out
        // ends.
        myIntentFilter.addAction("addMember");
        myIntentFilter.addAction("deleteMember");
        myIntentFilter.addAction("spacebuttonsgone");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initView() {
        // The popup gets both listeners declared below: one for taps on its camera and album
        // buttons, one that dismisses it on touches above its content.
        mpopSetAvatar = new PopSetAvatar(this, itemsOnClick, itemsOnTouch);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        findViewById(R.id.iv_slidingmenu).setOnClickListener(this);

        tv_timeline = (TextView) findViewById(R.id.tv_timeline);
        tv_photoswall = (TextView) findViewById(R.id.tv_photoswall);
        peoplespace_title = (TextView) findViewById(R.id.peoplespace_title);
        tv_timeline.setOnClickListener(this);
        tv_photoswall.setOnClickListener(this);
        buttons_add = (ImageView) findViewById(R.id.buttons_add);
        buttons_add.setOnClickListener(this);
        kongjian_invite_guide = (ImageView) findViewById(R.id.kongjian_invite_guide);
        kongjian_invite_guide_top = (ImageView) findViewById(R.id.kongjian_invite_guide_top);
        kongjian_invite_guide_buttom = (ImageView) findViewById(R.id.kongjian_invite_guide_buttom);
        kongjian_invite_guide_right = (ImageView) findViewById(R.id.kongjian_invite_guide_right);

        // The four invite guide images share one stored flag: they show on every visit until any
        // one of them is tapped, which saves KongjianInvite as true.
        boolean KongjianInvite = SpUtils.getBoolean(this, "KongjianInvite");
        if (!KongjianInvite) {
            kongjian_invite_guide.setVisibility(View.VISIBLE);
            kongjian_invite_guide_top.setVisibility(View.VISIBLE);
            kongjian_invite_guide_buttom.setVisibility(View.VISIBLE);
            kongjian_invite_guide_right.setVisibility(View.VISIBLE);
        }

        kongjian_invite_guide.setOnClickListener(this);
        kongjian_invite_guide_top.setOnClickListener(this);
        kongjian_invite_guide_buttom.setOnClickListener(this);
        kongjian_invite_guide_right.setOnClickListener(this);

        ll_buttons = (RelativeLayout) findViewById(R.id.ll_buttons);
        rl_buttom = (LinearLayout) findViewById(R.id.rl_buttom);
        iv_fristmember_avatar = (SimpleDraweeView) findViewById(R.id.iv_fristmember_avatar);
        iv_fristmember_avatar.setOnClickListener(this);

        findViewById(R.id.btns_yijianshangchuan).setOnClickListener(this);
        findViewById(R.id.btns_yiriyiji).setOnClickListener(this);
        findViewById(R.id.btns_yuyintuji).setOnClickListener(this);
        findViewById(R.id.btns_jilukapian).setOnClickListener(this);

        tl_cover = (RelativeLayout) findViewById(R.id.tl_cover);

        members_recycler_horizontal = (RecyclerView) findViewById(R.id.members_recycler_horizontal);
        //水平方向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        members_recycler_horizontal.setLayoutManager(linearLayoutManager);

        // Lets RecyclerView skip re-measuring the strip itself when its items change.
        members_recycler_horizontal.setHasFixedSize(true);

        fl_contaier_cover = findViewById(R.id.fl_contaier_cover);
        fl_contaier_cover.setOnClickListener(this);

        albumStatusFragment = new AlbumStatusFragment();
        albumWallFragment = new AlbumWallFragment();
        fl_contaier = (FrameLayout) findViewById(R.id.fl_contaier);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are added once and afterwards only shown or hidden, so each keeps its
        // views and loaded state across tab switches; the timeline starts visible.
        fragmentTransaction.add(R.id.fl_contaier, albumStatusFragment).add(R.id.fl_contaier, albumWallFragment).
                show(albumStatusFragment).hide(albumWallFragment).commit();

        // A right-hand menu that can be dragged open from anywhere on the content; the 266dp width
        // is converted to pixels for the screen's density.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth(UIHelper.dip2px(this, 266));
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        menu.setMenu(R.layout.slidingmenu_right);

        RelativeLayout members_horizontal = (RelativeLayout) findViewById(R.id.members_horizontal);
        // Touches on the horizontal member strip go to the RecyclerView instead of dragging the
        // menu, which full-screen touch mode would otherwise do.
        menu.addIgnoredView(members_horizontal);

        // These views live in the menu layout, so they are looked up through menu.getMenu() after
        // setMenu has inflated it.
        iv_album_top = (SimpleDraweeView) menu.getMenu().findViewById(R.id.iv_album_top);

        mem_album_name = (TextView) menu.getMenu().findViewById(R.id.mem_album_name);
        iv_red_point = (ImageView) menu.getMenu().findViewById(R.id.iv_red_point);
        sliding_member = (TextView) menu.getMenu().findViewById(R.id.sliding_member);

        menu_timetline_guide_rl = (RelativeLayout) menu.getMenu().findViewById(R.id.menu_timetline_guide_rl);
        menu_timetline_guide_top = (ImageView) menu.getMenu().findViewById(R.id.menu_timetline_guide_top);

        iv_album_top.setOnClickListener(this);
        // The timeline guide inside the menu hides on tap and saves MenuTimeTline as true.
        menu_timetline_guide_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_timetline_guide_rl.setVisibility(View.GONE);
                SpUtils.put(PeopleSpaceActivity2.this, "MenuTimeTline", true);
            }
        });

        menu.getMenu().findViewById(R.id.smenu1).setOnClickListener(this);
        smenu2 = (LinearLayout) menu.getMenu().findViewById(R.id.smenu2);
        smenu2.setOnClickListener(this);
        menu.getMenu().findViewById(R.id.smenu3).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.smenu4).setOnClickListener(this);

        // Both open callbacks collapse the add panel if it is expanded; only the fully-opened
        // callback records a menu-open event.
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                //隐藏悬浮按钮
                if (isButtonsOpen)
                    CloseButtons();
            }
        });

        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                //隐藏悬浮按钮
                if (isButtonsOpen)
                    CloseButtons();

                //埋点
                Intent statintentbtnmenu = new Intent("record");
                statintentbtnmenu.putExtra("key", "侧边栏（打开次数）_4");
                statintentbtnmenu.putExtra("value", 1);
                sendBroadcast(statintentbtnmenu);
            }
        });

        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // tl_cover is hidden whenever the menu closes.
                tl_cover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sizes the menu's timeline guide image so its height is smenu2's top on screen minus the
     * status bar minus one smenu2 height; e.g. top 600px, status bar 72px and item height 150px
     * give 378px. Screen positions are only reliable once layout has run, which is why this waits
     * for the window focus change; it runs again on each focus gain or loss.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] position = new int[2];
        smenu2.getLocationOnScreen(position);

        menu_timetline_guide_top.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, position[1] - getStatusBarHeight() - smenu2.getHeight()));
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when
        // there is no such resource, and the height is then 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void updatebg() {

        // Without an album or a gpic value the blur call still runs, with a URI parsed from an
        // empty string instead of being skipped.
        Uri uri = Uri.parse((curAlbum != null && curAlbum.getGpic() != null) ? curAlbum.getGpic() : "");
        ImageOptHelper.showFrescoBlur(uri, iv_album_top, this);
    }

    private void noticeMembersServiceInit() {
        // Posts the current group id and user id, both read from the application, which onResume
        // has just updated from curAlbum.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowMember))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNAlbumMemberResponse resAlbumMember = gson.fromJson(s, YNAlbumMemberResponse.class);
                        if (resAlbumMember != null && ReqUtils.isSuccess(resAlbumMember.getCode())) {
                            // On success the list is cleared and rebuilt with a placeholder member
                            // first, whose user carries only a fixed marker picture value,
                            // followed by the server's members; e.g. three members from the server
                            // give four adapter items.
                            mMemberDatas.clear();
                            YNMember ynMember = new YNMember();
                            YNUser ynUser = new YNUser();
                            ynUser.setUpic("空");
                            ynMember.setUser(ynUser);
                            mMemberDatas.add(ynMember);
                            mMemberDatas.addAll(resAlbumMember.getData());
                            // Notifies whichever adapter mAdapter holds when the callback runs;
                            // onResume builds a fresh one over this same list each time.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Failures are ignored, leaving the previous member list on screen.
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sliding menu and only leaves the activity when the menu is
        // already closed.
        if (menu.isMenuShowing()) {
            menu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the stored TimeImpressNoExist flag is true the activity finishes and clears the
        // flag so it acts once; the rest of onResume still runs before the activity goes.
        boolean TimeImpressNoExist = SpUtils.getBoolean(this, "TimeImpressNoExist");
        if (TimeImpressNoExist) {
            finish();
            SpUtils.put(this, "TimeImpressNoExist", false);
        }

        // The singleton album is read again on every resume so edits made in other screens show
        // up; the application's current group and IM ids follow it, and later requests read them
        // from there.
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        application = (BaseApplication) getApplication();

        if (curAlbum != null) {
            application.setCurGid(curAlbum.getGroupid());
            application.setCurgimid(curAlbum.getGimid());
            gtype = curAlbum.getGtype();
        }

        mUpManager = application.getUploadManager();

        // Called before mAdapter is replaced below; the request is asynchronous, so its callback
        // uses whatever adapter is set by the time it arrives.
        noticeMembersServiceInit();

        if (curAlbum != null && curAlbum.getGnum() != null) {
            // gnum is a string and must parse as a decimal integer here; it seeds num, which the
            // add and delete broadcasts then move.
            num = Integer.parseInt(curAlbum.getGnum());
            sliding_member.setText("成员（" + curAlbum.getGnum() + "）");
            peoplespace_title.setText(curAlbum.getGname());
            // The menu's red point shows only when the album has exactly one member, i.e. gnum is
            // "1".
            if (curAlbum.getGnum().equals("1"))
                iv_red_point.setVisibility(View.VISIBLE);
            else
                iv_red_point.setVisibility(View.GONE);
        }

        // Rebuilt on each resume with the singleton's current album and the shared mMemberDatas,
        // so the refill started above lands in the adapter that is on screen.
        mAdapter = new MembersHorizontalAdapter(this, mMemberDatas, YNSingleton.getInstance().getCurAlbum(), false);
        members_recycler_horizontal.setAdapter(mAdapter);

        if (curAlbum != null)
            mem_album_name.setText(curAlbum.getGname());

        updatebg();

        try {
            // isFromHome comes from the AddData extra of this activity's intent; the catch falls
            // back to false if reading it throws a NullPointerException.
            isFromHome = getIntent().getBooleanExtra("AddData", false);
        } catch (NullPointerException exception) {
            isFromHome = false;
        }

        // Page tracking starts here and ends in onPause, so each visible period is reported as one
        // page view.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Start of the visible period that onPause measures.
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // Both records carry the same value, the milliseconds since the last onResume cut to an
        // int; e.g. 45 seconds on screen sends 45000 under both the timeline and the photo-wall
        // key.
        Intent intent = new Intent("record");
        intent.putExtra("key", "时间轴_3");
        intent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent);

        Intent intent2 = new Intent("record");
        intent2.putExtra("key", "照片墙_3");
        intent2.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent2);
    }
    /**
     * True while the add panel is expanded; set by OpenButtons, cleared by CloseButtons, and read
     * by the add button, the menu callbacks and the BUTTONSSWITCH broadcast to decide whether to
     * close it.
     */
    boolean isButtonsOpen = false;
    /**
     * False while the timeline tab is shown and true for the photo wall; sent with the
     * switchheightbig and switchheightsmall broadcasts so listeners know which tab the panel
     * opened over.
     */
    boolean btnleftright = false;

    /*avater*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes the popup before starting the camera or gallery; the pick comes back through
        // onActivityResult under the matching request code.
        public void onClick(View v) {
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(PeopleSpaceActivity2.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(PeopleSpaceActivity2.this);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch y is in the popup view's coordinates; lifting a finger above the top of the
            // popup's content, e.g. y 200 with the content top at 900, dismisses it. Every touch
            // is consumed.
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    mpopSetAvatar.dismiss();
                }
            }
            return true;
        }
    };

    /**
     * Rotates the add icon to 45 degrees and holds it there with fillAfter, slides the bottom
     * panel up from 100dp below its place over 300ms, and shows the panel and the cover behind it
     * at once; a tap on that cover runs CloseButtons.
     */
    private void OpenButtons() {
        isButtonsOpen = true;
        sendBroadcast(new Intent("switchheightbig").putExtra("btnleftright", btnleftright));
        Animation rotateAnimation2 = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(250);
        rotateAnimation2.setFillAfter(true);
        buttons_add.startAnimation(rotateAnimation2);
        Animation translateAnimation = new TranslateAnimation(0, 0, UIHelper.dip2px(this, 100), 0);
        translateAnimation.setDuration(300);
        rl_buttom.startAnimation(translateAnimation);

        ll_buttons.setVisibility(View.VISIBLE);
        fl_contaier_cover.setVisibility(View.VISIBLE);
    }

    private void CloseButtons() {
        // Sending this broadcast and clearing isButtonsOpen happen before the animation, so a second tap
        // on the add button during the slide-out opens the panel again rather than closing it
        // twice.
        sendBroadcast(new Intent("switchheightsmall").putExtra("btnleftright", btnleftright));
        isButtonsOpen = false;
        // Mirrors OpenButtons: the icon turns back from 45 to 0 degrees and the panel slides 100dp
        // down.
        Animation rotateAnimation2 = new RotateAnimation(45, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(250);
        rotateAnimation2.setFillAfter(true);
        buttons_add.startAnimation(rotateAnimation2);
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, UIHelper.dip2px(this, 100));
        translateAnimation.setDuration(300);
        rl_buttom.startAnimation(translateAnimation);
        // The panel itself is hidden only when the slide ends, through the spacebuttonsgone
        // broadcast this activity receives, so it stays visible while it moves; the cover is
        // hidden at once.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendBroadcast(new Intent("spacebuttonsgone"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fl_contaier_cover.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
            case R.id.iv_fanhui://返回
                finish();
                break;
            case R.id.iv_slidingmenu:
                // toggle opens or closes the menu; the menu's own open callbacks then collapse the
                // add panel.
                menu.toggle();
                //埋点
                Intent statintentbtnmenu = new Intent("record");
                statintentbtnmenu.putExtra("key", "侧边栏按钮_4");
                statintentbtnmenu.putExtra("value", 1);
                sendBroadcast(statintentbtnmenu);
                break;
            case R.id.iv_album_top:
                // The background popup opens for any non-official group, and for an official one
                // only when the current user id equals the numberofme string resource; curAlbum
                // must be set for this check.
                if (!StringUtils.isOfficialGroup(curAlbum.getGtype()) || String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
                    mpopSetAvatar.showAtLocation((View) findViewById(R.id.ll_album_manage_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    TextView textView = (TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title);
                    // The shared avatar popup gets its title replaced so it reads as a background
                    // change.
                    textView.setText("修改空间背景");
                }
                break;
            case R.id.iv_fristmember_avatar://用户
                Intent intent = new Intent(PeopleSpaceActivity2.this, InviteChooseActivity.class);
                // The invite screen receives the singleton's album as it is at tap time, under the
                // datas extra.
                intent.putExtra("datas", YNSingleton.getInstance().getCurAlbum());
                startActivity(intent);
                Intent statintentava = new Intent("record");
                statintentava.putExtra("key", "顶部邀请好友_4");
                statintentava.putExtra("value", 1);
                sendBroadcast(statintentava);

                break;
            case R.id.fl_contaier_cover://底下一块空间的点击
                // The cover is only visible while the panel is open, so tapping outside the panel
                // collapses it.
                CloseButtons();
                break;
            case R.id.tv_timeline:
                // Tab switches only show and hide the two fragments added in initView, recolor the
                // two labels, record the tap and update btnleftright.
                btnleftright = false;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(albumStatusFragment).hide(albumWallFragment).commit();
                tv_timeline.setTextColor(Color.parseColor("#52d2ff"));
                tv_photoswall.setTextColor(Color.parseColor("#818181"));

                Intent statintenttime = new Intent("record");
                statintenttime.putExtra("key", "时间轴icon_4");
                statintenttime.putExtra("value", 1);
                sendBroadcast(statintenttime);
                break;
            case R.id.tv_photoswall:
                btnleftright = true;
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.show(albumWallFragment).hide(albumStatusFragment).commit();
                tv_photoswall.setTextColor(Color.parseColor("#52d2ff"));
                tv_timeline.setTextColor(Color.parseColor("#818181"));

                Intent statintentwall = new Intent("record");
                statintentwall.putExtra("key", "照片墙icon_4");
                statintentwall.putExtra("value", 1);
                sendBroadcast(statintentwall);
                break;
            case R.id.buttons_add:
                // The same button opens or closes the panel depending on isButtonsOpen; every tap
                // is recorded either way.
                if (!isButtonsOpen) {

                    OpenButtons();

                } else {

                    CloseButtons();

                }

                Intent statintentadd = new Intent("record");
                statintentadd.putExtra("key", "上传照片（+）_4");
                statintentadd.putExtra("value", 1);
                sendBroadcast(statintentadd);
                break;
            case R.id.btns_yijianshangchuan:
                // Each shortcut starts its screen and then collapses the panel, so it is closed
                // when the user returns.
                startActivity(new Intent(this, LocalManageActivity.class).putExtra("isPeopleSapce", true));
                CloseButtons();

                Intent statintentyijian = new Intent("record");
                statintentyijian.putExtra("key", "一键上传_4");
                statintentyijian.putExtra("value", 1);
                sendBroadcast(statintentyijian);

                break;
            case R.id.btns_yiriyiji:
                startActivity(new Intent(this, LocalDaysignManageActivity.class));
                CloseButtons();

                Intent statintentdaysign = new Intent("record");
                statintentdaysign.putExtra("key", "一日一记_4");
                statintentdaysign.putExtra("value", 1);
                sendBroadcast(statintentdaysign);
                break;
            case R.id.btns_yuyintuji:
                startActivity(new Intent(this, LocalTimeCardManageActivity.class));
                CloseButtons();

                Intent statintentpost = new Intent("record");
                statintentpost.putExtra("key", "语音图集_4");
                statintentpost.putExtra("value", 1);
                sendBroadcast(statintentpost);
                break;
            case R.id.btns_jilukapian:
                startActivity(new Intent(this, LocalMemoryCardManageActivity.class));
                CloseButtons();
                Intent statintentmerrory = new Intent("record");
                statintentmerrory.putExtra("key", "记录卡片_4");
                statintentmerrory.putExtra("value", 1);
                sendBroadcast(statintentmerrory);
                break;
            case R.id.kongjian_invite_guide:
            case R.id.kongjian_invite_guide_top:
            case R.id.kongjian_invite_guide_buttom:
            case R.id.kongjian_invite_guide_right:
                // Tapping any of the four guides hides all of them and saves the flag that
                // initView checks.
                kongjian_invite_guide.setVisibility(View.GONE);
                kongjian_invite_guide_top.setVisibility(View.GONE);
                kongjian_invite_guide_buttom.setVisibility(View.GONE);
                kongjian_invite_guide_right.setVisibility(View.GONE);
                SpUtils.put(PeopleSpaceActivity2.this, "KongjianInvite", true);
                break;
            case R.id.smenu1://纪念日
                startActivity(new Intent(PeopleSpaceActivity2.this, TimeImpressActivity.class));
                // Menu entries close the menu after starting their screen, so the content is
                // showing on return.
                menu.showContent();

                Intent statintentbtjinina = new Intent("record");
                statintentbtjinina.putExtra("key", "纪念日_4");
                statintentbtjinina.putExtra("value", 1);
                sendBroadcast(statintentbtjinina);
                break;
            case R.id.smenu2://邀请好友
                Intent intentm2 = new Intent(PeopleSpaceActivity2.this, InviteChooseActivity.class);
                intentm2.putExtra("datas", YNSingleton.getInstance().getCurAlbum());
                startActivity(intentm2);
                menu.showContent();

                Intent statintentinvite = new Intent("record");
                statintentinvite.putExtra("key", "侧边栏·邀请好友_4");
                statintentinvite.putExtra("value", 1);
                sendBroadcast(statintentinvite);

                break;
            case R.id.smenu3://编辑空间
                // Edit space opens only when AddData was true or the album's isInAlbum value is
                // non-zero; otherwise the tap does nothing and the menu stays open.
                if (isFromHome || YNSingleton.getInstance().getCurAlbum().getIsInAlbum() != 0) {
                    startActivity(new Intent(this, AlbumManageActivity.class));
                    menu.showContent();
                }
                break;
            case R.id.smenu4://成员
                Intent mintent = new Intent(this, MemberActivity.class);
                // The member screen gets curAlbum, the copy read in onResume, while the invite
                // entries read the singleton at tap time.
                mintent.putExtra("datas", curAlbum);
                startActivity(mintent);
                menu.showContent();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes both picker results into cropping and the crop result into the upload chain.
        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_CAMERA://拍照
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled shot hands the URI ImageUtils stored before launching the camera
                    // to deleteImageUri; any other result crops that same stored URI, since the
                    // picture is read from it rather than from the returned intent.
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    beginCrop(imageUriCamera);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM://相册
                if (resultCode != RESULT_CANCELED) {
                    // The gallery returns the chosen image in the result intent's data.
                    Uri imageUri = data.getData();
                    beginCrop(imageUri);
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            // Converts the crop output URI to a file path, previews it blurred in the menu header
            // at once, then starts the upload chain; the preview appears before the server has
            // accepted the change.
            bgUrl = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
            ImageOptHelper.showFrescoBlur(Uri.parse("file:///" + bgUrl), iv_album_top, this);
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }

    /**
     * 开始裁剪
     */
    private void beginCrop(Uri source) {

        // Each crop writes to a new Temp_<milliseconds>.png in mTempDir, e.g. Temp_1700.png, so
        // repeated crops do not overwrite one another.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri).setCropType(false).start(this);

    }

    /**
     * 获取上传token
     * **/
    private void getToken() {
        // Asks the server for an upload token; on success the first token is stored in the
        // application and getAvatarAddress reads it back from there, while a server error message
        // or a network failure ends the chain with a toast.
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            // Only the first entry of the returned data list is used.
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getAvatarAddress();
                        } else {
                            showToast(resToken.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 使用七牛sdk上传
     */
    private void getAvatarAddress() {
        // A progress dialog covers the upload and is dismissed in the completion handler whether
        // the upload succeeds or fails.
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");

        // The object name is a random UUID plus the crop's extension; for a path ending in
        // Temp_1700.png the suffix is png and the name becomes <uuid>.png. With no dot in the
        // path, lastIndexOf gives -1, so the whole path would become the suffix.
        String suffix = bgUrl.substring(bgUrl.lastIndexOf(".") + 1);
        final String imgName = UUID.randomUUID().toString() + "." + suffix;
        mUpManager.put(bgUrl, imgName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        //jsonData 包含hash、key等信息，具体字段取决于上传策略的设置
                        if (respInfo != null && respInfo.isOK()) {
                            // Passes the key Qiniu returns to the server post, together with the
                            // locally built name used for the new cover address.
                            doBgPost(key, imgName);
                        } else {
                            showToast("上传失败");
                        }
                        mProgressDialog.dismiss();
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }

    /**
     * 提交修改后的背景
     */
    private void doBgPost(String key, final String iName) {

        // Sends the group id read from the singleton and the uploaded object key to the server.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupID", String.valueOf(YNSingleton.getInstance().getCurAlbum().getGroupid()));
        mParam.put("url", key);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynModifyGroupPic))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resAlertBg = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resAlertBg.getCode())) {
                            // On success the singleton album's gpic becomes a fixed image host
                            // plus the generated name, and ALERTGPIC makes this activity's
                            // receiver, and any other listener, copy it into curAlbum and redraw
                            // the blurred header.
                            YNSingleton.getInstance().getCurAlbum().setGpic("http://img.example/" + iName);

                            sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));
                            showToast("修改成功");
                        } else {
                            showToast("修改失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                // A BUTTONSSWITCH broadcast collapses the add panel if it is open.
                case "com.github.telraren.BUTTONSSWITCH"://左右 button switch
                    if (isButtonsOpen)
                        CloseButtons();

                    break;
                case "com.github.telraren.ALERTGNAME"://修改相册名后，sliding menu上需要变化
                    // Name and picture updates copy the value from the singleton into curAlbum,
                    // which must be non-null by then, and refresh the menu views.
                    curAlbum.setGname(YNSingleton.getInstance().getCurAlbum().getGname());
                    mem_album_name.setText(YNSingleton.getInstance().getCurAlbum().getGname());
                    break;
                case "com.github.telraren.ALERTGPIC"://修改相册背景，设置后需要更新背景
                    curAlbum.setGpic(YNSingleton.getInstance().getCurAlbum().getGpic());
                    updatebg();
                    break;
                case "com.github.telraren.TOTIMECARDDETAIL"://跳转详情
                    // Opens the time-card detail screen with a fixed lookLimeCard extra.
                    startActivity(new Intent(context, TimeCardDetailActivity.class).putExtra("lookLimeCard", "lookLimeCard"));
                    break;
                case "com.github.telraren.GROUPQUIT"://退出空间后关闭本页
                    Log.i("xjs", "ACTIONs.actionGroupQuit");
                    // Leaving the space closes this page.
                    finish();
                    break;
                case "addMember":
                    // num moves by one per broadcast without asking the server; e.g. num 1 plus
                    // addMember gives 2 and hides the red point, and a later deleteMember returns
                    // to 1 and shows it again.
                    num = num + 1;
                    sliding_member.setText("成员（" + num + "）");
                    if (num == 1)
                        iv_red_point.setVisibility(View.VISIBLE);
                    else
                        iv_red_point.setVisibility(View.GONE);
                    break;
                case "deleteMember":
                    num = num - 1;
                    sliding_member.setText("成员（" + num + "）");
                    if (num == 1)
                        iv_red_point.setVisibility(View.VISIBLE);
                    else
                        iv_red_point.setVisibility(View.GONE);
                    break;
                case "spacebuttonsgone":
                    // Sent by CloseButtons when its slide-out ends, so the panel disappears only
                    // after the animation.
                    ll_buttons.setVisibility(View.GONE);
                    fl_contaier_cover.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
