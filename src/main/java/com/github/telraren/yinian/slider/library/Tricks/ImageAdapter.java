/*
 * Pager adapter that shows one KenBurnsView per URL, loading the cover image derived from each
 * URL. The constructor configures the global ImageLoader singleton that every page then uses.
 * Pages are added to the container when created and removed when destroyed. The page view itself
 * serves as the key object the pager tracks. The URL list is held by reference, so the page count
 * follows whatever the caller's list holds.
 */
package com.github.telraren.yinian.slider.library.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.List;

public class ImageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> urlList;
    private ImageLoader mImageLoader;

    public ImageAdapter(Context mContext, List<String> urlList) {
        this.mContext = mContext;
        this.urlList = urlList;
        // The limits are 480×800 for cached images, 5 loader threads below normal priority, and a
        // 10 MiB (10 × 1024 × 1024 = 10485760 bytes) memory cache. The disk cache is 50 MiB with
        // at most 150 MD5-named files. LIFO order loads the most recently requested image first,
        // and the downloader uses a 5000 ms connect timeout and a 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800) // maxwidth, max height，即保存的每个缓存文件的最大长宽
                .diskCacheExtraOptions(480, 800, null)  //maxwidth, max height，设置图片缓存文件的最大长宽
                .threadPoolSize(5)   // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .denyCacheImageMultipleSizesInMemory() //缓存到内存的图片是否保存多份
                .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)   // The order of the task processing
                .defaultDisplayImageOptions(ImageOptHelper.getImgOptions())
                .diskCacheFileCount(150)  // 缓存的文件数量
                .imageDownloader( new BaseImageDownloader(mContext,5000,30000))     // 超时设置
                .build();       //开始构建
        // Universal Image Loader applies only the first configuration it is given, so creating a
        // second adapter does not reconfigure the loader.
        ImageLoader.getInstance().init(config);
        mImageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Identity comparison works because instantiateItem returns the very view it adds.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built for every page the pager asks for; views are not recycled.
        KenBurnsView mKenBurnsView = new KenBurnsView(mContext);
        mKenBurnsView.setLayoutParams(new ViewPager.LayoutParams());
        String imgurl = urlList.get(position);
        String imgurlCover = YNUrlHelper.getCoverUrl(mContext, imgurl);
        // The image loads asynchronously and fills the view once it is ready.
        mImageLoader.displayImage(imgurlCover, mKenBurnsView);
        container.addView(mKenBurnsView);
        return mKenBurnsView;
    }
}
