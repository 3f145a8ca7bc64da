/*
 * Keeps one lazily created shared object that holds the album list, current album, comment, status
 * and share bitmap, so screens can pass these through getInstance().
 */
package com.github.telraren.yinian.datas;

import android.graphics.Bitmap;

import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;

import java.util.ArrayList;
import java.util.List;

public class YNSingleton {

    private List<YNAlbum> mAlbumList;  //对应首页活动列表

    private static YNSingleton instance = null;
    private YNAlbum mCurAlbum;        //当前查看相册
    private YNComment ynComment;
    private Bitmap shareBitmap;

    private int screenWidth = 0;

    private YNStatus mCurStatus;

    /**
     * Because the constructor is public, new YNSingleton() builds a separate object that
     * getInstance() never returns. Each field gets a non-null empty value, so getters return
     * non-null until a setter passes null.
     */
    public YNSingleton() {
        mAlbumList = new ArrayList<YNAlbum>();
        mCurAlbum = new YNAlbum();
        ynComment = new YNComment();
        mCurStatus = new YNStatus();
    }

    /**
     * Being synchronized on the class makes the null check and the creation atomic, so concurrent
     * first calls share one object.
     */
    public synchronized static YNSingleton getInstance() {
        if (instance == null) {
            instance = new YNSingleton();
        }
        return instance;
    }

    public void clearCurStatus() {
        mCurStatus = new YNStatus();
    }

    public YNStatus getCurStatus() {
        return mCurStatus;
    }

    public void setCurStatus(YNStatus curStatus) {
        this.mCurStatus = curStatus;
    }

    public List<YNAlbum> getAlbumList() {
        return mAlbumList;
    }

    public void setAlbumList(List<YNAlbum> albumList) {
        mAlbumList = albumList;
    }

    /**
     * Empties whichever list is held, which may be the list a caller gave setAlbumList, since that
     * setter stores the reference itself.
     */
    public void clearAlbumList() {
        mAlbumList.clear();
    }

    public int getScreenWidth() {
        return screenWidth;
    }


    public YNAlbum getCurAlbum() {
        return mCurAlbum;
    }

    public void setCurAlbum(YNAlbum curAlbum) {
        mCurAlbum = curAlbum;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap bitmap) {
        shareBitmap = bitmap;
    }


    public YNComment getYnComment() {
        return ynComment;
    }

    public void setYnComment(YNComment ynComment) {
        this.ynComment = ynComment;
    }
}
