/*
 * Shows the images selected for upload as pages of a ViewPager, with a page counter in the
 * toolbar. onCreate registers a receiver that closes the screen on the CLOSEALBUM action, and adds
 * the activity to the application's activity list until onDestroy. It then runs initData, initView
 * and setData in that order, because setData needs both the list and the bound views. Leaving
 * through the toolbar home button or the back key broadcasts UPDATEUPNUM. On resume, if a skin
 * package's Resources are loaded, updateTheme recolours the toolbar, the bottom bar and the
 * adapter.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.PreviewAdapter;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate {
    private ViewPager vp_preview_image;
    private Toolbar mToolbar;
    /**
     * Assigned the SelectedImg.mSelectedImage reference itself, so it sees changes made to that
     * shared list.
     */
    private List<String> picUrlsList;
    private PreviewAdapter mAdapter;
    private TextView btn_preview_image_sure;
    private RelativeLayout rl_preview_bottom;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.CLOSEALBUM":
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();
        setContentView(R.layout.yn_preview_image);
        BaseApplication.getInstance().mActivitys.add(this);
        initData();
        initView();
        setData();
    }

    private void initData() {
        picUrlsList = SelectedImg.mSelectedImage;
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.preview_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rl_preview_bottom = (RelativeLayout) findViewById(R.id.rl_preview_bottom);
        vp_preview_image = (ViewPager) findViewById(R.id.vp_preview_image);
        btn_preview_image_sure = (TextView) findViewById(R.id.btn_preview_image_sure);
        updateSize();
        btn_preview_image_sure.setOnClickListener(this);

    }

    /**
     * Shows the selection count in the upload label: 3 selected images give "上传(3)", and an empty
     * list gives just "上传".
     */
    public void updateSize() {
        if (SelectedImg.mSelectedImage.size() > 0) {
            btn_preview_image_sure.setText("上传(" + SelectedImg.mSelectedImage.size() + ")");
        } else {
            btn_preview_image_sure.setText("上传");
        }
    }

    private void setData() {
        mAdapter = new PreviewAdapter(this, picUrlsList);
        vp_preview_image.setAdapter(mAdapter);
        // Made final so the page listener below can use it; it is taken once, when setData runs.
        final int size = picUrlsList.size();
        // With one image (or none) the title is "预览" instead of a counter; with 4 images it starts
        // as "1/4".
        if (size > 1) {
            mToolbar.setTitle("1/" + size);
        } else {
            mToolbar.setTitle("预览");
        }
        vp_preview_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the position modulo the list size before showing it one-based: with 5
                // images, position 2 shows "3/5".
                int num = position % size;
                mToolbar.setTitle((num + 1) + "/" + size);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp_preview_image.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true because the home item is handled here; any other item returns the
        // superclass's answer.
        boolean mIsHandle = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                //通知更新上传数量
                sendBroadcast(new Intent("com.github.telraren.UPDATEUPNUM"));
                finish();
                break;
            default:
                mIsHandle = super.onOptionsItemSelected(item);
        }
        return mIsHandle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview_image_sure:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //通知更新上传数量
        sendBroadcast(new Intent("com.github.telraren.UPDATEUPNUM"));
    }

    /**
     * Registered before the layout is set and unregistered in onDestroy, so CLOSEALBUM can finish
     * this screen at any point in its life.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        registerReceiver(mBroadcastReceiver, myIntentFilter);


    }

    @Override
    protected void onDestroy() {
        // Removing itself from the shared activity list balances the add in onCreate.
        BaseApplication.getInstance().mActivitys.remove(this);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void updateTheme() {
        // Returns early if called before initView has bound the toolbar.
        if (mToolbar == null) {
            return;
        }

        try {
            // Each drawable or colour is looked up by name in the Resources of the package
            // "com.github.telraren.skinby". The first lookup or call that throws stops the rest,
            // and only a stack trace is printed, so colours set before the failure stay applied.
            Resources mResource = SkinPackageManager.getInstance(this).mResources;
            mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
            mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
            mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
            rl_preview_bottom.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
            btn_preview_image_sure.setTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
            // The adapter receives the same Resources object so that its pages can use the skin
            // too.
            mAdapter.setResource(mResource);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onResume() {

        super.onResume();
        // updateTheme runs only when SkinPackageManager holds loaded Resources; otherwise the
        // layout's default colours stay.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        // umeng
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);


    }
}
