/*
 * Shares image-selection state between screens as static collections declared in an interface.
 * Interface fields are implicitly public, static and final, so every caller sees the same objects.
 * The lists and maps can be filled or cleared but never replaced. They are plain ArrayList and
 * HashMap, which are not synchronized, and nothing here ever empties them, so whoever fills one
 * must also clear it. mSelectedImage is not created here; it refers to the list in the datas
 * package's SelectedImg, so both names see one selection.
 */
package com.github.telraren.yinian.constants;

import android.graphics.Bitmap;

import com.github.telraren.yinian.bean.YNNativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface SelectedImg {
	/**
	 *  保存用户最终选择的用来发布的图片的路径
	 */
	public static List<String> mSelectedImage = com.github.telraren.yinian.datas.SelectedImg.mSelectedImage; // one selection: UpLoadService reads the current version's
	
	/**
	 * 保存用户最终选择的 要发布的图片的base64 
	 */
	public static List<String>base64Image = new ArrayList<String>();
	
	/**
	 * 选择本地图片-bitmap集合
	 */
	public static List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	
	/**
	 * 选择本地图片-bitmap备份集合（截取数据，重新赋值）
	 */
	public static List<Bitmap> bitmapListBackup = new ArrayList<Bitmap>();

    /**
     * 选择本地图片form activity to fragment
     */
    public static List<String>choosepic = new ArrayList<String>();

    /**
     * 选择本地图片form fragment to activity
     */
    public static List<String>choosePicBackup = new ArrayList<String>();

	/**
	 * 缓存评论选择的图片的map
	 */
	public final static Map<String,String> seleBitmap = new HashMap<String,String>();

	/**
	 * 保存上传到七牛的图片链接的地址
	 */
	public static Map<String,List<String>> dateUrl = new HashMap<String,List<String>>();

	/**
	 * 选择本地图片-图片对象集合
	 */
	public static List<YNNativeImage> selectedNetPic = new ArrayList<YNNativeImage>();
	/**
	 * 图片解码 - 缓存集合
	 */
	public static Map<Integer,Bitmap> mBitmaps = new HashMap<Integer,Bitmap>();

}
