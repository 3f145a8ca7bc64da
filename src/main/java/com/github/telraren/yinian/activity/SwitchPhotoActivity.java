/*
 * Shows the images held in SelectedImg.mSelectedImage in a three-column grid. An "add photo" tile
 * is the grid header and opens the local manage screen. The confirm menu item finishes with
 * RESULT_OK, while the back icon finishes without setting a result. Toolbar skinning, the
 * application-wide activity list and analytics follow the same pattern as the other switch
 * screens.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SwitchPhotosAdapter;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class SwitchPhotoActivity extends BaseActivity implements ISkinUpdate {

    private Toolbar mToolbar;
    private RecyclerView rv_switch_photo;
    private SwitchPhotosAdapter mAdapter;
    private View mAddPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_switch_photo);
        BaseApplication.getInstance().mActivitys.add(this);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.switch_photo_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        // Inflated with no parent, so the tile gets its layout parameters from the adapter that
        // places it as the header.
        mAddPhotoView = View.inflate(this, R.layout.yn_include_add_photo, null);

        mAddPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchPhotoActivity.this, LocalMusicManageActivity.class);
                // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // The broadcast is sent after the activity is started. It carries only its action
                // string and no extras.
                sendBroadcast(new Intent("com.github.telraren.UPDATEUPNUM"));
            }
        });
        rv_switch_photo = (RecyclerView) findViewById(R.id.rv_switch_photo);
        SpacesItemDecoration decoration = new SpacesItemDecoration(3);
        rv_switch_photo.addItemDecoration(decoration);
        rv_switch_photo.setLayoutManager(new WrapContentGridLayoutManager(this, 3));
        // The adapter reads the static list in SelectedImg rather than a list owned by this
        // activity.
        mAdapter = new SwitchPhotosAdapter(this, SelectedImg.mSelectedImage);
        // The header is set before setAdapter is called below, so the first layout already
        // includes the add tile.
        mAdapter.setHeaderView(mAddPhotoView);
        rv_switch_photo.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        rv_switch_photo.getItemAnimator().setAddDuration(300);
        rv_switch_photo.getItemAnimator().setRemoveDuration(300);
        rv_switch_photo.getItemAnimator().setMoveDuration(300);
        rv_switch_photo.getItemAnimator().setChangeDuration(300);
        rv_switch_photo.setHasFixedSize(true);
        rv_switch_photo.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Finishing without setResult reports RESULT_CANCELED to a caller that started this
            // screen for a result.
            case android.R.id.home:
                finish();
                result = true;
                break;
            // The returned intent has no extras. The caller learns only that the selection was
            // confirmed.
            case R.id.action_sure:
                Intent data = new Intent();
                setResult(Activity.RESULT_OK,data);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_sure supplies the action_sure item handled in onOptionsItemSelected. Returning true
        // shows the menu.
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }

    @Override
    public void updateTheme() {
        if (mToolbar != null) {
            try {
                // Skin resources are looked up by name in the package
                // "com.github.telraren.skinby". If a name is missing, getIdentifier returns 0 and
                // the lookup throws, which the catch only prints, so earlier toolbar changes stay
                // applied.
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
        // The skin is applied only when skin resources exist. Otherwise the default toolbar set in
        // initView stays.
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
