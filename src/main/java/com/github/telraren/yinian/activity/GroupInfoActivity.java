/*
 * Shows one group's detail screen: a ViewPager holds two pages from GroupFragmentController (posts
 * at 0, members at 1) beneath a shared header, ll_group_header. The pages report list scrolling
 * through the ScrollTabCallBack methods onScroll and onHeaderScroll, each tagged with a page
 * position. The activity moves the header to match, by translation or, below API 11, by re-laying
 * it out. Tab buttons and page swipes drive each other, and on a page change the new page gets
 * adjustScroll with the header's visible bottom. Results from the manage and publish screens
 * rename the group, post messages to the application's handler, or refresh the posts page.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.telraren.yinian.BaseFragmentActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.constants.CommonConstants;
import com.github.telraren.yinian.fragment.FragmentGroupInfos;
import com.github.telraren.yinian.fragment.GroupFragmentController;
import com.github.telraren.yinian.interfaces.ScrollTabCallBack;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.FastBlur;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.Logger;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.github.telraren.yinian.widget.Pull2RefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

/**
 * 微群详情页面
 */
public class GroupInfoActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, ScrollTabCallBack {
	private ImageView titlebar_iv_left, titlebar_iv_right;
	private TextView titlebar_tv;

	/**
	 * Filled from the application's current group in onCreate and sent as the "groupId" extra to
	 * the album screen.
	 */
	public String groupId;
	private String groupName;
	/**
	 * The default instance is replaced in onCreate; this object goes into handler messages, and a
	 * rename changes its name in place.
	 */
	private YNGroup groupInfo=new YNGroup();   //群组信息
	/**
	 * Tracks whether the publish button is showing, so switchPublishShow animates only on a real
	 * change; starts hidden.
	 */
	private boolean isShowPublish = false;
	private LinearLayout ll_group_header;
	public View emptyView;
	private ImageView iv_group_info_head,iv_empty_avatar, iv_group_avatar;
	private ListView lv_group_info_list;
	private Pull2RefreshListView plv_group_info;

	/**
	 * The application's handler; it gets the group delete and rename messages built in
	 * onActivityResult.
	 */
	private MainActivity.YNHandler mHandler = null;

	private RadioGroup rg_group_info;
	private View title, group_info_head, group_info_tab, group_infoList;
	private ViewPager viewPager;  
	private FragmentPagerAdapter mPagerAdapter;

	/**
	 * Full header height in pixels, added in getScrollY once the list has scrolled past its first
	 * two positions.
	 */
	private int headerHeight;
	/**
	 * Stored negative and used as the lower clamp on the header offset: with a 200px offset
	 * dimension it is -200, so a 350px list scroll gives max(-350, -200) = -200.
	 */
	private int headerTranslationDis;

	private View footView;

	/**
	 * Build.VERSION.SDK is a string, so it is parsed here; when true the header is moved with
	 * layout() instead of setTranslationY.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(android.os.Build.VERSION.SDK) < 11;

	/**
	 * headerTop is the last clamped offset, used by the posted re-layout and by onPageSelected on
	 * old devices; headerScrollSize is the last pull offset from onHeaderScroll.
	 */
	private int headerTop, headerScrollSize;
	private int preFirstItem;
	private int curScrollY;
	private GroupFragmentController groupController;

	private LinearLayout ll_publish_btn;

	private long curPage = 1;

	private int minImageHeight = -1, maxImageHeight = -1;
	/**
	 * Set on a page change; the next onScroll for the current page leaves the header alone if
	 * headerScrollSize is zero, and the flag is cleared either way.
	 */
	private boolean reLocation = false;    //判断是否重新定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);

		// application is inherited from the base activity; the group and handler must exist before
		// initView, which reads them.
		mHandler = application.getHandler();  //获取handler

		groupInfo = application.getCurGroup();
		groupName = groupInfo.getGname();
		groupId = groupInfo.getGroupid();

		// The controller must exist before initView, because the pager adapter takes its pages and
		// count from it; page 0 is shown first.
		groupController = GroupFragmentController.getInstance(this, R.id.vp_group_pager);
		groupController.showFragments(0);
		// Must run before any scroll callback, since onScroll and getScrollY read these sizes.
		headerChange();
		initView();
	}

	private void headerChange() {
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
	}

	private void initView() {
		StatusBarCompat.compat(this, getResources().getColor(R.color.actionBartop));  // 沉浸式状态栏
		new TitleBuilder(GroupInfoActivity.this).setTitleBgRes(R.color.actionBartop).
				setLeftImage(R.drawable.title_return_sel).
				setRightImage(R.drawable.btn_group_manage_sel).
				setLeftOnClickListener(this).setRightOnClickListener(this).
				build();

		emptyView = View.inflate(GroupInfoActivity.this, R.layout.yn_group_empty, null);
		iv_empty_avatar = (ImageView)emptyView.findViewById(R.id.iv_group_avatar);

		iv_group_avatar = (ImageView)findViewById(R.id.iv_group_avatar);
		ll_publish_btn = (LinearLayout)findViewById(R.id.ll_publish_btn);
		titlebar_iv_left = (ImageView)findViewById(R.id.titlebar_iv_left);
		titlebar_iv_right = (ImageView)findViewById(R.id.titlebar_iv_right);
		titlebar_tv = (TextView)findViewById(R.id.titlebar_tv);

		viewPager = (ViewPager) findViewById(R.id.vp_group_pager);
		ll_group_header = (LinearLayout)findViewById(R.id.ll_group_header);
		// destroyItem is left empty, so a page's fragment is never taken out of the pager once
		// added.
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return groupController.getFragment(position);
			}

			@Override
			public int getCount() {
				return groupController.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

		};
		viewPager.setOnPageChangeListener(this);
		// The limit equals the page count, so every page stays attached and onPageSelected can
		// call adjustScroll on whichever fragment comes up.
		viewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		viewPager.setAdapter(mPagerAdapter);

		ll_publish_btn.setOnClickListener(this);

		initTab();
		initListView();
		initEmptyView();
	}

	private void initTab() {
		rg_group_info = (RadioGroup) findViewById(R.id.rg_group_RG);
		rg_group_info.setOnCheckedChangeListener(this);
		//标签选项卡样式修改
		RadioButton rb_group_infos = (RadioButton)findViewById(R.id.rb_group_infos);
		Drawable drawable_infos_left = getResources().getDrawable(R.drawable.page_person_selector_left);
		//left,top,right,bottom设置图片大小
		drawable_infos_left.setBounds(0, DisplayUtils.dp2px(this,8), DisplayUtils.dp2px(this,65), DisplayUtils.dp2px(this,36));
		rb_group_infos.setCompoundDrawables(null, drawable_infos_left, null, null);

		RadioButton rb_group_users = (RadioButton)findViewById(R.id.rb_group_users);
		Drawable drawable_users_right = getResources().getDrawable(R.drawable.page_person_selector_right);
		//left,top,right,bottom设置图片大小
		drawable_users_right.setBounds(0, DisplayUtils.dp2px(this,8), DisplayUtils.dp2px(this,65), DisplayUtils.dp2px(this,36));
		rb_group_users.setCompoundDrawables(null, drawable_users_right, null, null);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	};

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				rg_group_info.check(R.id.rb_group_infos);
				break;
			case 1:
				rg_group_info.check(R.id.rb_group_users);
				break;
		}
		reLocation = true;
		// Every fragment the controller returns must implement ScrollTabCallBack, or this cast
		// throws.
		ScrollTabCallBack currentTab = (ScrollTabCallBack) groupController.getFragment(position);
		if (NEED_RELAYOUT) {
			currentTab.adjustScroll(ll_group_header.getHeight() + headerTop);
		} else {
			currentTab.adjustScroll((int) (ll_group_header.getHeight() + ViewHelper.getTranslationY(ll_group_header)));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void initEmptyView() {
		// Loads the same 98dp avatar as the header into the inflated empty-state view.
		ImageLoader.getInstance().displayImage(
				groupInfo.getGpic() + StringUtils.getSmallPic(DisplayUtils.dp2px(this, 98)), new ImageViewAware(iv_empty_avatar, false),
				ImageOptHelper.getAvatarOptions());
	}

	private void initListView() {
		titlebar_tv.setText(groupInfo.getGname());
		ImageLoader.getInstance().displayImage(
				groupInfo.getGpic() + StringUtils.getSmallPic(DisplayUtils.dp2px(this,98)), new ImageViewAware(iv_group_avatar, false),
				ImageOptHelper.getAvatarOptions());

		// Kept for addFootView and removeFootView as the loading footer.
		footView = View.inflate(GroupInfoActivity.this, R.layout.footview_loading, null);

	}

	/**
	 * Blurs the part of bkg behind the view into the view's background. The overlay is 1/8 size,
	 * so a 720x400 view gives 90x50. The translate and scale bring the view's area of bkg to the
	 * overlay's origin before a radius-2 FastBlur. setBackground needs API 16, hence the
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void blur(Bitmap bkg, ImageView view) {
		long startMs = System.currentTimeMillis();
		float radius = 2;
		float scaleFactor = 8;

		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	private void addFootView(PullToRefreshListView plv, View footView) {
		ListView lv = plv.getRefreshableView();
		// Adds only when the list holds exactly one footer, so repeat calls don't stack the
		// loading footer.
		if (lv.getFooterViewsCount() == 1) {
			lv.addFooterView(footView);
		}
	}

	private void removeFootView(PullToRefreshListView plv, View footView) {
		ListView lv = plv.getRefreshableView();
		// Removes only when more than one footer is present, leaving the list's single base footer
		// in place.
		if (lv.getFooterViewsCount() > 1) {
			lv.removeFooterView(footView);
		}
	}

	/**
	 * Does nothing when the request matches the current state, so repeat calls from tab changes
	 * don't replay the animation.
	 */
	public void switchPublishShow(Boolean isShow) {

		if (isShow && !isShowPublish) {
			Animation anim = AnimationUtils.loadAnimation(GroupInfoActivity.this, R.anim.anim_publish_visible);
			ll_publish_btn.setAnimation(anim);
			ll_publish_btn.setVisibility(View.VISIBLE);
			isShowPublish = true;
		} else if (!isShow && isShowPublish) {
			Animation anim = AnimationUtils.loadAnimation(GroupInfoActivity.this, R.anim.anim_publish_gone);
			ll_publish_btn.setAnimation(anim);
			ll_publish_btn.setVisibility(View.GONE);
			isShowPublish = false;
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
			//如果是当前页
			if (viewPager.getCurrentItem() == pagePosition) {
				if (headerScrollSize == 0 && reLocation) {
					reLocation = false;
				} else {
					reLocation = false;
					int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
					if (NEED_RELAYOUT) {
						headerTop = scrollY;
						// Posted so the layout runs after the current pass; headerTop is read when
						// it runs, so the latest offset is used.
						ll_group_header.post(new Runnable() {
							@Override
							public void run() {
								Logger.show("Main", "scorry1========"+headerTop);
								ll_group_header.layout(0, headerTop, ll_group_header.getWidth(),
										headerTop + ll_group_header.getHeight());
							}
						});
					} else {
						ViewHelper.setTranslationY(ll_group_header, scrollY);
					}
				}
			}
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition ) {
		if (viewPager.getCurrentItem() == pagePosition) {
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				ll_group_header.post(new Runnable() {
					@Override
					public void run() {
						Logger.show("Main", "scorry="+-headerScrollSize);
						ll_group_header.layout(0, -headerScrollSize, ll_group_header.getWidth(),
								-headerScrollSize + ll_group_header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(ll_group_header, -value);
			}
		}
	}

	/**
	 * Estimates how far the list has scrolled, returning 0 with no children. At position 0 it is
	 * -top plus headerScrollSize; at position 1 it is -top. Further down it assumes every row is
	 * as tall as the first visible one: position 4 with top -30, row height 200 and headerHeight
	 * 400 gives 30 + 2*200 + 400 = 830.
	 */
	public int getScrollY(AbsListView view) {
		int top = 0; // 第一个可见item的top
		int firstVisibleItemPosition = 0; // 第一个可见的item

		int result = 0;

		View firstVisiableChildView = view.getChildAt(0);
		if (firstVisiableChildView != null) {
			top = firstVisiableChildView.getTop();
			firstVisibleItemPosition = view.getFirstVisiblePosition();

			if (firstVisibleItemPosition == 0) {
				result = -top + headerScrollSize;
			} else if (firstVisibleItemPosition == 1) {
				result = -top;
			} else {
				// 按首个可见子项高度估算已滑过的条目，再加上头部高度
				result = -top + (firstVisibleItemPosition - 2) * firstVisiableChildView.getHeight() + headerHeight;
			}
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		// The publish and manage screens are opened for a result, and their request codes are
		// handled in onActivityResult.
		switch (v.getId()) {
			case R.id.ll_publish_btn:          //发布图文活动
				Intent intent = new Intent(this,AlbumManageActivity.class);
				intent.putExtra("groupId",groupId);
				startActivityForResult(intent, CommonConstants.REQ_ALBUM_MANAGE);
				break;
			case R.id.titlebar_iv_left:
				finish();
				break;
			case R.id.titlebar_iv_right://弹出菜单栏（群成员可显示）
				Intent groupManageIntent = new Intent(this, GroupManageActivity.class);
				startActivityForResult(groupManageIntent, CommonConstants.REQ_GROUP_MANAGE);
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_group_infos:
				groupController.showFragments(0);
				viewPager.setCurrentItem(0);
				switchPublishShow(true);
				break;
			case R.id.rb_group_users:
				groupController.showFragments(1);
				viewPager.setCurrentItem(1);
				switchPublishShow(false);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller singleton that was created with this activity in onCreate.
		GroupFragmentController.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  // 获取处理子Activity返回的结果。
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==CommonConstants.REQ_GROUP_MANAGE && resultCode == RESULT_OK){
			// A missing extra gives 0, which matches no case, so nothing happens.
			int tag = data.getIntExtra("reqCode", 0);
			switch (tag){
				case 1:// 删除群或退群
					Message del_msg = new Message();
					Bundle del_data = new Bundle();
					del_data.putSerializable("groupItem", groupInfo);
					del_data.putInt("What", 17);
					del_msg.setData(del_data);
					// The message is sent before finish so the handler gets the group even as this
					// screen closes.
					mHandler.sendMessage(del_msg);
					finish();
					break;
				case 2:// 修改群名称
					String gName = data.getStringExtra("reqDATA");
					groupInfo.setGname(gName);
					titlebar_tv.setText(gName);

					Message alert_msg = new Message();
					Bundle alert_data = new Bundle();
					alert_data.putSerializable("groupItem", groupInfo);
					alert_data.putInt("What", 18);
					alert_msg.setData(alert_data);
					mHandler.sendMessage(alert_msg);
					break;
			}
		}

		//发布状态返回
		if(requestCode==CommonConstants.REQ_ALBUM_MANAGE && resultCode == RESULT_OK){
			((FragmentGroupInfos)groupController.getFragment(0)).updateSingleStatus(application.getCurStatus());  //单独更新新增项
		}

		//评论状态同步更新
		if(requestCode==CommonConstants.REQ_COMMENT_UPDATE && resultCode == RESULT_OK){
			((FragmentGroupInfos)groupController.getFragment(0)).updateComment();
		}

		//删除状态
		if (requestCode == 4104 && resultCode == RESULT_OK) {
			// The "reqDATA" extra is the id handed to the posts page's deleteStatus.
			String eid = data.getStringExtra("reqDATA");
			((FragmentGroupInfos)groupController.getFragment(0)).deleteStatus(eid);
		}
	}

	public void onResume() {
		super.onResume();
		// Umeng session timing needs onResume and onPause paired in every activity, as here.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
