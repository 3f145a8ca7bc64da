/*
 * Shows one anniversary record taken from a list passed in by intent: a slowly panning background
 * picture, an avatar, the date, the title, and two marquees that cycle the elapsed day count as
 * days, months plus days, and years plus months plus days. Tapping the background toggles a
 * staggered slide of the action rows through delayed handler messages. A share button swaps in a
 * static day-count layout, waits 50 ms, then renders the root layout into a bitmap and hands it to
 * the Umeng share SDK. Download copies the record's picture on a worker thread. Delete posts to
 * the server and broadcasts on success. A broadcast receiver swaps in a new list when another
 * screen modifies the records.
 */
package com.github.telraren.yinian.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeMarksDetileAdapter;
import com.github.telraren.yinian.bean.TimeMarks;
import com.github.telraren.yinian.bean.YNResponse;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.widget.MarqueeView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeMarksDetileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_bg, iv_weixin, iv_pengyouquan, iv_qq;
    private LinearLayout ll_edit, ll_download, ll_deleted, ll_share, ll_creat, ll_days;
    private TextView tv_edit, tv_download, tv_deleted, tv_creat, tv_time_top, tv_title, tv_days;
    private RelativeLayout activity_time_marks_detile;
    private MarqueeView mv_days, mv_days_one;
    private KenBurnsView time_mark_edit_bg;
    private SimpleDraweeView sd_head;
    private ViewPager vp_time_mark;

    /**
     * The list and index select the displayed record; every action reads timeMarks.get(position),
     * so position must lie inside the list.
     */
    private List<TimeMarks.DataBean> timeMarks;
    /**
     * days comes from the intent's "day" extra at start and is recomputed by getMiltime only when
     * a modify broadcast arrives; both the marquee and the share layout show it.
     */
    private int position, days;
    private TimeMarksDetileAdapter timeMarksDetileAdapter;
    private Bitmap mbitmap;
    private String url;
    private String headUrl;
    private ProgressDialog mProgressDialog; // 加载进度展示

    /**
     * On "modifyTimeMarks" it replaces the list and position from the extras, computes days from
     * element 0 of the new list rather than from position, and reruns initView to rebind every
     * view; "timemarks" is registered but does nothing.
     */
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "modifyTimeMarks":
                    timeMarks = (List<TimeMarks.DataBean>) intent.getSerializableExtra("modifyTimeMarks");
                    position = intent.getIntExtra("position", 0);
                    days = getMiltime(timeMarks.get(0).getMarkDate(), timeMarks.get(0).getMarkRepeat());
                    initView();
                    break;
                case "timemarks":

                    break;
            }

        }
    };

    /**
     * True means the action rows are slid in. The handler reads it when each message runs, not
     * when the message is posted, so a second tap within 400 ms changes the direction of the rows
     * still pending.
     */
    private boolean enter = false;

    /**
     * Messages 1 to 5 each animate one action row using the current enter flag; 6, 7 and 8 capture
     * the root layout and share it to WeChat friends, WeChat Moments and QQ. The no-argument
     * Handler binds to the looper of the thread creating the activity, so all of this runs on the
     * UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    enterAndExitAnimation(ll_edit, 200, enter);

                    break;
                case 2:
                    enterAndExitAnimation(ll_download, 200, enter);

                    break;
                case 3:
                    enterAndExitAnimation(ll_deleted, 200, enter);

                    break;
                case 4:
                    enterAndExitAnimation(ll_share, 240, enter);

                    break;
                case 5:
                    enterAndExitAnimation(ll_creat, 200, enter);

                    break;
                case 6:
                    saveBitmap(activity_time_marks_detile, 6);
                    break;
                case 7:
                    saveBitmap(activity_time_marks_detile, 7);
                    break;
                case 8:
                    saveBitmap(activity_time_marks_detile, 8);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_marks_detile);

        // Registered before the views exist and unregistered in onDestroy, so the pair spans the
        // whole activity lifetime.
        registBroadcastReceiver();

        initData();
        initView();

    }

    /**
     * Reads the extras "timeMarks", "position" and "day". initView dereferences timeMarks and
     * headUrl, so the "timeMarks" extra must be present and position valid.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            timeMarks = (List<TimeMarks.DataBean>) intent.getSerializableExtra("timeMarks");
            position = intent.getIntExtra("position", 0);
            days = intent.getIntExtra("day", 0);

            headUrl = timeMarks.get(position).getUpic();
        }
    }

    /**
     * Runs from onCreate and again after each modify broadcast; every run re-finds the views,
     * rewires clicks, restarts the image loads and restarts both marquees with freshly built
     * lists.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);    //返回
        iv_bg = (ImageView) findViewById(R.id.iv_bg);    //透明背景

        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);      //编辑
        ll_download = (LinearLayout) findViewById(R.id.ll_download);      //下载按钮
        ll_deleted = (LinearLayout) findViewById(R.id.ll_deleted);      //删除
        ll_share = (LinearLayout) findViewById(R.id.ll_share);      //分享
        ll_creat = (LinearLayout) findViewById(R.id.ll_creat);  //创建纪念日

        tv_edit = (TextView) findViewById(R.id.tv_edit);            //编辑按钮
        tv_download = (TextView) findViewById(R.id.tv_download);    //下载按钮
        tv_deleted = (TextView) findViewById(R.id.tv_deleted);      //删除按钮
        tv_creat = (TextView) findViewById(R.id.tv_creat);          //创建按钮

        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);   //微信好友
        iv_pengyouquan = (ImageView) findViewById(R.id.iv_pengyouquan); //微信朋友圈
        iv_qq = (ImageView) findViewById(R.id.iv_qq);           //QQ好友

        activity_time_marks_detile = (RelativeLayout) findViewById(R.id.activity_time_marks_detile); //分享背景

        ll_days = (LinearLayout) findViewById(R.id.ll_days);

        iv_back.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_deleted.setOnClickListener(this);
        tv_creat.setOnClickListener(this);

        iv_weixin.setOnClickListener(this);
        iv_pengyouquan.setOnClickListener(this);
        iv_qq.setOnClickListener(this);

        time_mark_edit_bg = (KenBurnsView) findViewById(R.id.time_mark_edit_bg);
        // Each random pan/zoom transition lasts 10000 ms at constant speed because of the linear
        // interpolator.
        time_mark_edit_bg.setTransitionGenerator(new RandomTransitionGenerator(10000, new LinearInterpolator()));
        // Universal Image Loader puts the record's picture into the KenBurnsView; only the
        // completion callback acts, keeping the decoded bitmap.
        ImageLoader.getInstance().displayImage(timeMarks.get(position).getMarkPic(), time_mark_edit_bg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mbitmap = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


        tv_days = (TextView) findViewById(R.id.tv_days);
        mv_days = (MarqueeView) findViewById(R.id.mv_days);
        mv_days_one = (MarqueeView) findViewById(R.id.mv_days_one);

        sd_head = (SimpleDraweeView) findViewById(R.id.sd_head);
        ImageOptHelper.showFrescoAvatar(Uri.parse(headUrl), sd_head, this);

        tv_time_top = (TextView) findViewById(R.id.tv_time_top);
        tv_time_top.setText(timeMarks.get(position).getMarkDate());

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(timeMarks.get(position).getMarkContent());

        // items holds numbers and itemsOne the matching unit labels; entry i of one pairs with
        // entry i of the other, so both must always get the same number of entries in the same
        // order.
        List<String> items = new ArrayList<String>();
        List<String> itemsOne = new ArrayList<String>();
        items.add(days + "");
        itemsOne.add("DAYS");

        // The breakdowns use fixed 30-day months and 365-day years and appear only above 30 days.
        // For days = 400: month 13, day 10 gives "13\n10"; year 1, month1 = 35 / 30 = 1, day1 = 35
        // % 30 = 5 gives "1\n1\n5". From 31 to 364 days only the month entry is added.
        if (days > 30) {
            int month = days / 30;
            int day = days % 30;
            int year = days / 365;
            int month1 = days % 365 / 30;
            int day1 = (days % 365) % 30;
            if (month > 0) {
                if (day > 0) {
                    items.add(month + "\n" + day);
                    itemsOne.add("MONTHS\n\nDAYS");
                } else {
                    // Here the number entry itself carries the word " MONTHS", unlike the other
                    // entries; days = 60 gives "2 MONTHS".
                    items.add(month + " MONTHS");
                    itemsOne.add("MONTHS");
                }
            }
            if (year > 0) {
                // Any leftover days select the three-part form even when month1 is 0: days = 370
                // gives "1\n0\n5".
                if (day1 > 0) {
                    items.add(year + "\n" + month1 + "\n" + day1);
                    itemsOne.add("YEARS\n\nMONTHS\n\nDAYS");
                } else if (month1 > 0) {
                    items.add(year + "\n" + month1);
                    itemsOne.add("YEARS\n\nMONTHS");
                } else {
                    items.add(year + "");
                    itemsOne.add("YEARS");
                }
            }

        }
        mv_days.startWithList(items);
        mv_days_one.startWithList(itemsOne);

    }

    /**
     * 保存图片
     */
    private File f;

    /**
     * Builds a timestamped file path under external storage, then draws v at its current size into
     * an in-memory bitmap and shares that bitmap. v must already be laid out, because
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public void saveBitmap(View v, int flag) {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!path.exists()) {
            path.mkdirs();
        }
        // The name is the current time in milliseconds; an existing file with the same name is
        // removed first.
        f = new File(path.getPath() + "/", System.currentTimeMillis() + ".png");
        url = "file://" + f.getPath();
        if (f.exists()) {
            f.delete();
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 1920 layout takes about 8.3 MB.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        //分享微信好友
        if (flag == 6) {
            // Flag 6 sends to WeChat friends, 7 to WeChat Moments, and every other value, in
            // practice 8, to QQ; all report to umShareListener.
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                    .withMedia(new UMImage(this, bm))
                    .share();
        } else if (flag == 7) {
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                    .withMedia(new UMImage(this, bm))
                    .share();
        } else {
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                    .withMedia(new UMImage(this, bm))
                    .share();
        }
    }

    /**
     * 注册广播
     */

    private void registBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("modifyTimeMarks");
        intentFilter.addAction("timemarks");
        // The flag argument exists from API 33. RECEIVER_NOT_EXPORTED lets only broadcasts sent
        // from within the app reach the receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, intentFilter);   //注册广播
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();//销毁当前界面
                break;
            case R.id.iv_bg:
                // Flips the direction, then runs row 1 at once and rows 2 to 5 at 100 ms steps, so
                // the last row starts moving 400 ms after the tap.
                enter = !enter;
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(2, 100);
                handler.sendEmptyMessageDelayed(3, 200);
                handler.sendEmptyMessageDelayed(4, 300);
                handler.sendEmptyMessageDelayed(5, 400);
                break;

            //编辑纪念日
            case R.id.tv_edit:
                // Only the record's creator may edit: the current user id, turned into a string,
                // must equal the record's userid string.
                if (String.valueOf(application.getCurID()).equals(timeMarks.get(position).getUserid())) {
                    startActivity(new Intent(this, CreatTimeMarksActivity.class).putExtra("edit", timeMarks.get(position)));
                    // Same as enter = !enter. When the rows were out, this puts the flag back to
                    // false, matching the direct slide-out calls that follow.
                    enter = !enter ? true : false;
                    // Called directly rather than through the handler, so all five rows slide out
                    // at the same moment.
                    enterAndExitAnimation(ll_edit, 200, false);
                    enterAndExitAnimation(ll_download, 200, false);
                    enterAndExitAnimation(ll_deleted, 200, false);
                    enterAndExitAnimation(ll_share, 240, false);
                    enterAndExitAnimation(ll_creat, 200, false);
                } else {
                    showToast("只有该条纪念日的创建者才能编辑");
                }

                break;

            //下载纪念日
            case R.id.tv_download:
                downLoad();
                break;
            //删除纪念日
            case R.id.tv_deleted:
                // Same ownership check as edit; other users only get a toast.
                if (String.valueOf(application.getCurID()).equals(timeMarks.get(position).getUserid())) {
                    deleteTimeMarks();//删除
                } else {
                    showToast("只有该条纪念日的创建者才能删除");
                }
                break;
            //微信好友
            case R.id.iv_weixin:
                // The marquees are hidden and the static layout with date, title, avatar and day
                // count is shown, so the capture holds a fixed number instead of a scrolling
                // marquee frame.
                mv_days.setVisibility(View.GONE);
                mv_days_one.setVisibility(View.GONE);
                tv_time_top.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                sd_head.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.VISIBLE);
                tv_days.setText(String.valueOf(days));
                // The 50 ms delay lets the visibility and text changes above be laid out and drawn
                // before message 6 renders the root layout.
                handler.sendEmptyMessageDelayed(6, 50);
                break;
            //微信朋友圈
            case R.id.iv_pengyouquan:
                mv_days.setVisibility(View.GONE);
                mv_days_one.setVisibility(View.GONE);
                tv_time_top.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                sd_head.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.VISIBLE);
                tv_days.setText(String.valueOf(days));
                handler.sendEmptyMessageDelayed(7, 50);
                break;
            //QQ好友
            case R.id.iv_qq:
                mv_days.setVisibility(View.GONE);
                mv_days_one.setVisibility(View.GONE);
                tv_time_top.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                sd_head.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.VISIBLE);
                tv_days.setText(String.valueOf(days));
                handler.sendEmptyMessageDelayed(8, 50);
                break;
            case R.id.tv_creat:
                // Opens the create screen without an "edit" extra and closes this one.
                startActivity(new Intent(this, CreatTimeMarksActivity.class));//跳转创建纪念日页面
                finish();
                break;
        }
    }

    /**
     * Runs on a new thread because Android throws NetworkOnMainThreadException for network calls
     * on the UI thread. The picture is saved under external storage in yinian/YiNian with a
     * millisecond timestamp name.
     */
    private void downLoad() {


        new Thread(new Runnable() {
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory() + "/yinian/YiNian", System.currentTimeMillis() + ".png");
                // The result of mkdirs is ignored; if the directory cannot be made,
                // FileOutputStream throws and the catch below shows the failure toast.
                file.getParentFile().mkdirs();
                try {
                    URL url = new URL(timeMarks.get(position).getMarkPic());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // A connect that takes longer than 500 ms throws, which also leads to the
                    // failure toast.
                    conn.setConnectTimeout(500);
                    conn.setRequestMethod("GET");
                    // Only status 200 counts as success; any other status is thrown as an
                    // IOException so it reaches the same failure path. try-with-resources closes
                    // both streams even if a write fails.
                    if (conn.getResponseCode() == 200) {
                        try (InputStream is = conn.getInputStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            // Copies in 1024-byte chunks until read returns -1; writing only len
                            // bytes keeps a short final chunk from adding stale bytes.
                            byte[] buff = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buff)) != -1) {
                                fos.write(buff, 0, len);
                            }
                        }
                    } else {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }

                    // Toasts must be shown on the UI thread, so both outcomes are posted back with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("下载成功！！！");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("下载失败");
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 删除纪念日
     */
    private void deleteTimeMarks() {
        // The progress dialog has an empty title and message; each callback dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", "");
        // LinkedHashMap keeps the parameters in insertion order, userid then markID.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("markID", timeMarks.get(position).getMarkID());
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) +
                getString(R.string.ynDeleteTimeMark))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Only a msg of "success" broadcasts "deleteTimeMarks" and closes the
                        // screen; any other msg just dismisses the dialog without a message.
                        YNResponse ynResponse = gson.fromJson(s, YNResponse.class);
                        if (TextUtils.equals(ynResponse.getMsg(), "success")) {
                            sendBroadcast(new Intent("deleteTimeMarks"));
                            finish();
                        }
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        // Returns at once; the listener callbacks report the result.
        liteHttp.executeAsync(req);
    }

    /**
     * 动画效果
     *
     * @param view 要做动画的按钮
     */
    private void enterAndExitAnimation(View view, int value, boolean enterAni) {

        // Slides view along X between -value and 17, each passed through UIHelper.dip2px. Entering
        // shows the row, hides the marquees, date, title and avatar, and runs for 1000 ms with
        // anticipate-overshoot. Exiting hides ll_days, restores those views and slides back in 500
        // ms. The share row uses 240 instead of 200, so it starts farther left. Each of the five
        // calls repeats the same visibility changes, so running them in sequence gives the same
        // end state.
        if (enterAni) {
            view.setVisibility(View.VISIBLE);
            mv_days.setVisibility(View.GONE);
            mv_days_one.setVisibility(View.GONE);
            tv_time_top.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            sd_head.setVisibility(View.GONE);

            AnticipateOvershootInterpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", UIHelper.dip2px(this, -value), UIHelper.dip2px(this, 17));
            animator.setDuration(1000);
            animator.setInterpolator(anticipateOvershootInterpolator);
            animator.start();
        } else {
            ll_days.setVisibility(View.GONE);
            mv_days.setVisibility(View.VISIBLE);
            mv_days_one.setVisibility(View.VISIBLE);
            tv_time_top.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            sd_head.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", UIHelper.dip2px(this, 17), UIHelper.dip2px(this, -value));
            animator.setDuration(500);
            animator.start();
        }
    }


    /**
     * 比较两个日期
     */
    private int getMiltime(String time, String repeat) {

        // Returns whole days between today's midnight and the marked date. A non-repeating mark
        // gives the absolute gap, so past and future dates both count up. A mark with repeat "1"
        // that lies in the past instead counts the days until its next yearly occurrence.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // If parsing fails, timeMil stays 0 and the gap is measured from the epoch.
        long timeMil = 0;    //纪念日时间戳
        try {
            Date parse = simpleDateFormat.parse(time);
            timeMil = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both values fall at local midnight, so their difference is a whole number of days.
        long currentTime = getCurrentTime();//当前时间戳

        long diffMills = currentTime - timeMil;

        // Only a marked date strictly before today moves forward; a future date or today, which
        // gives 0, keeps the plain gap.
        if (repeat.equals("1") && diffMills > 0) {
            long currentMillis = System.currentTimeMillis();
            Date curDate = new Date(currentMillis);
            String time1 = simpleDateFormat.format(curDate);
            int yearInt = Integer.parseInt(time1.split("-")[0]);
            String[] split1 = time.split("-");
            // SimpleDateFormat is lenient by default, so a 29 February mark parsed in a non-leap
            // year rolls over to 1 March.
            String s = (String.valueOf(yearInt) + "-" + split1[1] + "-" + split1[2]);
            try {
                Date parse = simpleDateFormat.parse(s);
                timeMil = parse.getTime();
                // This year's day is past, so the next one comes next year.
                if (timeMil < currentTime) {
                    parse = simpleDateFormat.parse((yearInt + 1) + "-" + split1[1] + "-" + split1[2]);
                    timeMil = parse.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // timeMil now lies on or after today, so diffMills is zero or negative and the
            // absolute value gives the days still ahead; a day-month that fell 10 days ago yields
            // about 355.
            diffMills = currentTime - timeMil;
        }

        // Milliseconds to days, with the division truncating any remainder.
        return (int) (Math.abs(diffMills) / 1000 / 3600 / 24);
    }

    /**
     * 获取当天的时间戳
     */
    private Long getCurrentTime() {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving today's local
        // midnight; the boxed Long is unboxed by the caller.
        long currentMillis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(currentMillis);
        String time = formatter.format(curDate);
        long timeMil = 0;
        try {
            Date parse = formatter.parse(time);
            timeMil = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMil;
    }

    /**
     * 获取当前系统时间
     */
    private String getTime() {

        // Formats the current moment down to seconds in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);

    }

    /**
     * 分享回调
     */

    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares the enum name as text. A WEIXIN_FAVORITE result only toasts; every other
            // successful share toasts and closes the screen.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(TimeMarksDetileActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TimeMarksDetileActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();//关闭页面
            }
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast names the platform; the error message goes to the Umeng log under the tag
            // "throw".
            Toast.makeText(TimeMarksDetileActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TimeMarksDetileActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    };


    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        unregisterReceiver(MyReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking uses the simple class name; onPause ends the same page, so the two
        // calls stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
