/*
 * Base for picture wall items; pictures in ShowPicWallMember and ShowPicWallTime and entries of
 * ShowPicWallTimeMore extend it for these three fields.
 */
package com.github.telraren.yinian.bean;

/**
 * 照片墙图片的缩略图、封面和原图地址
 */
public class WallPicBean extends BaseBean {
    private String thumbnail;
    private String pcover;
    private String poriginal;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPcover() {
        return pcover;
    }

    public String getPoriginal() {
        return poriginal;
    }
}
