/*
 * Time-card variant of the local picker with its own layout and adapter; it keeps the selection
 * when opened with the TimeCardEditActivity flag, and confirming notifies the editor by broadcast
 * and brings TimeCardEditActivity forward with IstoSync passed through.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageAdapter3;

/**
 * 语音图集选图：选好的图片交给TimeCardEditActivity
 */
public class LocalTimeCardManageActivity extends LocalManageActivity
{

	@Override
	protected int getLayoutId()
	{
		return R.layout.yn_activity_local_time_card_manage;
	}

	// 编辑页的加图格（PicRecyViewAdapter）带此标记
	@Override
	protected boolean isAddMore()
	{
		return getIntent().getBooleanExtra(TimeCardEditActivity.class.getName(), false);
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalManageAdapter3(this, mImgs, R.layout.yn_album_grid_item, this, mHandler);
	}

	// 已打开的编辑页靠广播刷新图片，再移到前台
	@Override
	protected void onSure()
	{
		// Sent before the start so an editor already open can reload from the shared selection;
		// the broadcast carries no data.
		sendBroadcast(new Intent("com.github.telraren.UPDATATIMECARDEDITPIC"));
		startActivity(new Intent(this, TimeCardEditActivity.class)
				.putExtra("IstoSync", getIntent().getBooleanExtra("IstoSync", false))
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
