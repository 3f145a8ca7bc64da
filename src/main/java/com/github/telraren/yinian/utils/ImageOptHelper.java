/*
 * Picks per-screen display settings for three image libraries: Fresco for SimpleDraweeView, Glide
 * for one URL overload, and Universal Image Loader (UIL) for plain ImageView. Most Fresco methods
 * follow one pattern. They build an ImageRequest with a decode bound and progressive rendering,
 * wrap it in a controller that reuses the view's previous one, and install it on the view. Most of
 * them then set a random placeholder color. The UIL getters return a freshly built
 * DisplayImageOptions for the caller to pass to displayImage, while three show methods call
 * displayImage themselves. The only shared state is the static listimg color table, and Fresco and
 * UIL must both be initialized by the app before any method here runs.
 */
package com.github.telraren.yinian.utils;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Random;

public class ImageOptHelper {
    /**
     * Placeholder color table indexed by every `new Random().nextInt(12)` in this class;
     * nextInt(12) yields 0 to 11, so the array must keep exactly 12 entries. Removing one makes
     * index 11 throw ArrayIndexOutOfBoundsException, and adding one leaves it never chosen unless
     * each 12 is changed too.
     */
    static public int[] listimg = {
            R.color.load_random_1,R.color.load_random_2,R.color.load_random_3,R.color.load_random_4,
            R.color.load_random_5,R.color.load_random_6,R.color.load_random_7,R.color.load_random_8,
            R.color.load_random_9,R.color.load_random_10,R.color.load_random_11,R.color.load_random_12
    };

    /*
    * 加载图片 此方法需根据不同尺寸大小调整
    */
    public static void showFrescoImg(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // ResizeOptions makes Fresco downsample the decoded bitmap toward the given bound instead
        // of decoding at full source size. The bound is whatever DisplayUtils.dp2px returns for
        // 100 dp on both sides. Progressive rendering lets progressive JPEGs appear scan by scan
        // while still downloading.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,100),DisplayUtils.dp2px(mContext,100)))
                .setProgressiveRenderingEnabled(true)
                .build();
        // setOldController hands the view's current controller to the builder so Fresco can reuse
        // that instance rather than allocate a new one, which matters when recycled list rows
        // rebind often. The bare BaseControllerListener overrides nothing, so its callbacks do
        // nothing. The cast is required because the builder's build() is declared to return a more
        // general controller type.
        PipelineDraweeController controller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setImageRequest(imgRequest)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        // Installing the controller starts the request. The placeholder set just below then shows
        // until the final image arrives.
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // A new color is chosen on every call, so a view rebound to the same uri still gets a
        // different placeholder color each time.
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);

    }
/*
        * 加载HX图片（通过glide库加载而不是FRESCO）
        */
    public static void showFrescoStatus(final String url, final ImageView draweeView, Context mContext){
        // This overload is chosen when the second argument's static type is ImageView. Because
        // SimpleDraweeView extends ImageView, passing a String url with a SimpleDraweeView lands
        // here and loads through Glide, not through the Uri overload. DiskCacheStrategy.SOURCE
        // keeps only the original downloaded data on disk, and Glide resizes it per target at
        // display time.
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(listimg[new Random().nextInt(12)]).into(draweeView);
    }

    /**
     * 首页cover展示 展示的是原图（圆角）
     */
    public static void showImageLoaderTodayShow(final String url, final ImageView draweeView, Context mContext) {

        // The rounded corner radius is 5 dp converted by UIHelper.dip2px, since
        // RoundedBitmapDisplayer takes pixels. Without a scale-type or bitmapConfig call, UIL's
        // defaults for those apply.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .displayer(new RoundedBitmapDisplayer(UIHelper.dip2px(mContext, 5)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // UIL throws an IllegalStateException here if ImageLoader.init was not called with a
        // configuration beforehand. The options object is rebuilt each call, so the random loading
        // color is picked per display.
        ImageLoader.getInstance().displayImage(url, draweeView, options);
    }
/*
    首页点击
     */
    public static void showTransfer(final String url, final ImageView draweeView, Context mContext) {
        // Same settings as the method above but with no displayer, so the bitmap is drawn with
        // square corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(url, draweeView, options);
    }
    /*
     * 封面预览
     */
    public static void showImageLoaderLoMoPreView(final String url, final ImageView draweeView, Context mContext) {
        // Identical in effect to showTransfer: a random loading color plus memory and disk
        // caching, with default scaling and display.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
        ImageLoader.getInstance().displayImage(url, draweeView, options);
    }

    /*
    将uri形式的网络图片传入SimpleDraweeView之中     需根据不同尺寸大小调整
     */
    public static void showFrescoStatus(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // Uri overload of showFrescoStatus with a 90 dp decode bound. The controller chain matches
        // showFrescoImg except for builder call order, which does not change the result.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,90),DisplayUtils.dp2px(mContext,90)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .setAutoPlayAnimations(true)    //自动播放动图
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // The placeholder is applied after the controller is installed. A later call on the same
        // view replaces both the controller and the placeholder color.
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*
    将uri形式的网络图片传入SimpleDraweeView之中    需根据不同尺寸大小调整
     */
    public static void showFrescoStatusSingle(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // Decode bound of 360 dp square; a larger bound keeps more detail at the cost of memory
        // per decoded image.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,360),DisplayUtils.dp2px(mContext,360)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
     * 时间线--线卡封面 需根据不同尺寸大小调整
     */
    public static void showFrescoSingeTimeCardCover(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 480 dp square bound, the largest bound here besides showFrescoTimeMarks (the same value)
        // and the unbounded showFrescoTodayshow.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,480),DisplayUtils.dp2px(mContext,480)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*
    展示图片 需根据不同尺寸大小调整
     */
    public static void showFrescoSingePic(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 270 dp square decode bound; otherwise the same request, controller and placeholder steps
        // as the other square-bound Fresco methods.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,270),DisplayUtils.dp2px(mContext,270)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
    加载本地图片 需根据不同尺寸大小调整
     */
    public static void showFrescoNative(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 70 dp bound, small enough for thumbnails. The source uri may point to local content just
        // as well as the network, since Fresco picks the fetcher from the uri scheme.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,70),DisplayUtils.dp2px(mContext,70)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imgRequest)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
        * 时间线--时光封面 需根据不同尺寸大小调整
        */
    public static void showFrescoTimeMarks(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // Same 480 dp bound and steps as showFrescoSingeTimeCardCover, so the two produce
        // identical requests for the same uri.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,480),DisplayUtils.dp2px(mContext,480)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }


    /*
    加载图片，使用调用方传入的监听  需根据不同尺寸大小调整
     */
    public static void showSharePhoto(Uri uri, SimpleDraweeView draweeView, Context mContext, final BaseControllerListener listener){
        // The same request as showFrescoNative (70 dp bound), but the caller's listener replaces
        // the no-op one. The caller can therefore react in callbacks such as onFinalImageSet or
        // onFailure. The parameter is a raw BaseControllerListener, so no ImageInfo typing is
        // checked.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,70),DisplayUtils.dp2px(mContext,70)))
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing a null listener here means no controller listener is attached, since the builder
        // simply stores what it receives.
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(listener)
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*
    背景图片，无占位图
     */

    public static void showFrescoBlur(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 184 dp bound like showFrescoHome, but no placeholder is set. The view keeps whatever
        // placeholder its hierarchy already carries from layout attributes or an earlier call on
        // the same view.
        ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext, 184), DisplayUtils.dp2px(mContext, 184)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        // Returning right after installing the controller is what leaves the hierarchy's existing
        // placeholder untouched.
        draweeView.setController(controller);
    }
    /*
    环信设置头像 需根据不同尺寸大小调整
     */

    public static void showFrescoHxImg(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 160 dp square decode bound with a fresh random placeholder color.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,160),DisplayUtils.dp2px(mContext,160)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
    加载时间线上面的图片    需根据不同尺寸大小调整
     */
    public static void showFrescoTimeLine(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 60 dp bound, one of the smallest here, for small images along a timeline.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,60),DisplayUtils.dp2px(mContext,60)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*
    加载首页封面    需根据不同尺寸大小调整
     */
    public static void showFrescoHome(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 184 dp bound, the same as showFrescoBlur, but this one does reset the placeholder to a
        // random color.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,184),DisplayUtils.dp2px(mContext,184)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }
    /*
    加载头像
     */

    public static void showFrescoAvatar(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 56 dp bound and no placeholder call, so any placeholder defined for the view stays
        // visible until the avatar loads.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,56),DisplayUtils.dp2px(mContext,56)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        // No placeholder is set here, unlike showHuanXinAvatar, which shares the same 56 dp bound.
        draweeView.setController(controller);
    }
    /*
    加载环信发送信息头像    需根据不同尺寸大小调整
     */
    public static void showHuanXinAvatar(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // Same 56 dp bound as showFrescoAvatar, but a random color placeholder is applied after
        // the controller.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,56),DisplayUtils.dp2px(mContext,56)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
    加载原图，不调整大小
     */

    public static void showFrescoTodayshow(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // No ResizeOptions, so Fresco decodes at the source's own size. A large photo can
        // therefore take much more memory than in the bounded methods.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        // No placeholder is set, so the hierarchy's existing one, if any, is kept.
        draweeView.setController(controller);
    }

    /*
    查看声音图片   需根据不同尺寸大小调整
     */
    public static void showFrescoVoicePic(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // The only non-square bound here, 345 dp wide by 359 dp high, and no placeholder is set
        // afterwards.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,345),DisplayUtils.dp2px(mContext,359)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
    }
    /*
    导入cover界面  需根据不同尺寸大小调整
     */

    public static void showFrescoImport(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 50 dp square bound, the smallest of all the Fresco methods.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,50),DisplayUtils.dp2px(mContext,50)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /*
    修改封面     需根据不同尺寸大小调整
     */

    public static void showFrescoCoverTheme(Uri uri, SimpleDraweeView draweeView, Context mContext){
        // 200 dp square bound followed by a random placeholder color.
        ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(uri)

                .setResizeOptions(new ResizeOptions(DisplayUtils.dp2px(mContext,200),DisplayUtils.dp2px(mContext,200)))
                .setProgressiveRenderingEnabled(true)
                .build();
        PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(imgRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(listimg[new Random().nextInt(12)]);
    }

    /**
     * Keeps ARGB_8888 so alpha and full color depth are preserved. Each load waits 100 ms, then
     * fades in over 300 ms. No loading image is set, so UIL shows nothing in the view until the
     * bitmap arrives.
     */
    public static DisplayImageOptions getBannerOptions() {
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return imgOptions;
    }

    /**
     * RGB_565 uses 2 bytes per pixel against ARGB_8888's 4, so a 1000×1000 bitmap takes about 2 MB
     * instead of about 4 MB but loses alpha. The random color is fixed when this options object is
     * built, so every image shown with one returned instance gets the same color.
     */
    public static DisplayImageOptions getBgOptions() {
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return imgOptions;
    }

    /**
     * 列表图片，按整数倍缩小采样，不缓存到内存
     */
    public static DisplayImageOptions getTimeLineOptions() {
        // IN_SAMPLE_INT lets UIL shrink only by a whole-number sample size. For example, a 1000 px
        // wide source for a 300 px view gets a sample size of 3 and decodes at about 333 px.
        // Skipping the memory cache means each rebind reads again from the disk cache.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .delayBeforeLoading(100)
                .build();
        return imgOptions;
    }

    /**
     * 本地图片
     */
    public static DisplayImageOptions getLocalImgOptions() {
        // The loading color is always load_random_1, the first entry of listimg, rather than a
        // random pick.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.color.load_random_1)
                .build();
        return imgOptions;
    }

    /*
    本地图片，随机占位色
     */
    public static DisplayImageOptions getNativeImgOptions() {
        // Like getLocalImgOptions, but the loading color is drawn from listimg once, when this
        // object is built.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .build();
        return imgOptions;
    }

    /**
     * 详情图片
     */
    public static DisplayImageOptions getDetailOptions() {
        // considerExifParams makes UIL read EXIF orientation and rotate or flip the decoded bitmap
        // to match, so camera photos display upright.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return imgOptions;
    }

    /**
     * 通用图片，不缓存到内存
     */
    public static DisplayImageOptions getImgOptions() {
        // No loading image and no memory caching; with the 300 ms fade, every display re-reads the
        // disk cache and fades in.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return imgOptions;
    }

    /**
     * 不缓存，ARGB_8888 显示
     */
    public static DisplayImageOptions getTransImgOptions() {
        // Both caches are off, so every display fetches and decodes the source again. ARGB_8888
        // keeps transparency.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();
        return imgOptions;
    }

    /**
     * 比较普通的显示图片，只缓存到内存，无渐变效果，不做任何裁切
     */
    public static DisplayImageOptions getnormalOptions() {
        // Memory cache only: after an app restart or a memory-cache eviction the image is fetched
        // from its source again. No displayer is set, so UIL's default display applies.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        return imgOptions;
    }


    /**
     * 上传附件图片，无渐变效果
     */
    public static DisplayImageOptions getUpImgOptions() {
        // Random loading color and both caches, with no delay and no fade displayer.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .build();
        return imgOptions;
    }

    /**
     * 模糊背景，延迟800毫秒加载，2000毫秒渐变
     */
    public static DisplayImageOptions getBlurOptions() {
        // Waits 800 ms before starting the load, then fades in over 2000 ms, so the background
        // appears slowly and later than the surrounding content.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(800)
                .displayer(new FadeInBitmapDisplayer(2000))
                .build();
        return imgOptions;
    }

    /**
     * 模糊背景，延迟100毫秒加载，300毫秒渐变
     */
    public static DisplayImageOptions getMeBlurOptions() {
        // The same settings as getBannerOptions apart from RGB_565 instead of ARGB_8888: a 100 ms
        // delay and a 300 ms fade.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return imgOptions;
    }

    /**
     * 列表项背景，加载前重置视图
     */
    public static DisplayImageOptions getListBgOptions() {
        // resetViewBeforeLoading clears the ImageView before the new load starts, so a recycled
        // row does not briefly show the previous item's image. EXACTLY scales the decoded bitmap
        // to the target view size rather than to a power-of-two or whole-number sample.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(listimg[new Random().nextInt(12)])
                .delayBeforeLoading(100)
                .displayer(new FadeInBitmapDisplayer(300))
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return imgOptions;
    }

    /**
     * 圆形头像，无占位图
     */
    public static DisplayImageOptions getAvatarGroupOptions() {
        // A radius of 999 px reaches half the shorter side of any bitmap narrower than 1998 px, so
        // square images are drawn as circles. No loading image is set.
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999))
                .delayBeforeLoading(100)
                .build();
        return avatarOptions;
    }

    /**
     * The same circular display as getAvatarOptions' group variant, but R.drawable.avatar_default
     * shows while loading.
     */
    public static DisplayImageOptions getAvatarOptions() {
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.avatar_default)
                .displayer(new RoundedBitmapDisplayer(999))
                .delayBeforeLoading(100)
                .build();
        return avatarOptions;
    }

    /**
     * cornerRadiusPixels is passed straight to RoundedBitmapDisplayer, so callers must convert dp
     * to pixels themselves. No loading image, delay or fade is set.
     */
    public static DisplayImageOptions getCornerOptions(int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .build();
        return options;
    }
}
