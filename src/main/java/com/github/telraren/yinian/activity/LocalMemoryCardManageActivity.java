/*
 * Memory-card variant of the local picker with its own layout and adapter; it keeps the current
 * selection when opened with the MemoryCardPicActivity flag, and confirming brings
 * MemoryCardEditActivity forward with IstoSync passed through.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalManageAdapter2;

/**
 * 记录卡片选图：选好的图片交给MemoryCardEditActivity
 */
public class LocalMemoryCardManageActivity extends LocalManageActivity
{

	@Override
	protected int getLayoutId()
	{
		return R.layout.yn_activity_local_memory_card_manage;
	}

	// MemoryCardPicActivity加图时带此标记
	@Override
	protected boolean isAddMore()
	{
		return getIntent().getBooleanExtra(MemoryCardPicActivity.class.getName(), false);
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalManageAdapter2(this, mImgs, R.layout.yn_album_grid_item, this, mHandler);
	}

	// 编辑页已打开时移到前台，由其onNewIntent刷新图片
	@Override
	protected void onSure()
	{
		// IstoSync is copied from the incoming intent, default false, so the editor gets the value
		// this page was opened with; the picker itself stays open here.
		startActivity(new Intent(this, MemoryCardEditActivity.class)
				.putExtra("IstoSync", getIntent().getBooleanExtra("IstoSync", false))
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
