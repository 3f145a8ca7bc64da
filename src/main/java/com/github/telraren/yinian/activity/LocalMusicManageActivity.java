/*
 * Music-album variant of the local picker: its adapter sees the scanned paths with the leading
 * character removed and an empty folder, and confirming only closes this page.
 */
package com.github.telraren.yinian.activity;

import android.widget.BaseAdapter;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalMusicManageAdapter;

import java.util.AbstractList;

/**
 * 音乐相册选图：SwitchPhotoActivity以REORDER_TO_FRONT打开，已选的图片留在SelectedImg.mSelectedImage，确定后回到那页。
 */
public class LocalMusicManageActivity extends LocalManageActivity
{

	// 适配器取某文件夹下的文件名：媒体库给的完整路径即根目录下的名字
	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalMusicManageAdapter(this, new AbstractList<String>() {
			@Override
			public String get(int index) {
				// substring(1) drops the leading slash, e.g. "/storage/a.jpg" becomes
				// "storage/a.jpg"; reads go straight to mImgs, so the view follows each scan
				// without copying.
				return mImgs.get(index).substring(1);
			}

			@Override
			public int size() {
				return mImgs.size();
			}
		}, R.layout.yn_album_grid_item, "", this);
	}

	@Override
	protected void onSure()
	{
		finish();
	}
}
