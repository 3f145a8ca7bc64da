/*
 * Lets the user tick items of the current status and download them to a folder under external
 * storage. Ticks are held as each photo's original-image string in the adapter's static
 * mSelectedtransfer list. On done, they are appended to the static SelectedImg.mSelectedImage
 * list, which is handed to TimelineDownService. The service's progress arrives as UPDATEDOWNNUMS
 * broadcasts that drive the progress bar against totalsize, and its finish and fail callbacks
 * reset both. A CLOSETRANSFERSELECT broadcast closes the screen, and TRANSFERSELECTUPDATE keeps
 * the select-all toggle and cancel text in step with the selection.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.StatusTransferSelectAdapter;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.service.TimelineDownService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumStatusDownloadSelectActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView top_title;

    @ViewInject(R.id.topselect_all)
    private LinearLayout topselect_all;
    @ViewInject(R.id.iv_topselect_all)
    private ImageView iv_topselect_all;
    @ViewInject(R.id.tv_topselect_all)
    private TextView tv_topselect_all;
    @ViewInject(R.id.top_cancel)
    private TextView top_cancel;
    @ViewInject(R.id.btn_done)
    private LinearLayout btn_done;

    @ViewInject(R.id.daoselect_gridView)
    private GridView daoselect_gridView;
    /**
     * Progress panel, shown once a download starts and hidden again in onFinish.
     */
    @ViewInject(R.id.down_layout)
    private LinearLayout down_layout;
    @ViewInject(R.id.down_progressbar)
    private ProgressBar down_progressbar;
    @ViewInject(R.id.down_progressbar_tip)
    private TextView down_progressbar_tip;

    private StatusTransferSelectAdapter mAdapter;
    private List<YNPicList> mPhotoDatas = new ArrayList<YNPicList>();
    /**
     * Shown when done starts a download and dismissed in onFinish and in onFailed.
     */
    private ProgressDialog mProgressDialog;

    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.TRANSFERSELECTUPDATE":
                    // The cancel text takes one colour while anything is selected and the other
                    // when nothing is.
                    if (StatusTransferSelectAdapter.mSelectedtransfer.size() > 0) {
                        top_cancel.setTextColor(Color.parseColor("#333333"));
                    } else {
                        top_cancel.setTextColor(Color.parseColor("#cecece"));
                    }
                    if (StatusTransferSelectAdapter.mSelectedtransfer.size() == mPhotoDatas.size()) {
                        isAllSelected = true;
                        iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                        tv_topselect_all.setTextColor(Color.parseColor("#010101"));
                    } else {
                        isAllSelected = false;
                        iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                        tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                    }
                    break;
                case "com.github.telraren.CLOSETRANSFERSELECT":
                    finish();
                    break;
                case "com.github.telrarenUPDATEDOWNNUMS":
                    // size is the count received so far. The percent uses integer division: 3 of
                    // 12 gives 25, and 5 of 12 gives 41.
                    int size = intent.getIntExtra("size", 0);
                    if (SelectedImg.mSelectedImage.size() > 0) {
                        down_progressbar.setProgress(size * 100 / totalsize);
                        down_progressbar_tip.setText("正在下载" + size + "/" + totalsize);
                    }

                    break;
            }
        }
    };

    boolean isAllSelected = false;
    /**
     * The progress denominator, set to the shared list's size when a download starts and reset to
     * 0 in both callbacks.
     */
    int totalsize = 0;
    private YNStatus ynStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_status_daoselect);
        x.view().inject(this);
        registerBoradcastReceiver();
        initData();
        initView();
    }

    private void initData() {
        ynStatus = YNSingleton.getInstance().getCurStatus();
        mPhotoDatas.addAll(ynStatus.getPicList());
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.TRANSFERSELECTUPDATE");
        myIntentFilter.addAction("com.github.telraren.CLOSETRANSFERSELECT");
        myIntentFilter.addAction("com.github.telrarenUPDATEDOWNNUMS");
        // The three-argument form exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app, and older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
        }
    }

    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        topselect_all.setOnClickListener(this);
        top_cancel.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        // eMain 0 and 4 pick the title; other values keep the layout's title.
        if (ynStatus.geteMain() == 0) {
            top_title.setText("原图下载");
        } else if (ynStatus.geteMain() == 4) {
            top_title.setText("视频下载");
        }

        mAdapter = new StatusTransferSelectAdapter(this, mPhotoDatas);
        // Clears any selection left in the static list before the grid draws.
        StatusTransferSelectAdapter.mSelectedtransfer.clear();
        daoselect_gridView.setAdapter(mAdapter);

        down_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.topselect_all:
                //全选
                if (!isAllSelected) {
                    isAllSelected = true;
                    iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                    tv_topselect_all.setTextColor(Color.parseColor("#010101"));
                    StatusTransferSelectAdapter.mSelectedtransfer.clear();
                    for (int i = 0; i < mPhotoDatas.size(); i++) {
                        // Select-all stores each photo's original-image string rather than its
                        // pid; that string is what the service downloads.
                        StatusTransferSelectAdapter.mSelectedtransfer.add(String.valueOf(mPhotoDatas.get(i).getPoriginal()));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    isAllSelected = false;
                    iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                    tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                    StatusTransferSelectAdapter.mSelectedtransfer.clear();
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.top_cancel:
                isAllSelected = false;
                iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                // Greys the cancel text as the receiver does for an empty selection, since cancel
                // clears without a broadcast.
                top_cancel.setTextColor(Color.parseColor("#cecece"));
                StatusTransferSelectAdapter.mSelectedtransfer.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_done:
                if (StatusTransferSelectAdapter.mSelectedtransfer.size() == 0) {
                    showShortToast("至少选择一张图片");
                    return;
                }
                // addAll appends to the shared list without clearing it. The list is emptied only
                // in onFinish, onFailed and onDestroy.
                SelectedImg.mSelectedImage.addAll(StatusTransferSelectAdapter.mSelectedtransfer);
                // Checks the shared list itself, since that list is what is handed to the service.
                if (SelectedImg.mSelectedImage.size() == 0) {
                    showShortToast("未选择任何图片");
                    return;
                }
                mProgressDialog = ProgressDialog.show(AlbumStatusDownloadSelectActivity.this, "", "下载中...");
                if (SelectedImg.mSelectedImage.size() > 0) {
                    // Counts every entry in the shared list, so with 4 entries a broadcast size of
                    // 2 sets the bar to 50.
                    totalsize = SelectedImg.mSelectedImage.size();
                    // The target folder is the external storage root plus "/yinian/YiNian". The
                    // shared list, the callbacks, this activity and the application go to the
                    // service, and startDownload begins the work.
                    new TimelineDownService(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian",
                            SelectedImg.mSelectedImage, new TimelineDownService.DownloadStateListener() {
                        @Override
                        public void onFinish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("下载成功");
                                    down_layout.setVisibility(View.GONE);
                                    SelectedImg.mSelectedImage.clear();
                                    totalsize = 0;
                                }
                            });
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailed() {
                            // Called on the download thread, where a toast cannot be made: posted
                            // to the UI thread as onFinish does.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("下载失败");
                                    SelectedImg.mSelectedImage.clear();
                                    totalsize = 0;
                                }
                            });
                            mProgressDialog.dismiss();
                        }
                    }, AlbumStatusDownloadSelectActivity.this, application).startDownload();

                    // Shown right after the start call, so progress broadcasts update a visible
                    // bar.
                    down_layout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties all three lists so a later screen, or a later visit, starts with no selection
        // and no queued images.
        StatusTransferSelectAdapter.mSelectedtransfer.clear();
        mPhotoDatas.clear();
        SelectedImg.mSelectedImage.clear();
        unregisterReceiver(mAlbumBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
