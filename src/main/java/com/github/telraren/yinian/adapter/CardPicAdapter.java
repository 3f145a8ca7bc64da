/*
 * Shows the pictures picked for a card in a grid, each with a delete button. An item is either a
 * web URL or a local file path. Deleting removes the path here and from the shared SelectedImg
 * list, then broadcasts "updataMcardPic".
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class CardPicAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mItems;

	class ViewHolder {
		SimpleDraweeView iv;
		ImageView del;
	}

	public CardPicAdapter(Context c, List<String> data) {
		mContext = c;
		mItems = data;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cardpic_item, null, false);
			holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.cardpic_item_iv);
			holder.del = (ImageView) convertView.findViewById(R.id.cardpic_item_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The height comes from getHigh on every bind, so each cell has the same fixed height
		// whatever its picture.
		holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHigh(mContext)));

		final String listItems = mItems.get(position);
		if (listItems.startsWith("http")) {
			ImageOptHelper.showFrescoNative(Uri.parse(listItems), holder.iv, mContext);
		} else {
			ImageOptHelper.showFrescoNative(Uri.parse("file://" + listItems), holder.iv, mContext);
		}
		final ImageView miv = holder.iv;
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				miv.setFocusable(true);
				// The last remaining picture cannot be removed; the user sees a toast instead.
				if (position == 0 && mItems.size() == 1) {
					Toast.makeText(mContext, "至少要选一张图片哦", Toast.LENGTH_SHORT).show();
				} else {
					mItems.remove(position);
					// notifyDataSetChanged rebinds the rows, so each delete button captures its
					// current position again.
					notifyDataSetChanged();
					for (int i=0;i<SelectedImg.mSelectedImage.size();i++){
						if (listItems.equals(SelectedImg.mSelectedImage.get(i))){
							SelectedImg.mSelectedImage.remove(i);
							// Stepping back after a removal rechecks the element that shifted into
							// index i, so repeated copies of the path are all removed.
							i--;
						}
					}
					mContext.sendBroadcast(new Intent("updataMcardPic"));
				}
			}
		});
		return convertView;
	}

	public int getHigh(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int pwidth = wm.getDefaultDisplay().getWidth();
		// The layout fits two cells across with 40dp of margin. For example, a 1080px screen where
		// 40dp is 120px leaves 960, giving 480 per cell, and 480*460/326 is 677px tall with
		// integer division.
		int imgwidth = pwidth - DisplayUtils.dp2px(context, 40);
		int singleimgwidth = imgwidth / 2;
		return singleimgwidth * 460 / 326;
	}
}
