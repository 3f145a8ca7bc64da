/*
 * Base local photo picker: onCreate sets the layout from getLayoutId, registers a receiver that
 * closes the page on the CLOSEALBUM broadcast, keeps or clears the shared selection by isAddMore,
 * builds the grid adapter from createAdapter and starts a background media store scan. The scan
 * thread hands its paths to mHandler, which refills mImgs and refreshes the grid on the main
 * thread. Confirming with at least one image selected calls onSure; subclasses override some of
 * these four hooks. The selection is the static SelectedImg.mSelectedImage, shared with the
 * editors and re-read in onResume.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageAdapter;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地批量上传：从媒体库选本地照片，已选的放在SelectedImg.mSelectedImage，确定后去发布页。
 * 记录卡片、语音图集的选图页继承本页，只换布局、适配器和确定后的去向。
 */
public class LocalManageActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Backing list for the adapter; only the main thread changes it, through mHandler and
	 * onActivityResult.
	 */
	protected List<String> mImgs = new ArrayList<String>();
	protected BaseAdapter mAdapter;
	private TextView mSure;

	// 0：适配器通知已达选图上限；1：媒体库扫描完成
	protected Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				showToast("最多只能选10000张照片");
				break;
			case 1:
				// Refilled in place rather than reassigned, since the adapter holds this same list
				// object.
				mImgs.clear();
				mImgs.addAll((List<String>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 上传已开始或已放弃，选图页一并关闭
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Matched by the unregister in onDestroy.
		registerReceiver(mBroadcastReceiver, new IntentFilter("com.github.telraren.CLOSEALBUM"));
		// 从编辑页回来加图时保留已选的图片，否则重新选
		if (!isAddMore()) {
			SelectedImg.mSelectedImage.clear();
		}
		mSure = (TextView) findViewById(R.id.btn_local_manage_sure);
		mSure.setOnClickListener(this);
		findViewById(R.id.local_manage_back).setOnClickListener(this);
		// Runs after the layout, mImgs and mHandler exist, which the adapters take as arguments.
		mAdapter = createAdapter();
		((GridView) findViewById(R.id.gv_local_manage)).setAdapter(mAdapter);
		// The grid starts empty and fills when the scan message arrives.
		getImages();
	}

	protected int getLayoutId()
	{
		return R.layout.yn_activity_local_manage;
	}

	// 发布页加图时以REORDER_TO_FRONT打开本页
	protected boolean isAddMore()
	{
		// True only when the starting intent carried REORDER_TO_FRONT.
		return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
	}

	protected BaseAdapter createAdapter()
	{
		return new LocalManageAdapter(this, mImgs, R.layout.yn_album_grid_item, this);
	}

	// 发布页已打开时移到前台，由其onNewIntent刷新图片
	protected void onSure()
	{
		startActivity(new Intent(this, PublishWithLocationActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	public void setSureCount(int count)
	{
		// Zero shows "确定"; a count of 4 shows "确定(4)".
		mSure.setText(count == 0 ? "确定" : "确定(" + count + ")");
	}

	// 后台扫描媒体库中的jpg、png，新的在前
	private void getImages()
	{
		// The query runs off the main thread; results go back through mHandler because views may
		// only change on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> paths = new ArrayList<String>();
				// Only the DATA column, the file path, is read, so index 0 below is that path.
				Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Images.Media.DATA},
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png"},
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				// A null cursor still posts an empty list, so the grid settles empty instead of
				// waiting.
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						paths.add(mCursor.getString(0));
					}
					mCursor.close();
				}
				mHandler.obtainMessage(1, paths).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.local_manage_back:
			finish();
			break;
		case R.id.btn_local_manage_sure:
			if (SelectedImg.mSelectedImage.size() <= 0) {
				showToast("请选择相片");
				break;
			}
			onSure();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImageUtils.REQUEST_CODE_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {//拍好的照片放在最前并选中
				String path = ImageUtils.getImageAbsolutePath19(this, ImageUtils.imageUriFromCamera);
				// A path that cannot be resolved is dropped, so nothing is added or selected.
				if (path != null) {
					// No notify here: onResume runs after this result and refreshes the grid and
					// count.
					mImgs.add(0, path);
					SelectedImg.mSelectedImage.add(path);
				}
			} else {//取消拍照
				ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
			}
		}
	}

	// 编辑页可能删过已选图片，回到前台时按共享的已选列表刷新
	@Override
	protected void onResume()
	{
		super.onResume();
		setSureCount(SelectedImg.mSelectedImage.size());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate; leaving it out would leak the receiver.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
