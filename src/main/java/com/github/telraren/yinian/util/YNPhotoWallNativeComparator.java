/*
 * Orders YNPhotoWallNative items by getTime descending, because rhs is compared against lhs, so
 * the latest come first.
 */
package com.github.telraren.yinian.util;

import com.github.telraren.yinian.bean.YNPhotoWallNative;

import java.util.Comparator;

/**
 * <p>YNPhotoWallNativeComparator</p>
 */
public class YNPhotoWallNativeComparator  implements Comparator<YNPhotoWallNative> {


	@Override
	public int compare(YNPhotoWallNative lhs, YNPhotoWallNative rhs) {
		return rhs.getTime().compareTo(lhs.getTime());
	}

}
