/*
 * Lets the user pick a local video for editing. On creation it clears the shared selection lists,
 * then scans the media store on a background thread for mp4 and 3gpp videos shorter than 600000
 * ms, building thumbnails into the static mVideos list. A Handler on the main thread then closes
 * the progress dialog and broadcasts "updatebuttomgridview", or shows a toast if nothing was
 * found. Taps slide the lower panel down or up by 260 dp, and each slide ends with a
 * "topgridviewopen" or "topgridviewclose" broadcast that this activity's own receiver turns into
 * showing or hiding the top grid. The static mainImage flag, re-read from the intent in onResume,
 * decides whether Next is shown, whether leaving asks for confirmation, and whether onDestroy
 * clears the selection.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageVideoSelAdapter;
import com.github.telraren.yinian.bean.YNVideoInfo;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.fragment.VideoAlbumFragment;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.OkCancelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_localvideo_select)
public class VideoLocalSelectActivity extends BaseActivity {

    private VideoAlbumFragment cameraAlbumFragment;
    private LocalManageVideoSelAdapter topAdapter;
    /**
     * Static, so it outlives the activity; iniData clears it on each creation before the scan
     * refills it.
     */
    public static List<YNVideoInfo> mVideos = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    // 整体元素
    @ViewInject(R.id.title_cover)
    private ImageView title_cover;
    @ViewInject(R.id.down_title_cover)
    private ImageView down_title_cover;

    @ViewInject(R.id.tv_next)
    private TextView tv_next;

    @ViewInject(R.id.gv_image_top)
    private GridView mGirdViewtop;

    @ViewInject(R.id.down)
    private LinearLayout down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        registerBoradcastReceiver();
        iniData();
        initView();
        getVideos();
    }

    /**
     * The shared selection lists are emptied before the views and fragment are built, so both
     * grids start empty.
     */
    private void iniData() {
        mVideos.clear();
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedVideo.clear();
        // The second argument is a theme value, passed as-is.
        mProgressDialog = new ProgressDialog(this, 3);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage("正在加载...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but a touch outside it cannot.
        mProgressDialog.setCancelable(true);
    }

    private void initView() {
        // 实例化相册片段
        cameraAlbumFragment = new VideoAlbumFragment();
        // replace puts the fragment into fl_contaier, dropping any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_contaier, cameraAlbumFragment).commit();
        topAdapter = new LocalManageVideoSelAdapter(VideoLocalSelectActivity.this, R.layout.yn_video_grid_item_sel);
        mGirdViewtop.setAdapter(topAdapter);
    }

    private void getVideos() {
        // With external storage not mounted, no scan runs and no dialog is shown; the user only
        // sees a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mProgressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The two placeholders take the MIME types in order, and rows come back sorted
                    // by DATE_MODIFIED.
                    Cursor mCursor = getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?",
                            new String[]{"video/mp4", "video/3gpp"}, MediaStore.Video.Media.DATE_MODIFIED);
                    if (mCursor == null) {
                        return;
                    }
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // The duration in milliseconds is read as an int and then widened to long.
                        long time = mCursor
                                .getInt(mCursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        // A 45000 ms clip is kept; a clip with duration 0 or with 600000 ms or
                        // more is skipped.
                        if (time > 0 && time < 600000) {
                            // Thumbnails are decoded here, off the main thread; a video whose
                            // thumbnail comes back null is left out.
                            Bitmap bitmap = UIHelper.getVideoThumbnail(path);
                            if (bitmap != null) {
                                // Only the path, duration and thumbnail are filled; the other
                                // arguments are zeros and empty strings.
                                YNVideoInfo videoInfo = new YNVideoInfo(0, "", "", "", "", "", path, 0, time, bitmap);
                                mVideos.add(videoInfo);
                            }
                        }
                    }
                    mCursor.close();
                    // The dialog, toast and broadcast must run on the main thread, so the worker
                    // signals completion through mHandler instead of touching them itself.
                    mHandler.sendEmptyMessage(0x110);
                }
            }).start();

        } else {
            showShortToast("暂无外部存储");
        }
    }

    /**
     * Created in a field initializer during construction on the main thread, so the no-argument
     * Handler posts to the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mVideos.size() > 0) {
                    sendBroadcast(new Intent("updatebuttomgridview"));
                } else {
                    Toast.makeText(VideoLocalSelectActivity.this, "未检测到视频！", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Asks before leaving: OK finishes the activity, while Cancel does nothing and the screen
     * stays.
     */
    public void ToSetDialog() {
        new OkCancelDialog.Builder(this)
                .setTitle("提示")
                .setContent("是否放弃编辑?")
                .setCancel("继续")
                .setOk("确定")
                .setOnMyOKListener( new OkCancelDialog.MyOkListener() {
                    @Override
                    public void onMyOK() {
                        finish();
                    }
                })
                .setOnMyCancelListener(new OkCancelDialog.MyCancelListener() {
                    @Override
                    public void onMyCancel() {

                    }
                })
                .createDialog().show();
    }

    @Override
    public void onBackPressed() {
        // Outside mainImage mode there is nothing to lose, so back finishes at once.
        if (!mainImage) {
            finish();
        } else {
            ToSetDialog();
        }
    }

    // 为true时返回前需确认是否放弃编辑
    public static boolean mainImage = false;

    /**
     * xUtils binds clicks on these five views to this private method when x.view().inject runs in
     * onCreate.
     */
    @Event(value = {R.id.down_title_cover, R.id.title_cover, R.id.layout_down,
            R.id.iv_back, R.id.tv_next})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.down_title_cover:
            case R.id.title_cover:
                // When isPanelUp is true the covers are shown and the top grid is closed; tapping a cover
                // always returns to the false state.
                isPanelUp = false;
                // 创建一个渐变
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                // 播放时间
                alphaAnimation.setDuration(400);
                // 指定要用的动画效果
                title_cover.startAnimation(alphaAnimation);
                // One AlphaAnimation instance fades both covers, and its end listener hides them
                // after 400 ms.
                down_title_cover.startAnimation(alphaAnimation);
                // 设置动画的监听事件
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        title_cover.setVisibility(View.GONE);
                        down_title_cover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                /**
                 * 子控件动画
                 */
                // 动画效果--------------------------------------------------------
                // 首先是外部一张动画,这是发送广播,然后内部控件间隙执行

                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, UIHelper.dip2px(VideoLocalSelectActivity.this, 260));
                // 动画动画执行时间
                mHiddenAction.setDuration(400);
                // 指定要用的动画效果
                down.startAnimation(mHiddenAction);

                // 设置动画的监听事件
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The top grid only reappears after the 260 dp downward slide of down has
                        // finished, through this activity's own receiver.
                        sendBroadcast(new Intent("topgridviewopen"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // isPanelUp selects the direction: false slides down up by 260 dp, shows the covers
            // and then closes the top grid; true slides it back down and reopens the grid.
            case R.id.layout_down:
                if (!isPanelUp) {
                    isPanelUp = true;
                    // 子控件动画
                    // 动画效果--------------------------------------------------------
                    // 首先是外部一张动画,这是发送广播,然后内部控件间隙执行
                    TranslateAnimation mHiddenAction2 = new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, -UIHelper.dip2px(VideoLocalSelectActivity.this, 260));
                    // 动画动画执行时间
                    mHiddenAction2.setDuration(400);
                    // 指定要用的动画效果
                    down.startAnimation(mHiddenAction2);

                    // 设置动画的监听事件
                    mHiddenAction2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The top grid is hidden only once the upward slide has finished.
                            sendBroadcast(new Intent("topgridviewclose"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // 创建一个渐变
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
                    // 播放时间
                    alphaAnimation2.setDuration(400);
                    // 指定要用的动画效果
                    title_cover.startAnimation(alphaAnimation2);
                    // Both covers become visible at once, but only title_cover gets the fade-in.
                    title_cover.setVisibility(View.VISIBLE);
                    down_title_cover.setVisibility(View.VISIBLE);
                } else {
                    isPanelUp = false;
                    // 子控件动画
                    // 动画效果--------------------------------------------------------
                    // 首先是外部一张动画,这是发送广播,然后内部控件间隙执行
                    TranslateAnimation mHiddenAction3 = new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, UIHelper.dip2px(VideoLocalSelectActivity.this, 260));
                    // 动画动画执行时间
                    mHiddenAction3.setDuration(400);
                    // 指定要用的动画效果
                    down.startAnimation(mHiddenAction3);

                    // 设置动画的监听事件
                    mHiddenAction3.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same ending as the cover taps: the grid reopens after the downward
                            // slide.
                            sendBroadcast(new Intent("topgridviewopen"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
            case R.id.iv_back:
                // Same rule as onBackPressed: confirm only in mainImage mode.
                if (!mainImage) finish();
                else ToSetDialog();
                break;
            case R.id.tv_next:
                // Next needs at least one entry in SelectedImg.mSelectedImage; an empty list shows
                // a toast and the screen stays.
                if (SelectedImg.mSelectedImage.size() == 0) {
                    Toast.makeText(VideoLocalSelectActivity.this, "选择一个视频", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    intent2Activity(VideoLocalEditActivity.class);
                }
                break;
        }
    }

    /**
     * 标志上一个状态
     */
    boolean isPanelUp = false;

    /**
     * Empties both shared selection lists before finishing, unlike a plain finish.
     */
    private void clearAll() {
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedVideo.clear();
        finish();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // All four actions are handled by mBroadcastReceiver below, including the two that this
        // activity's own panel animations send.
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        myIntentFilter.addAction("updatetopgridview");
        myIntentFilter.addAction("topgridviewopen");
        myIntentFilter.addAction("topgridviewclose");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.CLOSEALBUM":
                    // An isclearselect of 1 finishes and keeps the selection; any other value,
                    // including a missing key read as 0, clears it first.
                    if (1 == intent.getExtras().getInt("isclearselect")) {
                        VideoLocalSelectActivity.this.finish();
                    } else {
                        clearAll();
                    }
                    break;
                case "updatetopgridview":
                    // Refreshes the top grid when the selection changes.
                    topAdapter.notifyDataSetChanged();
                    break;
                case "topgridviewopen":
                    AlphaAnimation alphaAnimationzz = new AlphaAnimation(0, 1);
                    alphaAnimationzz.setDuration(700);
                    mGirdViewtop.startAnimation(alphaAnimationzz);
                    // The grid is made visible right after the fade starts, so the 700 ms fade-in
                    // plays on it.
                    mGirdViewtop.setVisibility(View.VISIBLE);
                    break;
                case "topgridviewclose":
                    mGirdViewtop.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The shared selection and MainActivity.locationTx are reset only in mainImage mode.
        if (mainImage) {
            SelectedImg.mSelectedImage.clear();
            SelectedImg.mSelectedVideo.clear();
            MainActivity.locationTx = "";
        }

        // Undoes the registration made in onCreate; the receiver would stay registered past the
        // activity otherwise.
        unregisterReceiver(mBroadcastReceiver);
        // Dismissing the dialog before destruction keeps its window from outliving the activity.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both grids are refreshed each time the screen comes back into view.
        topAdapter.notifyDataSetChanged();
        // 通知底部列表刷新
        sendBroadcast(new Intent("updatebuttomgridview"));
        if(getIntent() != null) {
            // The static flag is overwritten from the current intent on every resume, defaulting
            // to false when the extra is absent.
            mainImage = getIntent().getBooleanExtra("mainImage", false);
        }

        // Next is shown only in mainImage mode.
        if (!mainImage) {
            tv_next.setVisibility(View.GONE);
        } else {
            tv_next.setVisibility(View.VISIBLE);
        }

        MobclickAgent .onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent .onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
