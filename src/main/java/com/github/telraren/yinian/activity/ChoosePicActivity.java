/*
 * Shows one image from the shared SelectedImg lists and lets the user replace it, either by
 * cropping it with the system crop action or by picking another image in TimeGoodsAlbumActivity,
 * which comes back here with the "local3" extra. The static lists SelectedImg.bitmaplist and
 * SelectedImg.choosepic hold the working set and are edited in place. The index being edited is
 * saved in the "position" preferences, because later launches read it back from there. The first
 * launch copies both lists into backup lists, so the back button can undo the edits, while the
 * confirm button keeps them.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChoosePicActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_choose_pic;
	private ImageView timegood_back;
	private TextView tv_sure;
	private ImageView iv_choose;
	/**
	 * Index into SelectedImg.bitmaplist and choosepic of the entry being replaced, reloaded from
	 * preferences on non-first launches.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pic);
		iv_choose_pic = (ImageView) findViewById(R.id.iv_choose_pic);
		timegood_back = (ImageView) findViewById(R.id.timegood_back);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);

		timegood_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		iv_choose.setOnClickListener(this);
		iv_choose_pic.setOnClickListener(this);

		Intent intent = getIntent();
		// First-entry branch: taken when neither "local3" nor "back" is present and position is
		// not negative; a missing position defaults to 0 and also lands here.
		if (intent.getIntExtra("position", 0) >= 0 && intent.getStringExtra("local3") == null && intent.getStringExtra("back") == null) {
			SelectedImg.bitmapListBackup.clear();
			SelectedImg.choosePicBackup.clear();
			position = intent.getIntExtra("position", 0);
			Log.d("yuhao", "onCreate_positionsss=" + position);
			// Saved with a synchronous commit so that the instance relaunched after the album
			// pick, or by "back", reads the same index.
			SharedPreferences sp = getSharedPreferences("position", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("position", position);
			edit.commit();
			iv_choose_pic.setImageBitmap(SelectedImg.bitmaplist.get(position));
			// Snapshot of both lists, index for index, which the timegood_back handler restores
			// from.
			for (int i = 0; i < SelectedImg.bitmaplist.size(); i++) {
				SelectedImg.bitmapListBackup.add(SelectedImg.bitmaplist.get(i));
				SelectedImg.choosePicBackup.add(SelectedImg.choosepic.get(i));
			}
		} else if (TextUtils.equals(intent.getStringExtra("local3"), "local3")) {
			select();
		} else {
			// Any other launch (such as "back") only redisplays the stored entry and leaves the
			// backups untouched.
			position = getSharedPreferences("position", MODE_PRIVATE).getInt("position", 0);
			Log.d("yuhao", "onCreate_position=" + position);
			iv_choose_pic.setImageBitmap(SelectedImg.bitmaplist.get(position));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 回传照片
	 */
	private void select() {
		Bitmap bitmap = null;
		if (!SelectedImg.mSelectedImage.get(0).startsWith("http://")) {
			bitmap = returnBitmap(SelectedImg.mSelectedImage.get(0));
		} else {
			bitmap = returnBitmap(SelectedImg.seleBitmap.get(SelectedImg.mSelectedImage.get(0)));
		}
		
		/*将宽和高中较小的作为正方形的边长*/
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		int cropheight = 0;
		int cropwidth = 0;
		// Example: 800x600 gives a 600x600 square, and 480x640 gives 480x480.
		if (width >= height) {
			cropwidth = height;
			cropheight = height;
		} else {
			cropwidth = width;
			cropheight = width;
		}
		
		/*下面第二个参数和第三个参数：设置裁剪时的原点坐标*/
		
		//从图中截取正方形部分
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropwidth, cropheight);
		iv_choose_pic.setImageBitmap(cropBitmap);
		// The list is rebuilt at the same length with only the entry at the stored position
		// swapped; if the position is past the end, nothing is swapped.
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < SelectedImg.bitmaplist.size(); i++) {
			list.add(SelectedImg.bitmaplist.get(i));
		}
		SelectedImg.bitmaplist.clear();
		position = getSharedPreferences("position", MODE_PRIVATE).getInt("position", 0);
		Log.d("yuhao", "position=" + position);
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				SelectedImg.bitmaplist.add(cropBitmap);
			} else {
				SelectedImg.bitmaplist.add(list.get(i));
			}
		}

		// The path list gets the same swap, so choosepic and bitmaplist stay aligned index for
		// index.
		List<String> listChoose = new ArrayList<String>();
		for (int i = 0; i < SelectedImg.choosepic.size(); i++) {
			listChoose.add(SelectedImg.choosepic.get(i));
		}
		SelectedImg.choosepic.clear();
		for (int i = 0; i < listChoose.size(); i++) {
			if (i == position) {
				SelectedImg.choosepic.add(SelectedImg.mSelectedImage.get(0));
			} else {
				SelectedImg.choosepic.add(listChoose.get(i));
			}
		}
		// Cleared so that a later pass does not reuse this selection.
		SelectedImg.mSelectedImage.clear();
	}

	/**
	 * 改变相册图片的尺寸
	 */
	private Bitmap returnBitmap(String img) {
		// Decodes at half width and half height (a quarter of the pixels) in RGB_565 at 2 bytes
		// per pixel; for example, 4000x3000 becomes 2000x1500.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		newOpts.inSampleSize = 2;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(img, newOpts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timegood_back:
			// Restores both lists from the snapshot taken on first entry, then empties the
			// snapshot.
			SelectedImg.bitmaplist.clear();
			SelectedImg.choosepic.clear();
			for (int i = 0; i < SelectedImg.bitmapListBackup.size(); i++) {
				SelectedImg.bitmaplist.add(SelectedImg.bitmapListBackup.get(i));
				SelectedImg.choosepic.add(SelectedImg.choosePicBackup.get(i));
			}
			SelectedImg.choosePicBackup.clear();
			SelectedImg.bitmapListBackup.clear();
			startActivity(new Intent(this, TimeGoodsLomoActivity.class));
			finish();
			break;
		case R.id.tv_sure:
			// Confirm keeps whatever replacements were written into the shared lists.
			startActivity(new Intent(this, TimeGoodsLomoActivity.class));
			finish();
			break;
		case R.id.iv_choose_pic:
			Log.d("yuhao", "position=" + position);
			Log.d("yuhao", "SelectedImg.choosepic.get(position)="
					+ SelectedImg.choosepic.get(position));
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			if (SelectedImg.choosepic.get(position).startsWith("http://")) {
				intent.setDataAndType(Uri.parse(SelectedImg.choosepic.get(position)), "image/*");
			} else {
				intent.setDataAndType(Uri.parse("file://" + SelectedImg.choosepic.get(position)), "image/*");
			}

			// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1000);
			intent.putExtra("aspectY", 1001);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			// Asks the crop activity to return the bitmap in the "data" extra, which
			// onActivityResult reads under request code 200.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 200);
			break;
		case R.id.iv_choose:
			// Stores a marker string and isReplace=true in the "ChoosePicActivity" preferences
			// before opening the album.
			SharedPreferences sp = getSharedPreferences("ChoosePicActivity", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("ChoosePicActivity", "ChoosePicActivity");
			edit.putBoolean("isReplace", true);
			edit.commit();
			startActivity(new Intent(this, TimeGoodsAlbumActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Swaps the cropped bitmap in at the stored position; unlike select(), choosepic is left
		// unchanged here.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
				iv_choose_pic.setImageBitmap(bmap);
				List<Bitmap> list = new ArrayList<Bitmap>();
				for (int i = 0; i < SelectedImg.bitmaplist.size(); i++) {
					list.add(SelectedImg.bitmaplist.get(i));
				}
				SelectedImg.bitmaplist.clear();
				position = getSharedPreferences("position", MODE_PRIVATE).getInt("position", 0);
				Log.d("yuhao", "position=" + position);
				for (int j = 0; j < list.size(); j++) {
					if (j == position) {
						SelectedImg.bitmaplist.add(bmap);
					} else {
						SelectedImg.bitmaplist.add(list.get(j));
					}
				}
				SelectedImg.mSelectedImage.clear();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Log.d("yuhao", "onDestroy---sss");
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Umeng page timing is keyed by the class simple name; onPageStart and onPageEnd are
		// paired across onResume and onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
