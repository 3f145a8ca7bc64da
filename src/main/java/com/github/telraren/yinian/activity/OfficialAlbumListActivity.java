/*
 * Shows a screen with a toolbar and two tab buttons that swap between an official album list and a
 * newest-students album list in one container. Both list fragments are created once in initView
 * and reused on every tab click. Each tab click restyles both buttons and their icons, then
 * replaces the container's content. The activity adds itself to the application's activity list on
 * create and removes itself on destroy. On resume it reapplies a loaded skin, and it reports page
 * start and end to analytics on resume and pause.
 */
package com.github.telraren.yinian.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.fragment.NewStudentAlbumListFragment;
import com.github.telraren.yinian.fragment.OffciaAlbumListFragment;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.umeng.analytics.MobclickAgent;

public class OfficialAlbumListActivity extends BaseActivity implements
		ISkinUpdate, View.OnClickListener {
	private Toolbar mToolbar;
	private LinearLayout btn_officalalbum;//官方专辑
	private LinearLayout btn_newstudent;//最新入园
	private ImageView iv_officalalbum;
	private ImageView iv_newstudent;
	/**
	 * Both fragments are built once and kept, so switching tabs reuses the same instances.
	 */
	private OffciaAlbumListFragment offciaAlbumListFragment;
	private NewStudentAlbumListFragment newStudentAlbumListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yn_official_album);
		BaseApplication.getInstance().mActivitys.add(this);// 将此Activity加入管理
		initView();

	}

	private void initView() {
		mToolbar = (Toolbar) findViewById(R.id.album_official_toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_return);
		btn_officalalbum = (LinearLayout) findViewById(R.id.btn_officalalbum);
		btn_newstudent = (LinearLayout) findViewById(R.id.btn_newstudent);
		iv_officalalbum = (ImageView) findViewById(R.id.iv_officalalbum);
		iv_newstudent = (ImageView) findViewById(R.id.iv_newstudent);
		// The green background marks the official tab as selected, matching the fragment committed
		// below. Icons keep their layout defaults until the first click.
		btn_officalalbum
				.setBackgroundResource(R.drawable.office_bar_bg_green);
		btn_officalalbum.setOnClickListener(this);
		btn_newstudent.setOnClickListener(this);
		offciaAlbumListFragment = new OffciaAlbumListFragment();
		newStudentAlbumListFragment = new NewStudentAlbumListFragment();
		// replace clears whatever is in the container before adding this list.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentpager, offciaAlbumListFragment).commit();

	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Each case sets both buttons and both icons, so only the tapped tab shows green.
		switch (v.getId()) {
		case R.id.btn_officalalbum:
			btn_officalalbum
					.setBackgroundResource(R.drawable.office_bar_bg_green);
			btn_newstudent
					.setBackgroundResource(R.drawable.office_bar_bg_white);
			iv_officalalbum.setImageResource(R.drawable.office_bar_black);
			iv_newstudent.setImageResource(R.drawable.newstudent_bar_white);
			transaction.replace(R.id.fragmentpager, offciaAlbumListFragment);
			break;
		case R.id.btn_newstudent:
			btn_newstudent
					.setBackgroundResource(R.drawable.office_bar_bg_green);
			btn_officalalbum
					.setBackgroundResource(R.drawable.office_bar_bg_white);
			iv_newstudent.setImageResource(R.drawable.newstudent_bar_black);
			iv_officalalbum.setImageResource(R.drawable.office_bar_white);
			transaction.replace(R.id.fragmentpager, newStudentAlbumListFragment);
			break;

		default:
			break;
		}
		// The default case still commits, with nothing in the transaction.
		transaction.commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The navigation icon reports this id because the toolbar is the support action bar.
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so the shared list does not keep a destroyed screen.
		BaseApplication.getInstance().mActivitys.remove(this);
	}

	@Override
	public void updateTheme() {
		// Guards against a call made before initView has set the toolbar.
		if (null != mToolbar) {
			try {
				// getIdentifier returns 0 for a missing name, and the lookup then throws, which
				// the catch below handles. For example, if yncolor is missing, the icon is already
				// replaced but the background and title colour stay unchanged.
				Resources mResource = SkinPackageManager.getInstance(this).mResources;
				mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return",
			    		"drawable", "com.github.telraren.skinby")));
		        mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
		        mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The skin is applied only when a skin package's resources are loaded.
		if (SkinPackageManager.getInstance(this).mResources != null) {
			updateTheme();
		}
		// umeng
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
