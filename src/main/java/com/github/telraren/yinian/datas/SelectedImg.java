/*
 * Holds shared selection state for images, videos and bitmaps as fields of an interface. Java
 * makes such fields public, static and final, so one instance of each collection lives for the
 * whole process.
 */
package com.github.telraren.yinian.datas;

import android.graphics.Bitmap;

import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.bean.YNVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 全局静态变量
 */

public interface SelectedImg {
    /**
     * Only the reference is final: callers add, remove and clear the contents. Whatever one screen
     * leaves here is still present for the next one unless it is cleared.
     */
    List<String> mSelectedImage = new LinkedList<>();                                 //选图时存储选中的路径
   List<YNPersonalBeifen> percloudSelectedImage = new LinkedList<>();

    List<String> mSelectedImageUp = new LinkedList<>();                             //私有云上传
    List<YNPersonalBeifen> mSelectedImageDown = new LinkedList<>();         //私有云下载
    List<YNPersonalBeifen> mSelectedImageDelete = new LinkedList<>();      //私有云删除

    List<YNVideoInfo> mSelectedVideo = new ArrayList<>();
    List<String> base64Image = new ArrayList<>();                               //用于上传服务器的图片集合
    List<Bitmap> bitmaplist = new ArrayList<>();                                //获取的bitmap存入到集合中
    List<Bitmap> bitmapListBackup = new ArrayList<>();
    List<String> choosepic = new ArrayList<>();
    List<String> choosePicBackup = new ArrayList<>();
    Map<String, String> seleBitmap = new HashMap<>();
    Map<String, List<String>> dateUrl = new HashMap<>();
    List<YNNativeImage> selectedNetPic = new ArrayList<>();

    Map<Integer, Bitmap> mBitmaps = new HashMap<>();
}
