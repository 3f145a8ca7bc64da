/*
 * Shows a vertical, animated list of music entries through SwitchMusicAdapter, with a toolbar
 * whose back icon closes the screen. The activity adds itself to the application-wide activity
 * list in onCreate and removes itself in onDestroy. When skin resources are loaded, onResume
 * applies the skin to the toolbar through updateTheme.
 */
package com.github.telraren.yinian.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.animation.OvershootInterpolator;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SwitchMusicAdapter;
import com.github.telraren.yinian.bean.YNMusic;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class SwitchMusicActivity extends BaseActivity implements ISkinUpdate {

    private Toolbar mToolbar;
    private RecyclerView rv_switch_music;
    private WrapContentLinearLayoutManager mLinearLayoutManager;
    private SwitchMusicAdapter mAdapter;
    /**
     * The adapter is given this same list instance. The list starts empty.
     */
    private List<YNMusic> mMusic = new ArrayList<YNMusic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_switch_music);
        // Added here and removed in onDestroy. Both calls must stay paired, or the
        // application-wide list keeps a reference to a destroyed activity.
        BaseApplication.getInstance().mActivitys.add(this);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.switch_music_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rv_switch_music = (RecyclerView) findViewById(R.id.rv_switch_music);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        rv_switch_music.setLayoutManager(mLinearLayoutManager);
        mAdapter = new SwitchMusicAdapter(this, mMusic);
        rv_switch_music.setAdapter(mAdapter);
        // Add, remove, move and change animations all use the same 300 ms duration, with a slight
        // overshoot on slide-in.
        rv_switch_music.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        rv_switch_music.getItemAnimator().setAddDuration(300);
        rv_switch_music.getItemAnimator().setRemoveDuration(300);
        rv_switch_music.getItemAnimator().setMoveDuration(300);
        rv_switch_music.getItemAnimator().setChangeDuration(300);
        // Tells the RecyclerView that adapter changes do not alter its own size, so item changes
        // skip a full relayout of the list.
        rv_switch_music.setHasFixedSize(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar navigation icon arrives as android.R.id.home and simply closes the
            // screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void updateTheme() {
        // Skin resources are looked up by name in the package "com.github.telraren.skinby". If a
        // name is missing, getIdentifier returns 0 and the lookup throws, which the catch only
        // prints. For example, a missing "border_color" leaves the icon and background already
        // changed but keeps the old title colour.
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return",
                        "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor",
                        "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color",
                        "color", "com.github.telraren.skinby")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateTheme is called only when a skin package has loaded resources. Otherwise the
        // toolbar keeps the icon set in initView.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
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
