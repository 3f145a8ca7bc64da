/*
 * Day-sign variant of the local picker: it swaps in the day-sign adapter, which gets mHandler for
 * its messages, and on confirm hands the first selected path to DaySignEditActivity.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageDaySignAdapter;
import com.github.telraren.yinian.constants.SelectedImg;

/**
 * 一日一记选图：只选一张，交给DaySignEditActivity
 */
public class LocalDaysignManageActivity extends LocalManageActivity
{

	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalManageDaySignAdapter(this, mImgs, R.layout.yn_album_grid_item, this, mHandler);
	}

	// 已打开的编辑页靠广播换图，再移到前台；未打开时带图打开
	@Override
	protected void onSure()
	{
		// onClick calls onSure only when at least one image is selected, so get(0) is available.
		String path = SelectedImg.mSelectedImage.get(0);
		sendBroadcast(new Intent("updateDaysignPic").putExtra("imagelocal", path));
		startActivity(new Intent(this, DaySignEditActivity.class).putExtra("imagelocal", path)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		finish();
	}
}
