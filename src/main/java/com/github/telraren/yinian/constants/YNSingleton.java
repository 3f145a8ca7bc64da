/*
 * Holds in-memory state shared between screens: album, official-album, new-student album, address
 * and status lists, the current status and album, picked local photos, a share bitmap and the
 * screen width. getInstance creates one instance lazily under the class lock. Getters return the
 * live objects and setters replace references, so a list fetched before a setter call stops
 * reflecting later changes. Nothing is persisted, and shareBitmap stays null until it is set.
 */
package com.github.telraren.yinian.constants;

import android.app.Activity;
import android.graphics.Bitmap;

import com.github.telraren.yinian.bean.YNAddress;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class YNSingleton {
    private Bitmap shareBitmap;
    private static YNSingleton instance = null;
    private List<YNAlbum> mAlbumList = new ArrayList<YNAlbum>();
    private List<YNAlbum> mOfficialAlbumList = new ArrayList<>();
    private List<YNAddress> mAddressList = new ArrayList<YNAddress>();
    private List<YNAlbum> mNewStudentAlbumList = new ArrayList<>();//新生发表时候要用的相册
    public static synchronized YNSingleton getInstance() {
        if (instance == null) {
            instance = new YNSingleton();
        }
        return instance;
    }
    private List<YNStatus> mStatusList = new ArrayList<YNStatus>();
    private YNStatus mCurStatus = new YNStatus();
    private YNAlbum mCurAlbum = new YNAlbum();
    /**
     * 初始化发布界面的加号 多选图片用到 mSelectedImage 的，结构是orginalUrl ，thumbUrl和mSelectedImage相同
     */
    private List<YNNativeImage> mNativePhoto = new ArrayList<>();

    /**
     * 设置相册状态为是否在官方相册里
     * @param item
     */
    public void updateIsOfficialAlbum(YNAlbum item,int isInAlbum){
        // Matching uses YNAlbum's equals, so the result depends on that method. Every matching
        // entry is updated, not just the first, and nothing changes if none match or the list is
        // empty.
        for (int i = 0; i < mOfficialAlbumList.size(); i++) {
            if (mOfficialAlbumList.get(i).equals(item)){
                mOfficialAlbumList.get(i).setIsInAlbum(isInAlbum);
            }

        }
    }
       public List<YNNativeImage> getNativePhoto() {
        return mNativePhoto;
    }



    public void setNativePhoto(List<YNNativeImage> nativePhoto) {
        mNativePhoto = nativePhoto;
    }
    public List<YNAlbum> getOfficialAlbumList() {
        return mOfficialAlbumList;
    }
    public List<YNAlbum> getmNewStudentAlbumList() {
        return mNewStudentAlbumList;
    }
    public void setmNewStudentAlbumList(List<YNAlbum> mNewStudentAlbumList) {
        this.mNewStudentAlbumList = mNewStudentAlbumList;
    }
    public List<YNAddress> getmAddressList() {
        return mAddressList;
    }
    public void setmAddressList(List<YNAddress> mAddressList) {
        this.mAddressList = mAddressList;
    }

      public void setOfficialAlbumList(List<YNAlbum> officialAlbumList) {
        mOfficialAlbumList = officialAlbumList;
    }
    private int screenWidth = 0;
    public List<YNAlbum> getAlbumList() {
        return mAlbumList;
    }
    public void setAlbumList(List<YNAlbum> albumList) {
        this.mAlbumList = albumList;
    }
    /**
     * clear empties the held list object, so a list a caller passed to setAlbumList is emptied as
     * well; clearStatusList behaves the same way.
     */
    public void clearAlbumList() {
        mAlbumList.clear();
    }
    public List<YNStatus> getStatusList() {
        return mStatusList;
    }
    public void setStatusList(List<YNStatus> statusList) {
        mStatusList = statusList;
    }
    public void clearStatusList() {
        mStatusList.clear();
    }
    public int getScreenWidth() {
        return screenWidth;
    }
    /**
     * Asks DisplayUtils for the activity's width in pixels and caches it. getScreenWidth returns 0
     * until this has run once.
     */
    public void setScreenWidth(Activity activity) {
        screenWidth = DisplayUtils.getScreenWidthPixels(activity);
    }

    public YNStatus getCurStatus() {
        return mCurStatus;
    }

    public void setCurStatus(YNStatus curStatus) {
        this.mCurStatus = curStatus;
    }
    /**
     * Replaces the status with a fresh object instead of resetting it, so a reference a caller
     * already holds keeps the old values.
     */
    public void clearCurStatus() {
        mCurStatus = new YNStatus();
    }

    public YNAlbum getCurAlbum() {
        return mCurAlbum;
    }

    public void setCurAlbum(YNAlbum curAlbum) {
        this.mCurAlbum = curAlbum;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
