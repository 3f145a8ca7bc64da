package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageDaySignAdapter;
import com.github.telraren.yinian.constants.SelectedImg;

/**
 * 日签选图：选一张本地照片，用updateDaysignPic广播交给已打开的DaySignEditActivity
 */
public class LocalDaysignManageActivity extends LocalManageActivity
{

	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalManageDaySignAdapter(this, mImgs, R.layout.yn_album_grid_item, this, mHandler);
	}

	@Override
	protected void onSure()
	{
		sendBroadcast(new Intent("updateDaysignPic").putExtra("imagelocal", SelectedImg.mSelectedImage.get(0)));
		finish();
	}
}
