/*
 * Lets the user tick pictures of the current status and delete them on the server. The status
 * comes from the singleton, and its picture list is copied into mPhotoDatas for the grid. The
 * ticked pids live in the adapter's static mSelectedShare list, which this screen clears on start
 * and on destroy, fills on select-all, and reads on each DELETESELECTUPDATE broadcast to keep the
 * select-all toggle in step. On done, the pids are posted as one comma-joined parameter. A reply
 * with code 0 removes those pictures from the status, stores the status back, broadcasts DELETEPIC
 * and closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.StatusDeleteSelectAdapter;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlbumStatusDeleteSelectActivity extends BaseActivity implements View.OnClickListener {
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
    @ViewInject(R.id.btn_done_tx)
    private TextView btn_done_tx;


    @ViewInject(R.id.daoselect_gridView)
    private GridView gv_share_photo;

    /**
     * Wraps mPhotoDatas, so changes to that list plus notifyDataSetChanged redraw the grid.
     */
    private StatusDeleteSelectAdapter mAdapter;
    private List<YNPicList> mPhotoDatas = new ArrayList<YNPicList>();
    /**
     * Set from the "type" intent extra; only "delete" relabels the screen and makes the done
     * button send a request.
     */
    private String type = "";
    /**
     * Created anew for each delete request and dismissed in both request callbacks.
     */
    private ProgressDrawableAlertDialog progressDrawableAlertDialog;
    private YNStatus ynStatus;

    /**
     * Compares the count of selected pids with the number of photos, so the toggle follows single
     * taps in the grid: with 6 photos and 6 selected it shows all-selected, and with 5 selected it
     * shows the unselected style.
     */
    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.DELETESELECTUPDATE":
                    if (StatusDeleteSelectAdapter.mSelectedShare.size() == mPhotoDatas.size()) {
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

    /**
     * Shared by the receiver and the select-all click, and decides whether the next select-all tap
     * fills or clears the selection.
     */
    boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_status_daoselect);
        // Injection must come before any @ViewInject field is used, so it runs ahead of initView.
        x.view().inject(this);
        // Registered before the grid exists and unregistered in onDestroy, so the two calls pair
        // up over the activity's life.
        registerBoradcastReceiver();
        initData();
        initView();
    }

    private void initData() {
        if (null != getIntent()) {
            type = getIntent().getStringExtra("type");
        }
        // addAll copies the elements into mPhotoDatas, so a later iterator removal on the status's
        // list does not change the grid's list.
        ynStatus = YNSingleton.getInstance().getCurStatus();
        mPhotoDatas.addAll(ynStatus.getPicList());
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.DELETESELECTUPDATE");
        registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
    }

    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(this);
        topselect_all.setOnClickListener(this);
        top_cancel.setOnClickListener(this);
        btn_done.setOnClickListener(this);

        mAdapter = new StatusDeleteSelectAdapter(this, mPhotoDatas);
        // Clears whatever an earlier screen left in the static selection, so no photo shows as
        // ticked when the grid first draws.
        StatusDeleteSelectAdapter.mSelectedShare.clear();
        gv_share_photo.setAdapter(mAdapter);


        if (type.equals("delete")) {
            btn_done_tx.setText("立即删除");
            top_title.setText("相册删除");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // Select-all stores each photo's pid as a string, the same form doDeletePic joins and
            // sends.
            case R.id.topselect_all:
                //全选
                if (!isAllSelected) {
                    isAllSelected = true;
                    iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                    tv_topselect_all.setTextColor(Color.parseColor("#010101"));
                    StatusDeleteSelectAdapter.mSelectedShare.clear();
                    for (int i = 0; i < mPhotoDatas.size(); i++) {
                        StatusDeleteSelectAdapter.mSelectedShare.add(String.valueOf(mPhotoDatas.get(i).getPid()));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    isAllSelected = false;
                    iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                    tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                    StatusDeleteSelectAdapter.mSelectedShare.clear();
                    mAdapter.notifyDataSetChanged();
                }

                break;
            // Cancel always clears, whatever the toggle state was.
            case R.id.top_cancel:
                isAllSelected = false;
                iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                tv_topselect_all.setTextColor(Color.parseColor("#bababa"));
                StatusDeleteSelectAdapter.mSelectedShare.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_done:
                // This guard also keeps doDeletePic from trimming the last character of an empty
                // builder.
                if (StatusDeleteSelectAdapter.mSelectedShare.size() == 0) {
                    showShortToast("至少选择一张图片");
                    return;
                }
                if (type.equals("delete")) {
                    doDeletePic();
                }
                break;
        }
    }


    /**
     * Builds the pid list, shows a progress dialog, and posts userid and pid asynchronously;
     * results are handled in the listener below.
     */
    private void doDeletePic() {
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < StatusDeleteSelectAdapter.mSelectedShare.size(); i++) {
            sb.append(StatusDeleteSelectAdapter.mSelectedShare.get(i));
            sb.append(",");
        }
        // Drops the trailing comma: selected "12" and "34" build "12,34," and send "12,34".
        final String pids = sb.toString().substring(0, sb.toString().length() - 1);
        // compare whole ids, not substrings of the joined list
        final List<String> pidList = Arrays.asList(pids.split(","));
        // LinkedHashMap keeps userid before pid in insertion order.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("pid", pids);
        Log.i("xjs", "doDeletePic==mParam==>" + mParam.toString());
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/app/deletePic")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String jsonData, Response<String> response) {
                        Log.i("xjs", "doDeletePic==>" + jsonData);
                        // Dismissed before parsing, so the dialog closes even when the body is not
                        // valid JSON.
                        progressDrawableAlertDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // optInt also gives 0 when "code" is absent or not a number.
                            if (jsonObject.optInt("code") == 0) {
                                List<YNPicList> picList = ynStatus.getPicList();
                                // Removal goes through the iterator, so the list is not changed
                                // behind the loop.
                                for (Iterator<YNPicList> iter = picList.iterator(); iter.hasNext(); ) {
                                    YNPicList m = iter.next();
                                    if (pidList.contains(String.valueOf(m.getPid()))) {
                                        iter.remove();
                                    }
                                }
                                // Writes the trimmed list back to the status and the status back
                                // to the singleton before broadcasting DELETEPIC.
                                ynStatus.setPicList(picList);
                                YNSingleton.getInstance().setCurStatus(ynStatus);
                                sendBroadcast(new Intent("com.github.telraren.DELETEPIC"));
                                finish();
                            } else {
                                showShortToast("删除失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On network failure the selection is kept, so the user can press done
                        // again.
                        showShortToast("访问失败，请检查网络连接状况");
                        progressDrawableAlertDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(request);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so the next screen that uses this adapter starts empty.
        StatusDeleteSelectAdapter.mSelectedShare.clear();
        mPhotoDatas.clear();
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
