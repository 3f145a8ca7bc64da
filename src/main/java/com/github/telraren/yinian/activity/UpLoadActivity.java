/*
 * Lists the upload jobs saved in the local database and keeps each row's progress current from
 * broadcasts. onCreate registers the receiver first, then opens the DBManager and builds the
 * RecyclerView, whose adapter is given upListData; initData fills that list once from the
 * database. Progress and delete broadcasts change entries of the same list in place and refresh
 * the adapter, while two other actions show and hide a progress dialog. Deleting the last entry
 * closes the screen, and onDestroy unregisters the receiver.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.UploadAdapter;
import com.github.telraren.yinian.bean.YNUpList;
import com.github.telraren.yinian.db.DBManager;
import com.github.telraren.yinian.db.YNUpProgress;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UpLoadActivity extends BaseActivity {

    /**
     * Handed to the adapter in initView, then changed in place by initData, deleteList and
     * handleResult, each of which calls notifyDataSetChanged afterwards so the rows match it.
     */
    private List<YNUpList> upListData = new ArrayList<YNUpList>();
    private RecyclerView mRecyclerView;
    private UploadAdapter mAdapter;
    private DBManager dbManager;
    /**
     * Created only when an uploadstartPd broadcast arrives, so it is null until then; hence the
     * null checks before each dismiss.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_upload);
        registerReceiver();
        dbManager = new DBManager(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadActivity.this.finish();

            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.upload_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new UploadAdapter(this, upListData);
        mRecyclerView.setAdapter(mAdapter);

        // Tells the RecyclerView that changes to its items never change its own size, so it can
        // skip relaying out itself on each refresh.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(10);

        // Runs after setAdapter so that the notifyDataSetChanged at the end of initData reaches an
        // attached adapter.
        initData();
        // The extra defaults to false when absent, so the Wi-Fi prompt appears only when the
        // caller asks for it.
        if (getIntent().getBooleanExtra("IstoSetWifi",false))
            ToSetWifiDialog();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Its layout is set on the window after
     * show(), because an AlertDialog installs its own content when it is shown. The width is the
     * screen width minus dp2px of 70: for example, if dp2px returns 210 on a 1080-pixel-wide
     * screen, the dialog is 870 pixels wide.
     */
    public void ToSetWifiDialog(){
        final AlertDialog.Builder ab = new AlertDialog.Builder(UpLoadActivity.this);
        ab.setCancelable(false);//点其它地方不消失

        AlertDialog dlg = ab.create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.pub_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        int ScreenWidth = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 70);
        attributes.width = ScreenWidth;
        dlg.getWindow().setAttributes(attributes);

        // A final alias, so the anonymous click listeners below can cancel the dialog.
        final AlertDialog finalDlg = dlg;
        TextView pp_title = (TextView)window.findViewById(R.id.pp_title);
        pp_title.setText("提示");
        TextView pp_content = (TextView)window.findViewById(R.id.pp_content);
        pp_content.setText("是否去设置WiFi");

        TextView ok = (TextView)window.findViewById(R.id.btn_ok);
        ok.setText("去设置");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDlg.cancel();
                // The dialog is closed first, then the system Wi-Fi settings screen opens on top
                // of this one.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });
        TextView btn_cancel = (TextView)window.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDlg.cancel();
            }
        });
    }

    /**
     * Builds one row per stored job. Uploaded bytes and the uploaded count are queried by job id,
     * and the percent is bytes × 100 / total. For example, 512000 of 2048000 gives 51200000 /
     * 2048000 = 25. The stored totals are strings, so a value that is not numeric throws
     * NumberFormatException.
     */
    private void initData() {
        List<YNUpProgress> upList = dbManager.queryUpProgressAll();
        showLog("uploada==size=>" + upList.size());
        for (int i = 0; i < upList.size(); i++) {
            long upsize = dbManager.getUpedSizeById(upList.get(i).id);
            // A stored total of 0 is replaced by 1 to avoid dividing by zero, so the percent then
            // equals upsize × 100.
            int uppercent = (int) (upsize * 100 / (Long.parseLong(upList.get(i).upsize) == 0 ? 1 : Long
                    .parseLong(upList.get(i).upsize)));
            int upNum = dbManager.getUpedNumById(upList.get(i).id);
            int upTotalNum = Integer.parseInt(upList.get(i).totalnum);
            // Status 1 is a held upload, which its row's box starts.
            boolean isUpStart = (1 == upList.get(i).upstatus);
            upListData.add(new YNUpList(upList.get(i).id, upList.get(i).upfirstimg, upList.get(i).uptime, upList
                    .get(i).upgname, uppercent, upsize, upList.get(i).upsize, isUpStart,upNum,upTotalNum));
        }

        // One refresh after the whole loop, rather than one per row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 删除上传数据
     *
     * @param upId
     */
    private void deleteList(int upId) {
        // Removes only the first entry with a matching id and returns. An unknown id changes
        // nothing. Removing the last entry closes the screen.
        for (int i = 0; i < upListData.size(); i++) {
            if (upListData.get(i).getUpid() == upId) {
                upListData.remove(i);
                mAdapter.notifyDataSetChanged();
                if (upListData.size() == 0) {
                    UpLoadActivity.this.finish();
                }
                return;
            }
        }
    }

    /**
     * 修改上传进度
     *
     * @param upId
     * @param uppercent
     * @param upsize
     */
    private void handleResult(int upId, int uppercent, long upsize, String upSpeed,int upNum) {
        // Updates every entry whose id matches, because the loop does not stop at the first match.
        // When the percent reaches 100 or more, the byte and image counts are forced to the job's
        // totals and the speed to zero, so the row reads as complete whatever the broadcast's last
        // figures were.
        for (int i = 0; i < upListData.size(); i++) {
            if (upListData.get(i).getUpid() == upId) {
                upListData.get(i).setUpsize(upsize);
                upListData.get(i).setUppercent(uppercent);
                upListData.get(i).setUpNum(upNum);
                if (100 <= uppercent) {
                    upListData.get(i).setUpSpeed("0.00 KB/s");
                    // The total size is kept as a string and is parsed back to a long here.
                    upListData.get(i).setUpsize(Long.parseLong(upListData.get(i).getUpTotalSize()));
                    upListData.get(i).setUpNum(upListData.get(i).getUpTotalNum());
                } else {
                    upListData.get(i).setUpSpeed(upSpeed);
                }
            }
        }

        // Refreshes even when no id matched.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, which is what lets it change upListData and the views directly. A
     * missing int or long extra reads as 0, so an update without progressid targets id 0.
     */
    private BroadcastReceiver uploadImgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.github.telraren.UPDATEPROGRESS":
                    int upId = intent.getIntExtra("progressid", 0);
                    int uppercent = intent.getIntExtra("upprogress", 0);
                    long upsize = intent.getLongExtra("upsized", 0);
                    String upSoeed = intent.getStringExtra("upspeed");
                    int upNum = intent.getIntExtra("upnumd", 0);

                    UpLoadActivity.this.handleResult(upId, uppercent, upsize, upSoeed, upNum);
                    break;

                case "com.github.telraren.DELETELIST":
                    int cancelId = intent.getIntExtra("cancelid", 0);
                    Log.i("xjs","actionDeleteList===>" + cancelId);
                    deleteList(cancelId);
                    break;

                case "uploadstartPd":
                    // Each start broadcast creates a new dialog and replaces the field, so
                    // uploadoverPd and onDestroy dismiss only the most recent one.
                    mProgressDialog = ProgressDialog.show(UpLoadActivity.this, "", "");
                    break;

                case "uploadoverPd":
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
            }

        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.telraren.UPDATEPROGRESS");
        intentFilter.addAction("com.github.telraren.DELETELIST");
        intentFilter.addAction("uploadstartPd");
        intentFilter.addAction("uploadoverPd");
        // On Android 13 and later, runtime receivers for non-system actions must declare whether
        // they are exported. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(uploadImgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(uploadImgReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(uploadImgReceiver);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause, so each visible period is counted
        // once.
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
