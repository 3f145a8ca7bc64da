/*
 * Shows an album's photo wall and the menus around it. onCreate registers a broadcast receiver,
 * reads the current user and then runs initView, which adds an AlbumWallFragment to the container
 * and routes every clickable view to onClick. onClick opens and closes the upload, share and
 * view-mode overlays, switches between all, day and month modes with three flags, and broadcasts
 * the chosen mode as an action string. It also builds an encrypted invite code for link or QR
 * sharing; the QR path uses the first-picture URL that the receiver stored. onResume records a
 * start time, and onPause broadcasts the time spent on the page.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.AlbumWallFragment;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.umeng.analytics.MobclickAgent;

public class PicWallActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_contaier;
    private ImageView iv_back, iv_upLoad;
    private ImageView iv_pic_all, iv_day, iv_month;    // 照片墙展示上侧布局中的图标
    private TextView tv_import, tv_print, tv_share;
    private TextView tv_pic_wall, tv_transfer;
    private RelativeLayout rl_select, rl_pic_wall_show;
    private RelativeLayout rl_pic_wall, rl_share_select;
    private LinearLayout ll_pic_wall_show;
    /**
     * Whether the mode panel rl_pic_wall_show should be open; it is flipped by rl_pic_wall, by
     * rl_pic_wall_show and by each mode icon click.
     */
    private boolean show = false;
    /**
     * all, day and month act as one choice: each mode handler sets exactly one of them true, and
     * all starts true so the wall opens in "all" mode.
     */
    private boolean all = true;    // 全部照片
    private boolean day = false;    // 日历照片
    private boolean month = false; // 月历照片
    private LinearLayout ll_share_link, ll_share_qecode; // 链接和二维码分享按钮布局
    private YNUser curUser;// 当前用户
    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts it to get the time spent on
     * this page.
     */
    private long fristTime;
    /**
     * Stays null until a "firstPic" broadcast arrives; it is sent on as the "firstPic" extra of
     * the QR share.
     */
    private String firUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_wall);
        registerBroadCast();
        curUser = application.getCurUser();
        initView();
    }

    /**
     * From API 33 (TIRAMISU) on, the call must say whether the receiver is exported;
     * RECEIVER_NOT_EXPORTED stops it from receiving broadcasts sent by other apps.
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.UPDATEUSER");
        intentFilter.addAction("firstPic");
        intentFilter.addAction("gone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, intentFilter);
        }
    }

    /**
     * Only "firstPic" and "gone" have cases, so any other registered action reaches the switch and
     * does nothing.
     */
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "firstPic":
                    firUrl = intent.getStringExtra("firstUrl");
                    // An empty extra falls back to the current album's getGpic value, so the QR
                    // share still gets a picture URL.
                    if (firUrl.equals("")) firUrl = YNSingleton.getInstance().getCurAlbum().getGpic();
                    break;
                case "gone":
                    rl_share_select.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_upLoad = (ImageView) findViewById(R.id.iv_upLoad);
        fl_contaier = (FrameLayout) findViewById(R.id.fl_contaier);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The wall fragment goes into fl_contaier before the other views are bound; it supplies
        // the wall content for this screen.
        transaction.add(R.id.fl_contaier, new AlbumWallFragment()).commit();
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        tv_import = (TextView) findViewById(R.id.tv_import);
        tv_print = (TextView) findViewById(R.id.tv_print);
        tv_share = (TextView) findViewById(R.id.tv_share);
        ll_pic_wall_show = (LinearLayout) findViewById(R.id.ll_pic_wall_show);

        tv_pic_wall = (TextView) findViewById(R.id.tv_pic_wall);
        rl_pic_wall = (RelativeLayout) findViewById(R.id.rl_pic_wall);
        iv_pic_all = (ImageView) findViewById(R.id.iv_pic_all);
        iv_day = (ImageView) findViewById(R.id.iv_day);
        iv_month = (ImageView) findViewById(R.id.iv_month);
        rl_pic_wall_show = (RelativeLayout) findViewById(R.id.rl_pic_wall_show);
        rl_share_select = (RelativeLayout) findViewById(R.id.rl_share_select);
        // Returning true consumes every touch on the share overlay, so taps on it never reach the
        // wall underneath.
        rl_share_select.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ll_share_link = (LinearLayout) findViewById(R.id.ll_share_link);
        ll_share_qecode = (LinearLayout) findViewById(R.id.ll_share_qecode);
        tv_transfer = (TextView) findViewById(R.id.tv_transfer);
        tv_transfer.setOnClickListener(this);
        ll_share_link.setOnClickListener(this);
        ll_share_qecode.setOnClickListener(this);
        rl_pic_wall_show.setOnClickListener(this);
        rl_pic_wall.setOnClickListener(this);
        iv_day.setOnClickListener(this);
        iv_month.setOnClickListener(this);
        iv_pic_all.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        iv_upLoad.setOnClickListener(this);
        tv_import.setOnClickListener(this);
        tv_print.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        rl_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                // Opening the share panel also hides the upload menu, so the two overlays never
                // show together.
                rl_share_select.setVisibility(View.VISIBLE);
                rl_select.setVisibility(View.GONE);
                break;
            case R.id.rl_pic_wall:
                // Toggles the mode panel, then repaints the three icons from the flags; day is
                // checked before month, and month before all.
                show = !show;
                if (show) {
                    rl_pic_wall_show.setVisibility(View.VISIBLE);
                } else {
                    rl_pic_wall_show.setVisibility(View.GONE);
                }
                if (day) {
                    iv_day.setImageResource(R.drawable.day_select);
                    iv_month.setImageResource(R.drawable.month_no_select);
                    iv_pic_all.setImageResource(R.drawable.all_pic_no_select);
                } else if (month) {
                    iv_day.setImageResource(R.drawable.day_no_select);
                    iv_month.setImageResource(R.drawable.month_select);
                    iv_pic_all.setImageResource(R.drawable.all_pic_no_select);
                } else if (all) {
                    iv_day.setImageResource(R.drawable.day_no_select);
                    iv_month.setImageResource(R.drawable.month_no_select);
                    iv_pic_all.setImageResource(R.drawable.all_pic_select);
                }
                break;
            case R.id.iv_upLoad:
                rl_select.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_select:    // 点击屏幕的其他地方 隐藏上传选择界面
                rl_select.setVisibility(View.GONE);
                break;
            case R.id.tv_import:
                startActivity(new Intent(PicWallActivity.this, LocalManageActivity.class).putExtra("isPeopleSapce", true));
                rl_select.setVisibility(View.GONE);
                break;
            case R.id.tv_print:
                intent2Activity(TimeGoodsShopActivity.class);
                rl_select.setVisibility(View.GONE);
                break;
            // Finishing after starting TransferActivity removes this screen from the back stack.
            case R.id.tv_transfer:
                startActivity(new Intent(PicWallActivity.this, TransferActivity.class));
                rl_select.setVisibility(View.GONE);
                finish();
                break;
            case R.id.rl_pic_wall_show:
                // A tap on the panel background closes it and flips show, so the next rl_pic_wall
                // click opens it again.
                show = !show;
                rl_pic_wall_show.setVisibility(View.GONE);
                break;
            case R.id.iv_pic_all:
                // Each mode handler follows the same steps: set its own flag and clear the other
                // two, repaint the icons, broadcast the mode name ("all", "day" or "month") and
                // close the panel.
                day = false;
                all = true;
                month = false;
                show = !show;
                iv_day.setImageResource(R.drawable.day_no_select);
                iv_month.setImageResource(R.drawable.month_no_select);
                iv_pic_all.setImageResource(R.drawable.all_pic_select);
                sendBroadcast(new Intent("all"));
                rl_pic_wall_show.setVisibility(View.GONE);
                break;
            case R.id.iv_day:
                day = true;
                all = false;
                month = false;
                show = !show;
                iv_day.setImageResource(R.drawable.day_select);
                iv_month.setImageResource(R.drawable.month_no_select);
                iv_pic_all.setImageResource(R.drawable.all_pic_no_select);
                sendBroadcast(new Intent("day"));
                rl_pic_wall_show.setVisibility(View.GONE);
                break;
            case R.id.iv_month:
                day = false;
                all = false;
                month = true;
                show = !show;
                iv_day.setImageResource(R.drawable.day_no_select);
                iv_month.setImageResource(R.drawable.month_select);
                iv_pic_all.setImageResource(R.drawable.all_pic_no_select);
                sendBroadcast(new Intent("month"));
                rl_pic_wall_show.setVisibility(View.GONE);
                break;
            case R.id.ll_share_link:
                String shareUrl = "http://wx.share.example/postcard/photopage_envited?code=";
                // The plain code joins the current group id and user id, for example
                // "groupid=12,userid=34". It is then DES-encrypted by YNInviteSecret with a
                // string-resource key and appended to the share URL.
                String codeStr = "groupid=" + application.getCurGid() + ",userid=" + application.getCurID();
                String newCodeStr = null;
                try {
                    newCodeStr = YNInviteSecret.encryptDES(codeStr, this.getResources().getString(R.string.UNKNOW_ID));
                } catch (Exception e) {
                    // An encryption failure is only printed, so newCodeStr stays null when it is
                    // concatenated below.
                    e.printStackTrace();
                }
                shareUrl = shareUrl + newCodeStr;
                // The title joins the user's nickname with the current album's name; the user's
                // avatar URL goes along as "avaUrl".
                String shareTitle = curUser.getUnickname() + "和你分享了" + YNSingleton.getInstance().getCurAlbum().getGname() + "的照片墙";
                String url_head = curUser.getUpic();

                startActivity(new Intent(PicWallActivity.this, PicWallShareActivity.class)
                        .putExtra("uelSec", shareUrl)
                        .putExtra("title", shareTitle)
                        .putExtra("avaUrl", url_head));
                break;
            case R.id.ll_share_qecode:
                // The QR path builds the same encrypted code as the link share. It differs in the
                // extras: the "QRcode" marker, the wall's first picture and fixed caption texts.
                shareUrl = "http://wx.share.example/postcard/photopage_envited?code=";
                codeStr = "groupid=" + application.getCurGid() + ",userid=" + application.getCurID();

                newCodeStr = null;
                try {
                    newCodeStr = YNInviteSecret.encryptDES(codeStr, this.getResources().getString(R.string.UNKNOW_ID));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareUrl = shareUrl + newCodeStr;
                Intent intent = new Intent(PicWallActivity.this, PicWallShareActivity.class);
                intent.putExtra("QRcode", "QRcode");
                intent.putExtra("UrlShare", shareUrl);
                intent.putExtra("firstPic", firUrl);
                intent.putExtra("nickName", application.getCurUser().getUnickname() + "在忆年小伙伴私密相册中和你分享了一面照片墙");
                intent.putExtra("QRtext", "长按识别二维码查看全部照片");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(MyReceiver);
    }

    public void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Resets on every resume, so each pause reports only the time since the most recent
        // resume.
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        //传播统计，照片墙
        Intent intent = new Intent("record");
        intent.putExtra("key", "photoWall_3");
        // Elapsed milliseconds narrowed with intValue: 90 seconds on the page gives 90000. A gap
        // larger than Integer.MAX_VALUE ms (about 24.8 days) would wrap around.
        intent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent);

    }


}
