/*
 * A PhotoView that loads its image from a URI with Glide, optionally decoding at a fixed size;
 * ResizeOptions only supplies the width and height.
 */
package com.github.telraren.yinian.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.common.ResizeOptions;

import uk.co.senab.photoview.PhotoView;

/**
 * 可双指缩放的图片View，按地址加载并可限制解码尺寸
 */
public class FrePhotoView extends PhotoView {

    public FrePhotoView(Context context) {
        super(context);
    }

    public FrePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // resizeOptions不为null时按其宽高解码，为null时按原图
    public void setImageUri(String uri, ResizeOptions resizeOptions, Context context) {
        // 不加渐显动画，避免过渡drawable影响缩放矩阵
        DrawableRequestBuilder<String> request = Glide.with(context).load(uri).dontAnimate();
        if (resizeOptions != null) {
            request.override(resizeOptions.width, resizeOptions.height);
        }
        // Loading into this view replaces any earlier request for it.
        request.into(this);
    }
}
