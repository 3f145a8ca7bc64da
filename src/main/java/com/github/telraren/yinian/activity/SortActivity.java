/*
 * Lets the user reorder the album list by long-press dragging rows in a RecyclerView. The list
 * comes from YNSingleton, and SortAdapter binds each album's icon and name. SortCallBack forwards
 * ItemTouchHelper gestures to the adapter through the ItemTouchHelperAdapter interface. A one-time
 * Snackbar tip appears shortly after startup until the user taps its action. When a skin package
 * is loaded, onResume recolors the toolbar from it.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SolidRVBaseAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.SnackBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

public class SortActivity extends BaseActivity implements ISkinUpdate {
	
	private List<YNAlbum> mList;
	private RecyclerView mRecyclerView;
	private SortAdapter mAdapter;
	private ItemTouchHelper mItemTouchHelper;
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yn_activity_sort);
		// The activity is added here and removed in onDestroy, so the application list holds it
		// from creation until destruction.
		BaseApplication.getInstance().mActivitys.add(this);
		initView();
	}


	private void initView() {
		mList = YNSingleton.getInstance().getAlbumList();
		mToolbar = (Toolbar) findViewById(R.id.sort_toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_return);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_sort_album);
		mAdapter = new SortAdapter(this, mList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);

		// The callback reaches the adapter only through ItemTouchHelperAdapter, so drag steps land
		// in SortAdapter's onItemMove.
		ItemTouchHelper.Callback callback = new SortCallBack(mAdapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		
		// Deferred by 100 ms so that showTips runs after onCreate has returned rather than during
		// layout setup.
		mRecyclerView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showTips();
			}
		}, 100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Contract between the gesture callback and the adapter. onItemMove reorders the data for one
	 * drag step, and onItemDismiss removes one row.
	 */
	public interface ItemTouchHelperAdapter {
		void onItemMove(int fromPosition, int toPosition);
		void onItemDismiss(int position);
	}
	
	
	public class SortCallBack extends ItemTouchHelper.Callback {
		
		private ItemTouchHelperAdapter adapter = null;
		
		public SortCallBack(ItemTouchHelperAdapter adapter) {
			this.adapter = adapter;
		}
		
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Up and down are the drag directions for this vertical list. Swipe directions are
			// declared, but with isItemViewSwipeEnabled returning false, a touch swipe does not
			// start.
			int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
			int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

			// Returning true tells ItemTouchHelper the move was applied, so it keeps reporting
			// steps as the row passes further neighbors.
			adapter.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			adapter.onItemDismiss(viewHolder.getAdapterPosition());
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}
	}
	
	
	public class SortAdapter extends SolidRVBaseAdapter<YNAlbum> implements ItemTouchHelperAdapter{

		@Override
		public int getItemLayoutID(int viewType) {
			return R.layout.item_sort;
		}

		public SortAdapter(Context context, List<YNAlbum> beans) {
			super(context, beans);
		}

		@Override
		protected void onBindDataToView(SolidCommonViewHolder holder, YNAlbum bean, int position) {
			holder.setImage(R.id.iv_icon, R.drawable.icon_sort_item);
			holder.setText(R.id.tv_name, bean.getGname());
		}

		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			// ItemTouchHelper reports one step each time the dragged row crosses a neighbor, so
			// swapping the pair walks the item along. For example, dragging A from 0 to 2 in
			// [A,B,C] gives (0,1) → [B,A,C], then (1,2) → [B,C,A].
			Collections.swap(mBeans, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
		}

		@Override
		protected void onItemLongClick(int position) {
			super.onItemLongClick(position);
			// Gives a 100 ms vibration as feedback for the long press that begins a drag.
			Vibrator vibrator = (Vibrator) SortActivity.this.getSystemService
					(VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}

		@Override
		public void onItemDismiss(int position) {
			// Removes the entry from the adapter's list and animates its removal. The position
			// must be current, which getAdapterPosition in onSwiped supplies.
			mBeans.remove(position);
			notifyItemRemoved(position);
		}
		
	}
	
	private SharedPreferences sp_data;
	private void showTips(){
		sp_data = application.getSp_data();
		// A missing key reads as true, so the tip keeps showing until the user taps the Snackbar
		// action, which stores false. Dismissing the tip any other way means it shows again next
		// time.
		boolean isFirst = sp_data.getBoolean(getString(R.string.SHOW_SORT), true);
		if (isFirst) {
			SnackBarUtils.makeLong(mRecyclerView, "长按条目进行拖拽排序").show("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sp_data.edit().putBoolean(getString(R.string.SHOW_SORT), false).commit();
				}
			});
		}
	}
	
	@Override
	public void updateTheme() {
		// Drawables and colors are looked up by name in the skin package's resources. If a name is
		// absent, the lookup throws; the exception is caught, and the toolbar keeps whatever it
		// already showed.
		if(mToolbar!=null){
			try {
				Resources mResource = SkinPackageManager.getInstance(SortActivity.this).mResources;
				mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
				mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
				mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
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
		Resources mResources = SkinPackageManager.getInstance(SortActivity.this).mResources;
		//如果没有加载皮肤包，则不更新皮肤
		if(mResources!=null){
			updateTheme();
		}
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
