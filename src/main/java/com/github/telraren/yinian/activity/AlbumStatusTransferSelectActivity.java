/*
 * Lets the user pick photos from the singleton's current status and, when opened with type
 * "transfer", passes the chosen paths on to TimeLineTransferActivity through
 * SelectedImg.mSelectedImage. The selection lives in the adapter's static mSelectedtransfer list,
 * which the header toggle, the cancel button, the done button and the broadcast receiver all read
 * or write. isAllSelected mirrors whether that list covers every photo. The receiver is registered
 * in onCreate and unregistered in onDestroy. The shared static lists are emptied when the grid is
 * set up and again on destroy, so no selection carries over between visits.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.StatusTransferSelectAdapter;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumStatusTransferSelectActivity extends BaseActivity implements View.OnClickListener {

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

    @ViewInject(R.id.daoselect_gridView)
    private GridView gv_share_photo;
    /**
     * Holds this screen's own list of the status's pictures. The select-all check compares its
     * size with the selection count, so it must stay in step with what the grid shows.
     */
    private List<YNPicList> mPhotoDatas = new ArrayList<>();

    private StatusTransferSelectAdapter mAdapter;

    @ViewInject(R.id.btn_done)
    private LinearLayout btn_done;

    @ViewInject(R.id.btn_done_tx)
    private TextView btn_done_tx;

    /**
     * Set from the intent extra "type". Only the value "transfer" relabels the screen and enables
     * the done button's transfer branch; it stays empty until initData runs.
     */
    private String type = "";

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

    /**
     * Fills mPhotoDatas from the singleton's current status, so that status must be set before
     * this screen opens. It then reads the mode from the intent.
     */
    private void initData() {
        ynStatus = YNSingleton.getInstance().getCurStatus();
        mPhotoDatas.addAll(ynStatus.getPicList());
        if (getIntent() != null)
            type = getIntent().getStringExtra("type");

    }



    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.TRANSFERSELECTUPDATE");
        myIntentFilter.addAction("com.github.telraren.CLOSETRANSFERSELECT");
        registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
    }

    /**
     * Keeps the header toggle in step with selections changed elsewhere, and closes the screen on
     * request. On an update it marks all-selected only when the selection count equals the photo
     * count: for example, 5 of 5 picked shows the dark selected icon, while 4 of 5 shows the grey
     * one.
     */
    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.github.telraren.CLOSETRANSFERSELECT":
                    finish();
                    break;
                case "com.github.telraren.TRANSFERSELECTUPDATE":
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

            }
        }
    };

    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        topselect_all.setOnClickListener(this);
        top_cancel.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        mAdapter = new StatusTransferSelectAdapter(AlbumStatusTransferSelectActivity.this, mPhotoDatas);
        // The selection list is static, so it is emptied here, before the grid first draws, to
        // drop picks left by an earlier instance.
        StatusTransferSelectAdapter.mSelectedtransfer.clear();
        gv_share_photo.setAdapter(mAdapter);

        // Only transfer mode relabels the done button and the title; other modes keep the layout's
        // text.
        if (type.equals("transfer")) {
            btn_done_tx.setText("立即同步");
            top_title.setText("相册同步");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // Selecting all rebuilds the list from scratch with each photo's original-path string
            // rather than appending, so no entry appears twice. Deselecting just empties the list.
            case R.id.topselect_all:
                if (!isAllSelected) {
                    isAllSelected = true;
                    iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                    tv_topselect_all.setTextColor(Color.parseColor("#010101"));
                    StatusTransferSelectAdapter.mSelectedtransfer.clear();
                    for (int i = 0; i < mPhotoDatas.size(); i++) {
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
            // Cancel always resets to nothing selected, whatever the toggle showed before.
            case R.id.top_cancel:
                isAllSelected = false;
                iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                StatusTransferSelectAdapter.mSelectedtransfer.clear();
                mAdapter.notifyDataSetChanged();
                break;
            // An empty selection stops here with a toast. Otherwise, in transfer mode, each
            // selected path is trimmed and copied into SelectedImg.mSelectedImage for the next
            // screen.
            case R.id.btn_done:
                if (StatusTransferSelectAdapter.mSelectedtransfer.size() == 0) {
                    showShortToast("至少选择一张图片");
                    return;
                } else {

                    if (type.equals("transfer")) {
                        String tempString = "";
                        for (int i = 0; i < StatusTransferSelectAdapter.mSelectedtransfer.size(); i++) {
                            tempString = StatusTransferSelectAdapter.mSelectedtransfer.get(i);

                            // Keeps the text from ".com/" up to, but not including, the first "?".
                            // For example, "x.com/a/b.jpg?s=1" becomes ".com/a/b.jpg". Both
                            // markers must be present, with ".com/" first, for the substring
                            // bounds to be valid; empty entries are skipped.
                            if (!StringUtils.isEmpty(tempString))
                                SelectedImg.mSelectedImage.add(tempString
                                        .substring(
                                                tempString.indexOf(".com/"),
                                                tempString.indexOf("?")));

                        }

                        // If every selected entry was empty, nothing was added and the next screen
                        // is not opened.
                        if (SelectedImg.mSelectedImage.size() == 0) {
                            showShortToast("未选择任何图片");
                            return;

                        }

                        intent2Activity(TimeLineTransferActivity.class);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Whether the header toggle currently shows all photos selected. The toggle, cancel and the
     * update broadcast all change it.
     */
    boolean isAllSelected = false;

    /**
     * Clears the static selection lists so later screens start empty, and unregisters the receiver
     * added in onCreate so it no longer holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusTransferSelectAdapter.mSelectedtransfer.clear();
        mPhotoDatas.clear();
        SelectedImg.mSelectedImage.clear();// 选中的图片
        unregisterReceiver(mAlbumBroadcastReceiver);
    }

    /**
     * Reports page start and session resume to the analytics agent under the class's simple name;
     * onPause ends the same page.
     */
    @Override
    public void onResume() {
        super.onResume();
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
