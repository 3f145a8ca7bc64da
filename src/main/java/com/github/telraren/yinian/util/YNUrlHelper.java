/*
 * Builds QiniuImageLoader URLs for stored image keys, one method per display context. Most methods
 * choose WebP on KitKat and above and JPEG below. They then size the image from a dimension
 * resource or the screen width, optionally add a centre crop or blur, and finish with
 * createQiniuUrl. getStatusUrl always uses JPEG on Redmi devices, and getTimeCardUrl skips the
 * loader and appends a width suffix to the string it is given.
 */
package com.github.telraren.yinian.util;

import android.content.Context;
import android.os.Build;

import com.github.telraren.yinian.R;
import com.liulishuo.qiniuimageloader.QiniuImageLoader;

/**
 * <p>YNUrlHelper</p>
 * 
 */
public class YNUrlHelper {

	/**
	 * @return
	 */
	public static boolean isKitkatUp() {
		// True from API 19 up; the URL builders use this to choose WebP over JPEG.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getHomeImgUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		re.wR(R.dimen.hw_home_full_width);
		return re.createQiniuUrl();
	}
	
	public static String getStatusBlur(Context con,String key){
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		// 高斯模糊: 半径20, 方差10
		re.screenW().addOpBlur(20,10);
		return re.createQiniuUrl();
	}
	
	public static String getStatusUrl(Context con,String key){
		// Redmi devices always get a centre-cropped JPEG sized by hw_status_mi, whatever the API
		// level.
		if(SystemUtils.isRedmi()){
			QiniuImageLoader<String> re = null;
			re = new QiniuImageLoader<String>(con,key).sizeR(R.dimen.hw_status_mi);
			re.formatJpg();
			re.centerCrop();
			return re.createQiniuUrl();
		}else{
			QiniuImageLoader<String> re = null;
			if (isKitkatUp()) {
				// Other devices are sized by hw_status_size and centre-cropped in both branches;
				// only the format follows the API level.
				re = new QiniuImageLoader<String>(con,key).sizeR(R.dimen.hw_status_size).centerCrop().formatWebp();
			} else {
				re = new QiniuImageLoader<String>(con,key).sizeR(R.dimen.hw_status_size).formatJpg();
				re.centerCrop();
			}
			return re.createQiniuUrl();
		}
		
	}
	
	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getSharePhotoUrl(Context con, String key) {
	// Always WebP, without the API level check used by the other methods, at half the screen
	// width.
	return	 new QiniuImageLoader<String>(con,key).halfScreenW().formatWebp().centerCrop().createQiniuUrl();
		
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getWallUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).sizeR(R.dimen.hw_browse_full_width).centerCrop().formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).sizeR(R.dimen.hw_browse_full_width).formatJpg();
			re.centerCrop();
		}
		return re.createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getBrowseBlur(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		// Crops to hw_browse_full_width by hw_timeline_size, then adds the same 20/10 blur as
		// getStatusBlur.
		re.centerCrop().wR(R.dimen.hw_browse_full_width)
		.hR(R.dimen.hw_timeline_size)
		.addOpBlur(20,10);
		
		return re.createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getOfficialUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		re.wR(R.dimen.hw_official_album_width);
		return re.createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getTimeLineUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		
		re.wR(R.dimen.hw_timeline_size);
		return re.createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getTimeCircleUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		if (isKitkatUp()) {
			re = new QiniuImageLoader<String>(con,key).formatWebp();
		} else {
			re = new QiniuImageLoader<String>(con,key).formatJpg();
		}
		// Sized by hw_browse_full_width with no crop.
		return re.sizeR(R.dimen.hw_browse_full_width).createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getAvatarUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		re = new QiniuImageLoader<String>(con,key);
		
		// Avatars are always centre-cropped JPEG at hw_avatar_size.
		return re.sizeR(R.dimen.hw_avatar_size).centerCrop().formatJpg().createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getTodayUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		// Always JPEG, at the same width resource as getOfficialUrl.
		re = new QiniuImageLoader<String>(con,key).formatJpg();
		re.wR(R.dimen.hw_official_album_width);
		return re.createQiniuUrl();
	}

	/**
	 * @param con
	 * @param key
	 * @return
	 */
	public static String getGalleryUrl(Context con, String key) {
		QiniuImageLoader<String> re = null;
		re = new QiniuImageLoader<String>(con,key);
		// Thumbnail at the hw_100_width resource, always JPEG and centre-cropped.
		re.wR(R.dimen.hw_100_width).formatJpg().centerCrop();
		return re.createQiniuUrl();
	}
	
	public static String getTimeCardUrl(String ecard,int w){
		// Appends the suffix straight onto ecard with no separator; e.g. "k?" with w 300 gives
		// "k?imageView2/2/w/300".
		StringBuffer b = new StringBuffer(ecard);
		b.append("imageView2/2/w/");
		b.append(w);
		return b.toString();
	}
}
