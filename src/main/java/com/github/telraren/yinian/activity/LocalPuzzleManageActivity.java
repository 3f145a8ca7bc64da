/*
 * Puzzle variant of the local picker: its adapter gets mOneHandler, whose every message shows a
 * one-image-only toast, and confirming copies the chosen image into the cache directory, opens
 * PuzzleMakeActivity on the copy and closes.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.adapter.LocalManagePuzzleAdapter;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 拼图选图：从本地照片中选一张，确定后把它的副本交给PuzzleMakeActivity（做完后那页会删掉它拿到的文件）。
 */
public class LocalPuzzleManageActivity extends LocalManageActivity
{

	private Handler mOneHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showToast("只能选择一张图片");
		}
	};

	@Override
	protected BaseAdapter createAdapter()
	{
		return new LocalManagePuzzleAdapter(this, mImgs, R.layout.yn_album_grid_item, this, mOneHandler);
	}

	@Override
	protected void onSure()
	{
		String path = SelectedImg.mSelectedImage.get(0);
		// The name joins "puzzle_", the current millis and the original name, so repeated picks of
		// one file get distinct copies.
		File copy = new File(getCacheDir(), "puzzle_" + System.currentTimeMillis() + new File(path).getName());
		try {
			// java.nio.file.Files needs Android API 26 or newer.
			Files.copy(new File(path).toPath(), copy.toPath());
		} catch (IOException e) {
			// On failure the page stays open with the selection intact.
			showToast("读取图片失败");
			return;
		}
		startActivity(new Intent(this, PuzzleMakeActivity.class).putExtra("imagelocal", copy.getAbsolutePath()));
		finish();
	}
}
