/*
 * Feeds a RecyclerView a single row that shows an intro image and text, both fixed in the
 * constructor. Binding starts an asynchronous Universal Image Loader request. When the bitmap
 * arrives, the callback resizes the ImageView to the screen width minus 16dp, keeps the bitmap's
 * aspect ratio, and then shows the bitmap.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AlbumIntroAdapter extends RecyclerView.Adapter<AlbumIntroAdapter.ViewHolder> {

    private Activity mContext;
    private String introContent;
    private String imgUrl;
    private ImageLoader mImageLoader;

    public AlbumIntroAdapter(Activity context, String imgUrl, String introlContent) {
        super();
        this.imgUrl = imgUrl;
        this.mContext = context;
        this.introContent = introlContent;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_intro, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(imgUrl, introContent);
    }

    @Override
    public int getItemCount() {
        // Always one row, so onBindViewHolder ignores position and binds the same URL and text.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_intro;
        TextView tv_intro;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_intro = (ImageView) itemView.findViewById(R.id.iv_intro);
            tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);
        }

        public void bindData(String imgUrl, String introlContent) {
            // The false flag in ImageViewAware stops the loader from taking the target size from
            // the view's measured size, and the suffix from StringUtils.getQulity() is appended to
            // the URL as is.
            mImageLoader.displayImage(imgUrl + StringUtils.getQulity(),
                    new ImageViewAware(iv_intro, false),
                    ImageOptHelper.getBgOptions(), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // do nothing
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // do nothing
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // size the image to the screen width, keeping its aspect ratio
                            float scale = (float) loadedImage.getHeight() / loadedImage.getWidth();
                            // Example: an 800x600 bitmap gives scale 0.75. On a 1080-pixel-wide
                            // screen at density 3, 16dp is 48px, so width is 1032 and height is
                            // (int)(1032 * 0.75) = 774.
                            int width = DisplayUtils.getScreenWidthPixels(mContext) - DisplayUtils.dp2px(mContext, 16);
                            int height = (int) (width * scale);

                            // The ImageView's existing layout params are changed in place rather
                            // than replaced, and the new size is in place before the bitmap is
                            // set.
                            ViewGroup.LayoutParams lp = iv_intro.getLayoutParams();
                            lp.height = height;
                            lp.width = width;

                            iv_intro.setImageBitmap(loadedImage);
                        }
                    });


            // The text is set right away and does not wait for the image request.
            tv_intro.setText(introlContent);
        }
    }

}
