/*
 * Builds image-loading settings for three libraries used side by side: Fresco controllers for
 * SimpleDraweeView, Glide requests for image views, and Universal Image Loader DisplayImageOptions
 * that are returned to callers. The show methods share one pattern. Each builds an ImageRequest
 * decoded down to a fixed dp size, wraps it in a controller that reuses the view's previous
 * controller, attaches it, and then in most cases sets a placeholder colour picked at random from
 * the shared listimg table. The get methods differ only in cache, bitmap format, delay, fade and
 * rounding settings, and each call builds a new options object.
 */
package com.github.telraren.yinian.util;

import com.github.telraren.yinian.utils.DisplayUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.telraren.yinian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Random;

public class ImageOptHelper {
    /**
     * Twelve colour resources used as loading placeholders. Every random pick below uses
     * nextInt(12), which yields indexes 0 to 11, so the array length and that bound must change
     * together or an ArrayIndexOutOfBoundsException follows. The array is public, static and not
     * final, so any code can replace entries, and every later load sees the change.
     */
    public static int listimg[] = {
            R.color.load_random_1, R.color.load_random_2, R.color.load_random_3, R.color.load_random_4,
            R.color.load_random_5, R.color.load_random_6, R.color.load_random_7, R.color.load_random_8,
            R.color.load_random_9, R.color.load_random_10, R.color.load_random_11, R.color.load_random_12
    };
    /**
     * Loads uri with Fresco at a target of 100 by 100 dp, converted to pixels by
     * DisplayUtils.dp2px, so a large source image is downsampled while decoding rather than after.
     * Progressive rendering lets a progressive JPEG show coarse passes before the full image
     * arrives.
     */
    public static void showFrescoImg(Uri uri, SimpleDraweeView draweeView, Context context){
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,100), DisplayUtils.dp2px(context,100)))  /* 缩略图的尺寸 */
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one, which matters when the same view is rebound repeatedly in a scrolling list.
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        // A bare BaseControllerListener has only empty callbacks, so attaching it changes no
        // behaviour, and no load success or failure is acted on here.
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        // The placeholder is set after the controller, and a fresh Random on each call picks one
        // of the twelve colours, so the same view can show a different colour each time it is
        // bound.
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /**
     * Loads url with Glide rather than Fresco. DiskCacheStrategy.SOURCE keeps the original
     * downloaded data on disk instead of resized copies, so later requests for the same url at
     * other sizes decode from that cached source.
     */
    public static void showFrescoStatus(String url, ImageView draweeView, Context context){
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(listimg[new Random().nextInt(12)]).into(draweeView);
    }
    /**
     * Same Fresco path and 100 dp target as showFrescoImg, plus auto-playing animations so an
     * animated image starts as soon as it is ready, plus rounded top corners.
     */
    public static void showImageLoaderHomeTime(String url, SimpleDraweeView draweeView, Context context) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,100), DisplayUtils.dp2px(context,100)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        pipelineDraweeControllerBuilder.setAutoPlayAnimations(true);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        // Corner radii run top-left, top-right, bottom-right, bottom-left, so only the two top
        // corners are rounded by 10 dp and the bottom edge stays square. The 10 is converted by
        // UIHelper.dip2px, while the request size uses DisplayUtils.dp2px.
        GenericDraweeHierarchy genericDraweeHierarchy=draweeView.getHierarchy();
        //设置圆角
        genericDraweeHierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                UIHelper.dip2px(context,10),UIHelper.dip2px(context,10),0,0));
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*时光汇状态图片*/
    public static void showFrescoStatus(Uri uri, SimpleDraweeView draweeView, Context context) {
        // Same pattern as showFrescoImg with a 90 dp square target and no animation auto-play.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,90), DisplayUtils.dp2px(context,90)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        //设置背景
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*时光汇展开单图*/
    public static void showFrescoStatusSingle(Uri uri, SimpleDraweeView draweeView, Context context) {
        // A 200 dp square target, twice showFrescoImg's size, so a single expanded image keeps
        // more detail.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,200), DisplayUtils.dp2px(context,200)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        //设置背景
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*本地图片*/
    public static void showFrescoNative(Uri uri, SimpleDraweeView draweeView, Context context) {
        // A 60 dp square target. LocalViewHolder routes both remote and local paths through this
        // method, so every image it shows is decoded at this size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,60), DisplayUtils.dp2px(context,60)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        //设置背景
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /**
     * A 480 dp square target, the largest of the Fresco requests here, with setAutoPlayAnimations
     * set in the builder chain so animated images play.
     */
    public static void showFrescoTimeMarks(Uri uri, SimpleDraweeView draweeView, Context context) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,480), DisplayUtils.dp2px(context,480)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*时光留模糊*/
    public static void showFrescoBlur(Uri uri, SimpleDraweeView draweeView, Context context) {
        // A 184 dp target with auto-play. No placeholder is set, so the hierarchy keeps whatever
        // placeholder it already had, whether from layout XML or an earlier call. No postprocessor
        // is added to the request, so the image is shown as decoded.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,184), DisplayUtils.dp2px(context,184)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
    }
    /*home首页*/
    public static void showFrescoHome(Uri uri, SimpleDraweeView draweeView, Context context) {
        // Same settings as showFrescoBlur at 184 dp, but this one also sets a random placeholder
        // colour.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,184), DisplayUtils.dp2px(context,184)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
        draweeView.getHierarchy().setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*头像*/
    public static void showFrescoAvatar(Uri uri, SimpleDraweeView draweeView, Context context) {
        // A 56 dp square target with auto-play. Like showFrescoBlur, it leaves the existing
        // placeholder untouched.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(context,56), DisplayUtils.dp2px(context,56)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder=
                Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).setOldController(draweeView.getController());
        BaseControllerListener baseControllerListener=new BaseControllerListener<Void>();
        pipelineDraweeControllerBuilder.setControllerListener(baseControllerListener);
        // 构建所需的 DraweeController,并赋予 draweeview
        PipelineDraweeController loadingController = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        draweeView.setController(loadingController);
    }
    /*个人头像*/
    public static void showFrescoAvatar(String url, SimpleDraweeView draweeView, Context context) {
        // This String overload goes through Glide with the same disk strategy and random
        // placeholder as showFrescoStatus(String, ...), while the Uri overload above uses Fresco,
        // so the argument type decides which library loads the avatar.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(listimg[new Random().nextInt(12)]).into(draweeView);
    }
    public static DisplayImageOptions getBannerOptions(){
        // Banner options cache on both disk and memory and use ARGB_8888, which takes 4 bytes per
        // pixel and keeps alpha. The load starts after a 100 ms delay, and the image fades in over
        // 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();// 构建完成
        return options;
    }

    public static DisplayImageOptions getBgOptions(){
        // Like getBannerOptions but with RGB_565, which takes half the memory per pixel and drops
        // alpha. The placeholder colour is chosen once when these options are built, so every
        // image loaded with the returned object shows that same colour.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getTimeLineOptions(){
        // Skips the memory cache, so timeline images are decoded again from disk each time.
        // IN_SAMPLE_INT decodes with a whole-number subsampling factor; for example, a factor of 4
        // cuts a 4000 px side to 1000 px.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .delayBeforeLoading(100)
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getLocalImgOptions(){
        // Uses the fixed load_random_1 placeholder instead of a random one, with no delay or fade,
        // so cached local images appear at once.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.load_random_1)
                .build();// 构建完成
        return options;
    }

    public static DisplayImageOptions getNativeImgOptions(){
        // Same settings as getLocalImgOptions, except the placeholder is drawn at random from
        // listimg.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getDetailOptions(){
        // considerExifParams rotates or flips the decoded bitmap according to the image's EXIF
        // orientation, so camera photos display upright. These options also add a random
        // placeholder and a 300 ms fade.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getImgOptions(){
        // No memory cache and no placeholder. EXIF orientation is honoured, and images fade in
        // over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getTransImgOptions(){
        // Neither disk nor memory caching, so each display decodes again from the source.
        // ARGB_8888 keeps transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();// 构建完成
        return options;
    }

    public static DisplayImageOptions getnormalOptions(){
        // A memory-only cache: nothing is written to disk, so an image is reused only while the
        // in-memory cache still holds it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(false)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getUpImgOptions(){
        // Identical settings to getNativeImgOptions. Each call returns a separate object with its
        // own random placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getBlurOptions(){
        // The longest timings in this class: the load waits 800 ms before starting and fades in
        // over 2000 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(800)
                .displayer(new FadeInBitmapDisplayer(2000))
                .build();// 构建完成
        return options;
    }

    public static DisplayImageOptions getMeBlurOptions(){
        // Same settings as getBannerOptions, except with RGB_565 instead of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getListBgOptions(){
        // resetViewBeforeLoading clears the target view before the new load, so a recycled list
        // row does not briefly show the previous row's image. EXACTLY scales the decoded image
        // down to the exact target size rather than stopping at a subsampling step.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getAvatarGroupOptions(){
        // RoundedBitmapDisplayer is given a 999 px radius, far beyond typical avatar sizes, so
        // corners are rounded as far as the bitmap's dimensions allow. Unlike getAvatarOptions,
        // there is no loading placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999))
                .delayBeforeLoading(100)
                .build();// 构建完成
        return options;
    }
    /**
     * 定制圆角或直角
     * @param radius 圆角半径
     * @return 显示配置
     */
    public static DisplayImageOptions getCornerOptions(int radius){
        // radius goes straight to RoundedBitmapDisplayer in pixels, so 0 gives square corners and
        // larger values round them.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
               .displayer(new RoundedBitmapDisplayer(radius))
                .build();// 构建完成
        return options;
    }
    public static DisplayImageOptions getAvatarOptions(){
        // Same rounding, caching and delay as getAvatarGroupOptions, with the avatar_default
        // drawable shown while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.avatar_default)
                .displayer(new RoundedBitmapDisplayer(999))
                .delayBeforeLoading(100)
                .build();// 构建完成
        return options;
    }
}
