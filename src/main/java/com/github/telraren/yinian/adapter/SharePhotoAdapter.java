/*
 * Shows local or remote image paths in a grid of square cells so the user can choose photos to
 * share. Universal Image Loader loads each cell's image. On success the bitmap is rescaled to half
 * the screen width, keeping its aspect ratio, and cached in mBitmaps under the cell's position.
 * Taps toggle that position, as a string, in the static mSelectedShare, but only once its bitmap
 * is cached. getBitmap maps the n-th selection back to its cached bitmap. Because mSelectedShare
 * is static, every instance shares it, and it lives beyond any single adapter.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.SnackBarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SharePhotoAdapter extends BaseAdapter{
	// 用户选择的要分享的图片的序号
	public static List<String> mSelectedShare = new LinkedList<>();
	/**
	 * Holds only positions whose image loaded; a position missing here cannot be selected.
	 */
	private HashMap<Integer,Bitmap> mBitmaps =new HashMap<>();
	/**
	 * Screen width read once in the constructor; it sets the target width for rescaling loaded
	 * images.
	 */
	private int WidthPixels ;
	private LayoutInflater mInflater;
	private List<String> datas;
	private Context mContext;
	private ImageLoader mImageLoader;
	public SharePhotoAdapter(Context context,List<String> datas) {
		// The context is cast to Activity here and again in getView, so it must be an Activity.
		this.WidthPixels = DisplayUtils.getScreenWidthPixels((Activity) context);
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.datas = datas;
		this.mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(
					R.layout.yn_item_share_photo, parent, false);
			holder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_share_photo) ;
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_item_share_photo);
			holder.mShare_item_select = (ImageButton) convertView.findViewById(R.id.share_photo_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the loader and click callbacks can reach this cell's views.
		final ViewHolder mViewHolder = holder;
		String path = datas.get(position);

		holder.mImageView.setTag(path);
		// Cleared first because a recycled cell may still show the previous position's selected
		// icon; the check at the end restores it when needed.
		holder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
		mImageLoader.displayImage(path, new ImageViewAware(holder.mImageView,false),
				ImageOptHelper.getDetailOptions(),new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "文件错误";
						break;
					case DECODING_ERROR:
						message = "解码错误";
						break;
					case NETWORK_DENIED:
						message = "网络延迟";
						break;
					case OUT_OF_MEMORY:
						message = "内存不足";
						break;
					case UNKNOWN:
						message = "未知错误";
						break;
				}
				SnackBarUtils.makeShort(view,message).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// For example, a 1000×750 image on a 1080px-wide screen gives ratio 0.75 and a
				// target of 540×405.
				float tempRatio = ((float)loadedImage.getHeight())/loadedImage.getWidth();
				Bitmap bitmap = resizeImage(loadedImage ,WidthPixels /2 ,(int) (tempRatio * WidthPixels /2.0f));
				mViewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mViewHolder.mImageView.setImageBitmap(bitmap);

				// Stored under the adapter position, which is the key that mSelectedShare entries
				// are parsed back into.
				mBitmaps.put(position, bitmap);
			}
		},new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {

			}
		});

		// The cell side is the screen width minus two 2dp gaps, divided by three; for example,
		// 1080px at density 3 gives (1080 − 12) / 3 = 356px.
		int imageWidth = (DisplayUtils.getScreenWidthPixels((Activity) mContext) - DisplayUtils.dp2px(mContext, 2.0f) * 2) /3;
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(imageWidth, imageWidth);
		holder.mImageView.setLayoutParams(param);
		// 设置单选框
		holder.mShare_item_select.setVisibility(View.VISIBLE);
		// Clears any dimming left from an earlier bind of this recycled view before the selection
		// check reapplies it.
		holder.mImageView.setColorFilter(null);
		// 设置图片选中的效果
		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The argument is a String, so remove matches by equals and does not remove by
				// index.
				if(mSelectedShare.contains(String.valueOf(position))){
					mSelectedShare.remove(String.valueOf(position));
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_before);
					mViewHolder.mImageView.setColorFilter(null);
				}else if(mBitmaps.get(position)!=null){
					mSelectedShare.add(String.valueOf(position));
					mViewHolder.mShare_item_select.setImageResource(R.drawable.icon_selected_after);
					// 0x33 alpha is about 20% black laid over the image to mark it selected.
					mViewHolder.mImageView.setColorFilter(Color.parseColor("#33000000"));
				}
			}
		});
		// 已经选择过的图片，显示出选择过的效果
		if(mSelectedShare.contains(String.valueOf(position))){
			holder.mShare_item_select.setImageResource(R.drawable.icon_selected_after);
			holder.mImageView.setColorFilter(Color.parseColor("#33000000"));
		}
		return convertView;
	}
	
	

	public static class ViewHolder {
		public ImageView mImageView;
		public ImageButton mShare_item_select;
		public RelativeLayout mRl ;
	}

	/**
	 * Looks up the position-th selected entry in mSelectedShare and returns its bitmap. Returns
	 * null when position is not below the number of selected entries.
	 */
	public Bitmap getBitmap(int position){
		// The check is the same as position < size; for example, with selections "3" and "7",
		// getBitmap(1) parses "7" and returns mBitmaps.get(7).
		if(position<=mSelectedShare.size() -1){
			return mBitmaps.get(Integer.parseInt(mSelectedShare.get(position)));
		}
		return null;
	}

	/**
	 *  缩放 bitmap 到指定宽高
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int newWidth,int newHeight)
	{
		// Scales each axis on its own to the requested size and builds a new bitmap with
		// filtering; for example, 1000×750 to 540×405 scales both axes by 0.54.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix , true);
	}
	
}
