/*
 * Shows one folder's images as a selectable grid, like the album screen it mirrors. On upload it
 * either returns to ChoosePicActivity or, for product 2, crops at least 16 chosen images to
 * squares and opens the lomo screen. The selection lives in static SelectedImg lists shared across
 * screens. onDestroy does not clear the selection, so onCreate shows the count left from an
 * earlier visit. A one-shot "isReplace" flag and a "ChoosePicActivity" string in the shared
 * preferences of the same name pass state in from the choosing screen; each is reset after it is
 * read.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalAlbumSelectAdapter3;
import com.github.telraren.yinian.bean.YNFileComparator;
import com.github.telraren.yinian.bean.YNFileInfo;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LocalAlbumActivity3 extends BaseActivity implements View.OnClickListener
{

	private List<String> mImgs;

	private RelativeLayout rl_pop_top;
	private GridView mGirdView;
	private LocalAlbumSelectAdapter3 mAdapter;
	private TextView mPreview;
	private TextView mUpLoad;

	
	
	
    private File mTempDir;	

	private File mImgDir;
	private int mPicsSize;
	private int totalCount;
	private int mScreenHeight;
	private List<YNImageFloder> mImageFloders = new ArrayList<YNImageFloder>();
	
	private String imagelocal;
	private ProgressDialog mProgressDialog;

	/**
	 * The receiver is registered before the layout is set so that onDestroy can unregister it.
	 * initView must run before initSelected, which sets the adapter on the grid that initView
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		registerBoradcastReceiver();
		setContentView(R.layout.yn_activity_local_album);
		mScreenHeight = DisplayUtils.getScreenHeightPixels(this);

		mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");		
		
		initView();
		YNImageFloder floder = (YNImageFloder) getIntent().getSerializableExtra(
				LocalAlbumActivity3.class.getSimpleName());
		initSelected(floder);
		
		// The selection survives earlier visits, because onDestroy here leaves it alone. The
		// labels therefore start with the current count; for example, 5 still selected gives
		// "上传(5)".
		if(SelectedImg.mSelectedImage.size() > 0){
			setSureCount(SelectedImg.mSelectedImage.size());
		}

	}




	private void initView()
	{
		mUpLoad = (TextView) findViewById(R.id.btn_album_manage_sure);
		mGirdView = (GridView) findViewById(R.id.gv_album_gridView);
		mPreview = (TextView) findViewById(R.id.btn_album_manage_preview);
		
		findViewById(R.id.timegood_back).setOnClickListener(this);
		mUpLoad.setOnClickListener(this);
		mPreview.setOnClickListener(this);
	}

	/**
	 * 0 gives "" and 7 gives "(7)", so no brackets appear while nothing is selected.
	 */
	private String switchSure(int num)
	{
		if(num==0){
			return "";
		}
		return "(" + num + ")";
	}

	
	//调试用
	private void printMessage(ExifInterface exif){
		String log =
		"============================\n" +
			    exif.getAttribute(exif.TAG_GPS_LATITUDE) + "\n" +
			    exif.getAttribute(exif.TAG_GPS_LONGITUDE) + "\n" +
			    exif.getAttribute(exif.TAG_MAKE) + "\n" +
			    exif.getAttribute(exif.TAG_MODEL) + "\n" +
			    exif.getAttribute(exif.TAG_ORIENTATION) + "\n" +
			    exif.getAttribute(exif.TAG_DATETIME) + "\n" +
			    exif.getAttribute(exif.TAG_GPS_LATITUDE_REF) + "\n" +
			    exif.getAttribute(exif.TAG_GPS_LONGITUDE_REF) + "\n" +
			    exif.getAttribute(exif.TAG_GPS_PROCESSING_METHOD) + "\n" +
			    exif.getAttribute(exif.TAG_IMAGE_LENGTH) + "\n" +
			    exif.getAttribute(exif.TAG_IMAGE_WIDTH);
		
		System.out.println(log);
	}
	
	/**
	 * Lists the jpg/jpeg/png files directly inside the folder, in any letter case, with GPS from
	 * EXIF (0.0/0.0 when it is absent or can't be read). The files are sorted with
	 * YNFileComparator, and their names go to LocalAlbumSelectAdapter3 along with the directory's
	 * absolute path.
	 */
	public void initSelected(final YNImageFloder floder)
	{
		mImgDir=new File(floder.getDir());	
		
		ArrayList<YNFileInfo> fileList = new ArrayList<YNFileInfo>();
		File[] listFiles = mImgDir.listFiles(new FileFilter() {
			
			public boolean accept(File pathname) {
				String lowerCaseFilename = pathname.getName().toLowerCase();
				if (lowerCaseFilename.endsWith(".jpg") || lowerCaseFilename.endsWith(".png") || lowerCaseFilename.endsWith(".jpeg")) {
					return true;
				}
				return false;
			}
		});
		
		for (int i = 0; i < listFiles.length; i++) {
			File mimg = listFiles[i];
			String imgpath = mimg.getPath();
			
			double latInfo = 0.0;
			double longInfo = 0.0;
			float[] latlonFloats = new float[2];
			
			try {
				ExifInterface exifInfo = new ExifInterface(imgpath);
				exifInfo.getAttribute(ExifInterface.TAG_DATETIME);
				exifInfo.getLatLong(latlonFloats);
				latInfo = latlonFloats[0];
				longInfo = latlonFloats[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			YNFileInfo mnFileInfo = new YNFileInfo();
			mnFileInfo.setName(mimg.getName());
			mnFileInfo.setPath(mimg.getPath());
			mnFileInfo.setLatitude(latInfo);
			mnFileInfo.setLongitude(longInfo);
			mnFileInfo.setLastModified(mimg.lastModified());
			fileList.add(mnFileInfo);
		}
		
		Collections.sort(fileList, new YNFileComparator());
		List<String> tempList = new ArrayList<String>();
		for (int j = 0; j < fileList.size(); j++) {
			tempList.add(fileList.get(j).getName());
		}
		mImgs = tempList;
		Log.d("yuhao", "mImgs" + mImgs);

		// "isReplace" defaults to false when it was never written. It is read before the adapter
		// is built so that the adapter gets the value set by the screen that opened this one.
		SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
		boolean isReplace = sp.getBoolean("isReplace", false);
		
		mAdapter = new LocalAlbumSelectAdapter3(this, mImgs,
				R.layout.yn_album_grid_item, mImgDir.getAbsolutePath(),this,isReplace);
		mGirdView.setAdapter(mAdapter);
		// The flag is reset straight after it is used, so it affects only this one opening. commit
		// writes it synchronously before the method returns.
		final SharedPreferences.Editor shareLocalNum = sp.edit();
		shareLocalNum.putBoolean("isReplace", false);
		shareLocalNum.commit();
		
	}

	/**
	 * Writes the same count into both labels.
	 */
	public void setSureCount(int count)
	{
		mUpLoad.setText("上传" + switchSure(count));
		mPreview.setText("预览" + switchSure(count));
	}

	
	public void onClick(View v)
	{
		// The selection is the shared static list, which the adapter and the preview screen also
		// change.
		List<String> mSelectedImage =   SelectedImg.mSelectedImage;
		String[] images = mSelectedImage.toArray(new String[mSelectedImage
				.size()]);
		switch (v.getId()){
		case R.id.timegood_back:
			finish();
			break;

		case R.id.btn_album_manage_preview:
			//预览
			if (SelectedImg.mSelectedImage.size() <= 0)
			{
				showToast("请选择相片后再预览");
				break;
			}
			Intent topreview=new Intent(LocalAlbumActivity3.this,PreviewActivity.class);
			startActivity(topreview);
			break;
		case R.id.btn_album_manage_sure://上传
			if(SelectedImg.mSelectedImage.size() <= 0){
				showToast("请选择相片后再上传");
				break;
			}
			Uri imageuri=Uri.parse("file://"+mSelectedImage.get(0));
			// A non-null "ChoosePicActivity" string means this screen was opened from the choosing
			// flow. It is cleared before ChoosePicActivity is started again with the "local3"
			// extra, so the next upload does not take this path.
			SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
			String local3 = sp.getString("ChoosePicActivity",null);
			if(local3 != null){
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("ChoosePicActivity", null);
				edit.commit();
				startActivity(new Intent(this,ChoosePicActivity.class).putExtra("local3", "local3"));
				finish();
			}
			// Checks the local3 value read before it was cleared. Product 2 needs at least 16
			// images: 15 selected shows the toast, while 16 or more start cropping on a worker
			// thread behind a progress dialog.
			if(MainActivity.goodsid==2&&local3 == null){
				if (SelectedImg.mSelectedImage.size() < 16) {
					showToast("请选16张图片后再上传");
					break;
				}else{
					mProgressDialog = ProgressDialog.show(this, "", "");
					new Thread(new Runnable() {
						@Override
						public void run() {
							cropPic();
						}
					}).start();
				}
			}
			break;

		}
	}
	
	
	//裁剪图片
	private void cropPic (){
		for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
			Bitmap tempBitmap;
			if(!SelectedImg.mSelectedImage.get(i).startsWith("http://")){
				tempBitmap = returnBitmap(SelectedImg.mSelectedImage.get(i));
			}else{
				String localPath = SelectedImg.seleBitmap.get(SelectedImg.mSelectedImage.get(i));
				tempBitmap = returnBitmap(localPath);
			}
			// An entry that can't be decoded, or an http entry with no local path in the map,
			// gives null and is skipped. The result can then hold fewer bitmaps than were
			// selected.
			if (tempBitmap == null) {
				continue;
			}
			
			int width = tempBitmap.getWidth();
			int height= tempBitmap.getHeight();
			int cropwidth,cropheight;
			// The square's side is the shorter edge: a decoded 1000x600 bitmap gives a 600x600
			// crop from (0,0), and 600x1000 gives the same.
			if(width >= height){
				cropwidth = height;
				cropheight = height;
			}else{
				cropwidth = width;
				cropheight = width;
			}
			Bitmap bitLomo = Bitmap.createBitmap(tempBitmap, 0, 0, cropwidth, cropheight);
			SelectedImg.bitmaplist.add(bitLomo);
		}
		
		// Both selection structures are cleared only after every crop is done, so the lomo screen
		// receives only bitmaplist.
		SelectedImg.mSelectedImage.clear();
		SelectedImg.seleBitmap.clear();
		mProgressDialog.dismiss();
		startActivity(new Intent(this,TimeGoodsLomoActivity.class));
		finish();
	}
	
	/**
	 * Decodes the file at half size in each dimension with 2-byte RGB_565 pixels; for example, a
	 * 4000x3000 photo becomes 2000x1500. BitmapFactory.decodeFile returns null when the file can't
	 * be decoded.
	 */
	private Bitmap returnBitmap (String path){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = false;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		newOpts.inSampleSize = 2;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, newOpts);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// When the photo is cancelled, the placeholder at ImageUtils.imageUriFromCamera is deleted
		// so no empty image is left behind.
		case ImageUtils.REQUEST_CODE_FROM_CAMERA:
			if (resultCode == RESULT_CANCELED) {//取消拍照
				ImageUtils.deleteImageUri(this,ImageUtils.imageUriFromCamera);
			} else {//取拍摄的照片路径
				
				Uri uri = ImageUtils.imageUriFromCamera;
				String camerUrl = ImageUtils.getImageAbsolutePath19(this, uri);
				//声音贺卡
				Intent yinItent=new Intent(this, VoiceCardEditActivity.class).putExtra("imagelocal", camerUrl);;
				
				Uri imageuri=Uri.parse("file:///"+camerUrl);
			}
			break;
			
		}
	}

	@Override
	public void onBackPressed()
	{
		 // Clears the shared record of shown images before leaving.
		 AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The selection may have changed elsewhere while this instance was reused, so the labels
		// and the grid are refreshed.
		setSureCount(SelectedImg.mSelectedImage.size());
		 mAdapter.notifyDataSetChanged();
	}

	// / 注册广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
				String action = intent.getAction();
				switch (action)
				{
				case "com.github.telraren.CLOSEALBUM":
					// getInt gives 0 when the extra is missing. Only 1 closes this screen; any
					// other value is ignored here, and the selection is kept either way.
					int isclearselect = intent.getExtras().getInt(
							"isclearselect");
					if (1 == isclearselect)
					{
						finish();
					}
					break;
				case "com.github.telraren.UPDATEUPNUM":
					setSureCount(SelectedImg.mSelectedImage.size());
					break;
				}
		}

	};

	private void clearAll()
	{
		// Empties the shared selection before closing, unlike the plain finish() on the CLOSEALBUM
		// path.
		SelectedImg.mSelectedImage.clear();
		finish();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
		myIntentFilter.addAction("com.github.telraren.UPDATEUPNUM");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Only the shown-image record is cleared; SelectedImg.mSelectedImage is kept for the next
		// visit. The receiver is unregistered to match its registration in onCreate.
		AnimateFirstDisplayListener.displayedImages.clear();
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	//友盟统计
	@Override
	public void onResume()
	{
		// The page start is paired with the page end in onPause, under the same simple class name.
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 图片显示的设置
	 *
	 */
	 public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	        /**
	         * Static and synchronized, so loader callbacks and the activity's clear calls share
	         * one list.
	         */
	        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	        /**
	         * Adds a URI only on its first successful load; a null bitmap leaves the list as it
	         * is.
	         */
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            if (loadedImage != null) {
	                ImageView imageView = (ImageView) view;
	                boolean firstDisplay = !displayedImages.contains(imageUri);
	                if (firstDisplay) {
	                    displayedImages.add(imageUri);
	                }
	            }
	        }
	    }
}
