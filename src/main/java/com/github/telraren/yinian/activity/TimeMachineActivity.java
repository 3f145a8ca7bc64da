/*
 * Shows a group's photo wall, by day, in a ViewPager, and loads more days as the user reaches the
 * last page. onCreate binds the adapter to the photosTime list, then requests the first batch with
 * type "initialize". Each successful reply appends one YNNativeImage per picture to that same list
 * and records the last day's upload time in dateMore. A message to mHandler then refreshes the
 * pager and closes the progress dialog. Selecting the last page requests the next batch with type
 * "loading", passing dateMore as the date.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MachineListAdapter;
import com.github.telraren.yinian.adapter.ViewPagerAdapter;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeMachineActivity extends BaseActivity {
    private List<String> picUrlsList, picThumb;//大图和缩略图集合
    private YNStatus mDatas;
    private MachineListAdapter mAdapter;
    private int position;
    private String dateMore;
    private boolean isFromWall = false, timeWall;
    private ProgressDialog mProgressDialog;
    private ViewPager viewpager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * This list is shared with pagerAdapter: the reply callback appends to it, and the adapter is
     * told to refresh through mHandler.
     */
    private List<YNNativeImage> photosTime = new ArrayList<>();
    private List<YNPhoto> photos = new ArrayList<>();
    /**
     * Updated on each page selection and compared with the last index to trigger loading.
     */
    private int CurrentPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_machine);
        initView();
        // The first request sends no date, so no date parameter is posted.
        showTimePhoto("initialize", null, "day", true);
    }

    private void initData() {
        position = getIntent().getIntExtra("position", 0);
        isFromWall = getIntent().getBooleanExtra("datas", false);
        timeWall = getIntent().getBooleanExtra("timeWall", false);
        if (isFromWall) {
            photos = (List<YNPhoto>) getIntent().getSerializableExtra("http://7xlmtr.com1.z0.glb.clouddn.com/");
        }
        mDatas = YNSingleton.getInstance().getCurStatus();
        picUrlsList = mDatas.getUrl();
        picThumb = mDatas.getThumbnail();
    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter keeps this list, so later additions need only notifyDataSetChanged, not a
        // new adapter.
        pagerAdapter = new ViewPagerAdapter(this, photosTime);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CurrentPageIndex = position;
                // Checks on every selection, but loads only when the selected page is the last
                // one.
                loadNextPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void loadNextPage() {
        // For example, with 12 photos, selecting page 11 loads more. With an empty list, size - 1
        // is -1, which no page index matches.
        if (CurrentPageIndex == photosTime.size() - 1) {
            // dateMore holds the upload time of the last day in the previous reply, so the server
            // is asked for days after that point.
            showTimePhoto("loading", dateMore, "day", false);
        }
    }

    private void setData() {
        List<String> urls = new ArrayList<>();
        if (isFromWall) {
            for (int i = 0; i < photos.size(); i++) {
                urls.add(photos.get(i).getUrl());
            }
            mAdapter = new MachineListAdapter(this, urls);
        } else if (timeWall) {
            for (int i = 0; i < photosTime.size(); i++) {
                urls.add(photosTime.get(i).getPath());
            }
            mAdapter = new MachineListAdapter(this, urls);
        } else {
            mAdapter = new MachineListAdapter(this, picUrlsList);
        }
    }

    /**
     * Created while the activity is being built on the main thread, so messages are handled on the
     * main looper. Message 1 refreshes the pager and closes the dialog opened by the same
     * showTimePhoto call.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pagerAdapter.notifyDataSetChanged();
                    mProgressDialog.dismiss();
                    break;
            }
        }
    };

    public void showTimePhoto(String type, String date, String mode, final boolean dayTime) {
        // Each call opens a new dialog. Success dismisses it through mHandler, and any other
        // reply or a failure dismisses it directly.
        mProgressDialog = ProgressDialog.show(TimeMachineActivity.this, "", "");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string
                .ynShowPhotoWallByDayOrMonth);
        LinkedHashMap<String, String> mParam;
        mParam = new LinkedHashMap<String, String>();
        // Always posts groupid, mode, type and source, and adds date only when one is given.
        mParam.put("groupid", "" + application.getCurGid());
        if (date != null) {
            mParam.put("date", date);
        }
        mParam.put("mode", mode);
        mParam.put("type", type);
        mParam.put("source", "app");
        StringRequest req = new StringRequest(urlsto).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        ShowPicWallTime showPicWallTime = gson.fromJson(s, ShowPicWallTime.class);
                        // Only a message equal to "success" adds photos; any other message just
                        // closes the dialog.
                        if (TextUtils.equals(showPicWallTime.getMsg(), "success")) {
                            List<ShowPicWallTime.DataBean> data = showPicWallTime.getData();
                            for (int i = 0; i < data.size(); i++) {
                                String upLoadDate = data.get(i).getEuploadtime();
                                List<ShowPicWallTime.DataBean.PictureBean> pictureList = data.get(i).getPicture();
                                for (int j = 0; j < pictureList.size(); j++) {
                                    String thumbnail = pictureList.get(j).getThumbnail();
                                    String path = pictureList.get(j).getUrl();
                                    YNNativeImage mNativeItem = new YNNativeImage();
                                    mNativeItem.setPath(path);
                                    // Every picture in a day carries that day's upload time, so
                                    // pictures from the same day share one time value.
                                    mNativeItem.setTime(upLoadDate);
                                    mNativeItem.setThumbnail(thumbnail);
                                    photosTime.add(mNativeItem);
                                }
                                // After the loop, dateMore is the upload time of the last day
                                // returned. An empty data list leaves it unchanged.
                                if (i == data.size() - 1) {
                                    dateMore = data.get(i).getEuploadtime();
                                }
                            }
                            // The list is changed here, but the pager refresh and the dialog
                            // dismissal are done through mHandler.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }

                });
        liteHttp.executeAsync(req);
    }

}
