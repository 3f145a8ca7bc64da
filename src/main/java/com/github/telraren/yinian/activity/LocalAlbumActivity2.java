/*
 * Shows the images of one folder as a selectable grid and sends the chosen image on to the next
 * screen. onCreate wires the buttons, reads the folder from the launching intent and lists its
 * image files, sorted, into LocalAlbumSelectAdapter2. The selection lives in the static
 * SelectedImg.mSelectedImage, shared with other screens, so the button counts are refreshed from
 * it on onNewIntent and on the UPDATEUPNUM broadcast. onDestroy clears that selection and the
 * static list of displayed images, and unregisters the receiver that onCreate registered.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.github.telraren.yinian.adapter.LocalAlbumSelectAdapter2;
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

public class LocalAlbumActivity2 extends BaseActivity implements View.OnClickListener
{

	private List<String> mImgs;

	private RelativeLayout rl_pop_top;
	private GridView mGirdView;
	private LocalAlbumSelectAdapter2 mAdapter;
	private TextView mPreview;
	private TextView mUpLoad;

	
	
	
    private File mTempDir;	

	private File mImgDir;
	private int mPicsSize;
	private int totalCount;
	private int mScreenHeight;
	private List<YNImageFloder> mImageFloders = new ArrayList<YNImageFloder>();
	
	private String imagelocal;

	/**
	 * The receiver is registered before anything else so that onDestroy can always unregister it.
	 * initView must run before initSelected, because initSelected sets the adapter on the grid
	 * that initView looks up.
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
		// The folder is passed as a Serializable extra whose key is this class's simple name, so
		// callers must use the same key.
		YNImageFloder floder = (YNImageFloder) getIntent().getSerializableExtra(
				LocalAlbumActivity2.class.getSimpleName());
		initSelected(floder);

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
	 * Builds the count suffix for the button labels: 0 gives "" and 3 gives "(3)", so no brackets
	 * appear while nothing is selected.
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
	 * Builds the grid data from the files directly inside floder's directory, not from subfolders.
	 * Each image's EXIF GPS position and last-modified time go into a YNFileInfo for sorting, and
	 * only the names are kept for the adapter.
	 */
	public void initSelected(final YNImageFloder floder)
	{
		mImgDir=new File(floder.getDir());	
		
		ArrayList<YNFileInfo> fileList = new ArrayList<YNFileInfo>();
		// Matching ignores case, so "IMG.JPG" and "a.Jpeg" are listed but "b.gif" is not.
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
			
			// A photo without GPS data, or one whose EXIF can't be read, keeps 0.0/0.0, and it is
			// still listed.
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
		
		// The order comes from YNFileComparator; only the sorted names go on to the adapter.
		Collections.sort(fileList, new YNFileComparator());
		List<String> tempList = new ArrayList<String>();
		for (int j = 0; j < fileList.size(); j++) {
			tempList.add(fileList.get(j).getName());
		}
		mImgs = tempList;
		Log.d("yuhao", "mImgs" + mImgs);
		// The names are relative, and the directory's absolute path is passed with them. This
		// activity is also passed as the click listener.
		mAdapter = new LocalAlbumSelectAdapter2(this, mImgs,
				R.layout.yn_album_grid_item, mImgDir.getAbsolutePath(),this);
		
		mGirdView.setAdapter(mAdapter);
		
	}

	/**
	 * Writes the same count into both labels; for example, 2 selected gives "上传(2)" and "预览(2)".
	 */
	public void setSureCount(int count)
	{
		mUpLoad.setText("上传" + switchSure(count));
		mPreview.setText("预览" + switchSure(count));
	}

	
	public void onClick(View v)
	{
		// The selection is read from the shared static list, which the adapter and the preview
		// screen also use.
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
			Intent topreview=new Intent(LocalAlbumActivity2.this,PreviewActivity.class);
			startActivity(topreview);
			break;
		case R.id.btn_album_manage_sure://上传
			if(SelectedImg.mSelectedImage.size() <= 0){
				showToast("请选择相片后再上传");
				break;
			}
			Uri imageuri=Uri.parse("file://"+mSelectedImage.get(0));
			// Only the first selected path is passed on, as "goodsPic". goodsid 3 opens the
			// drawing screen and 4 opens the joint screen. For any other value the click does
			// nothing and this screen stays open.
			if(MainActivity.goodsid==3){
					
				
			Intent localTodraw = new Intent(this,
					TimeGoodsDrawActivity.class).putExtra("goodsPic",
							SelectedImg.mSelectedImage.get(0));
					
					startActivity(localTodraw);
					finish();
			}else if(MainActivity.goodsid==4){
				Intent topindex = new Intent(this,
						TimeGoodsJointActivity.class).putExtra("goodsPic",
								SelectedImg.mSelectedImage.get(0));
			startActivity(topindex);
		   finish();
				
			}
			break;

		}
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
		 // Clears the shared record of shown images so the next album opened starts with an empty
		 // list.
		 AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}

	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The selection may have changed on another screen while this instance was reused, so both
		// the labels and the grid are refreshed.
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
					// getInt gives 0 when "isclearselect" is missing. Only the value 1 closes the
					// screen and keeps the selection; any other value also clears the selection.
					int isclearselect = intent.getExtras().getInt(
							"isclearselect");
					if (1 == isclearselect)
					{
						finish();
					} else
					{
						clearAll();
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
		// Both static lists outlive the activity, so they are cleared here; the next album screen
		// then starts with no selection.
		AnimateFirstDisplayListener.displayedImages.clear();
		SelectedImg.mSelectedImage.clear();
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
	         * Static and synchronized, because loader callbacks may add to it while the activity
	         * clears it on back or destroy.
	         */
	        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	        /**
	         * Records each URI the first time its bitmap loads successfully. Failed loads (a null
	         * bitmap) are not recorded.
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
