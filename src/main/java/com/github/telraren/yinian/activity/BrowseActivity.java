/*
 * Full-screen photo viewer. initData reads the starting index and a source flag from the launching
 * Intent, taking the photos either from serializable extras or from the status held by
 * YNSingleton. setData then builds a DraweePagerAdapter for that source on a multi-touch pager. A
 * title shows the current page as "n/total", and the page listener keeps it in step. onCreate must
 * run initData, initView and setData in that order, because setData needs both the data and the
 * views.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.DraweePagerAdapter;
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.bean.ShowPicWallTimeMore;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNZanPaihang;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.view.MultiTouchViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrowseActivity extends BaseActivity {

    private TextView title;
    private DraweePagerAdapter mAdapter;
    private MultiTouchViewPager vp_browse;
    /**
     * Current status from the singleton; its picture list feeds the timeLine source and its URL
     * list feeds the default source.
     */
    private YNStatus mDatas;
    /**
     * Zero-based index of the picture to open, from the "position" extra; it also sets the first
     * title.
     */
    private int position;
    private List<String> picUrlsList;
    private List<ShowPicWallTime.DataBean.PictureBean> photosTime = new ArrayList<>();
    private List<ShowPicWallMember.DataBean.PicListBean> photosMember = new ArrayList<>();
    private List<ShowPicWallTimeMore.DataBean> photosTimeMore = new ArrayList<>();
    private List<YNPicList> ynPicListList = new ArrayList<>();
    /**
     * Number of pictures in the selected source, shown as the denominator of the title.
     */
    private int totalsize = 0;
    private boolean timeWall = false;
    private boolean timeWallMember = false;
    private boolean timeWallMore = false;
    private boolean timeLine = false;
    private YNZanPaihang Ynzanpaihangs;
    private boolean zanpaihang = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 全屏，隐藏状态栏
        setContentView(R.layout.yn_activity_browse);
        initData();
        initView();
        setData();
    }

    private void initData() {
        mDatas = YNSingleton.getInstance().getCurStatus();
        position = getIntent().getIntExtra("position", 0);
        timeWall = getIntent().getBooleanExtra("timeWall", false);
        timeWallMember = getIntent().getBooleanExtra("timeWallMember", false);
        timeWallMore = getIntent().getBooleanExtra("timeWallMore", false);
        timeLine = getIntent().getBooleanExtra("timeLine", false);
        zanpaihang = getIntent().getBooleanExtra("zanpaihang", false);
        // Every list-type source arrives under the same extra key, so the flag decides which type
        // the extra is cast to.
        if (timeWall) {
            photosTime = (List<ShowPicWallTime.DataBean.PictureBean>) getIntent().getSerializableExtra("http://7xlmtr.com1.z0.glb.clouddn.com/");
        }
        if (timeWallMember) {
            photosMember = (List<ShowPicWallMember.DataBean.PicListBean>) getIntent().getSerializableExtra("http://7xlmtr.com1.z0.glb.clouddn.com/");
        }
        if (timeWallMore) {
            photosTimeMore = (List<ShowPicWallTimeMore.DataBean>) getIntent().getSerializableExtra("http://7xlmtr.com1.z0.glb.clouddn.com/");
        }
        // The timeLine source is copied from the singleton status, not the Intent; if the status
        // or its list is null, the list stays empty.
        if (timeLine) {
            if (mDatas != null && mDatas.getPicList() != null) {
                ynPicListList.addAll(mDatas.getPicList());
            }
        }
        if (zanpaihang) {
            Ynzanpaihangs = (YNZanPaihang) getIntent().getSerializableExtra("http://7xlmtr.com1.z0.glb.clouddn.com/");
        }
        if (mDatas != null) {
            picUrlsList = mDatas.getUrl();
        }
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        vp_browse = (MultiTouchViewPager) findViewById(R.id.vp_browse);
    }

    /**
     * The flags are tested in a fixed order, so if several are set the first match wins: timeWall,
     * timeWallMember, timeWallMore, zanpaihang, timeLine, and otherwise the plain URL list.
     */
    private void setData() {
        if (timeWall) {
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, photosTime);
            totalsize = photosTime.size();
        } else if (timeWallMember) {
            // The trailing arguments differ in each branch, and the (String) cast on null further
            // down chooses which constructor overload takes the null.
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, photosMember, 0, 0);
            totalsize = photosMember.size();
        } else if (timeWallMore) {
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, photosTimeMore, 0);
            totalsize = photosTimeMore.size();
        } else if (zanpaihang) {
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, Ynzanpaihangs.getPictures(), null, null);
            totalsize = Ynzanpaihangs.getPictures().size();
        } else if (timeLine) {
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, ynPicListList, (String) null);
            totalsize = ynPicListList.size();
        } else {
            mAdapter = new DraweePagerAdapter(BrowseActivity.this, picUrlsList, false);
            totalsize = picUrlsList.size();
        }
        vp_browse.setAdapter(mAdapter);
        // With two or more pictures the title reads, for example, "3/10" for position 2 of 10; a
        // single picture gets a blank title.
        if (totalsize > 1) {
            title.setText((position + 1) + "/" + totalsize);
        } else {
            title.setText(" ");
        }
        vp_browse.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is reduced modulo the total, so page 12 of a 10-picture source
                // shows "3/10".
                int newpostion = position % totalsize;
                title.setText((newpostion + 1) + "/" + totalsize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Moves to the requested picture only after the adapter and the listener are in place.
        vp_browse.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        // Clears the Fresco image pipeline caches and requests a garbage collection before the
        // activity is torn down.
        Fresco.getImagePipeline().clearCaches();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Page start and session resume are recorded before the base resume; onPause ends them
        // after the base pause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
