/*
 * Video player view built on the JCVideoPlayer standard layout that exposes its thumbnail and
 * start button as public fields. It also adds a two-argument setUp that takes a URL and an
 * optional cover image, which it loads with Glide.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 节操播放器，提供封面图ivThumb、开始按钮ivStart和按地址加封面的setUp
 */
public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

    public ImageView ivThumb;
    public ImageView ivStart;

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Copies the library's thumbnail and start button references after super.init has set them
        // up.
        ivThumb = thumbImageView;
        ivStart = startButton;
    }

    // 播放url，cover不为空时作为封面图
    public void setUp(String url, String cover) {
        setUp(url, SCREEN_LAYOUT_NORMAL, "");
        // A null or empty cover leaves the thumbnail as the library set it.
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(getContext()).load(cover).into(ivThumb);
        }
    }
}
