/*
 * Binds status image URLs into a staggered TwoWayView grid and gives each cell a span and a size
 * from a shared table of width and height entries. Each URL is built with YNUrlHelper.getStatusUrl
 * and then StringUtils.repaceImgUrl. A list with a single image uses the single-image Fresco
 * display. getWHById picks a layout mode, meaning how many images share a pattern, and a slot
 * within that pattern from the item count and the position. getImgWH then reads the entry from
 * YNHWSingle.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNImageHW;
import com.github.telraren.yinian.constants.YNHWSingle;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.randomlayout.StaggeredGridLayoutManager;
import com.github.telraren.yinian.randomlayout.TwoWayView;
import com.github.telraren.yinian.twowayview.TwoWayLayoutManager;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumStatusGridLayoutAdapter extends
		RecyclerView.Adapter<AlbumStatusGridLayoutAdapter.ViewHolder> {
	private ImageLoader imageLoader;
	private List<String> mItems;
	private Context mContext;
	/**
	 * The screen width is read once in the constructor and is not refreshed later.
	 */
	private int screenWidth;
	private int paddingWidth;
	private TwoWayView mRecyclerView;

	public AlbumStatusGridLayoutAdapter(Context mContext,
			TwoWayView mRecyclerView, List<String> mItems) {
		this.mItems = mItems;
		this.mContext = mContext;
		this.mRecyclerView = mRecyclerView;
		imageLoader = ImageLoader.getInstance();
		screenWidth = YNSingleton.getInstance().getScreenWidth();
		paddingWidth = DisplayUtils.dp2px(mContext, 32f);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.yn_item_status_grid_image, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Orientation is read on every bind, so only the current orientation decides whether the
		// computed size goes to the width or to the height.
		final boolean isVertical = mRecyclerView.getOrientation() == TwoWayLayoutManager.Orientation.VERTICAL;
		final View itemView = holder.itemView;
		String itemUrl = mItems.get(position);
		if (mItems.size() == 1) {
			Uri uri = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper
					.getStatusUrl(mContext, itemUrl)));
			ImageOptHelper.showFrescoStatusSingle(uri, holder.showpic, mContext);
		} else {
			Uri uri = Uri.parse(StringUtils.repaceImgUrl(YNUrlHelper
					.getStatusUrl(mContext, itemUrl)));
			ImageOptHelper.showFrescoStatus(uri, holder.showpic, mContext);
		}
		YNImageHW imageInfo = getWHById(position);
		// Height from the table acts as a multiplier of the screen width, and the width entry is
		// used as the span count.
		double rowspan = imageInfo.getImgHeight();
		int colspan = imageInfo.getImgWidth();
		// Example: screenWidth 1080, rowspan 2 and paddingWidth 96 give (2160 - 96) / 72.0 =
		// 28.67, which is truncated to 28 pixels.
		int size = (int) ((screenWidth * rowspan - paddingWidth) / 72.0);
		// The cast requires the TwoWayView to use this StaggeredGridLayoutManager's LayoutParams.
		StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView
				.getLayoutParams();

		if (!isVertical) {
			lp.span = colspan;
			lp.width = size;
			itemView.setLayoutParams(lp);
		} else {
			lp.span = colspan;
			lp.height = size;
			itemView.setLayoutParams(lp);
		}

		// The position tag lets click handlers read the item index back from the view.
		itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final SimpleDraweeView showpic;

		public ViewHolder(View view) {
			super(view);
			showpic = (SimpleDraweeView) view.findViewById(R.id.showpic);
		}
	}

	/**
	 * Items fall into blocks of 8, and the tail is folded into the last block. Example: with 17
	 * items (2 blocks, 1 left over), positions 0 to 7 use mode 8, positions 8 to 13 use mode 6,
	 * positions 14 and 15 use mode 3 slots 0 and 1, and position 16 uses mode 3 slot 2. Each slot
	 * stays below its mode, so the table needs lists for modes 1 to 8 with at least mode entries
	 * each.
	 */
	private YNImageHW getWHById(int position) {
		int mode = 0;
		int num = 0;
		int tzs = getItemCount() / 8;
		int tys = getItemCount() % 8;
		int pys = position % 8;
		// With fewer than 8 items, the else branch uses the count itself as the mode and the
		// position as the slot.
		if (tzs >= 1) {
			switch (tys) {
			case 0:
				mode = 8;
				num = pys;
				break;
			// A lone ninth item is split into 6 + 3 across the last block and the leftover.
			case 1:
				if (position < (tzs - 1) * 8) {
					mode = 8;
					num = pys;
				} else if (position < (tzs - 1) * 8 + 6) {
					mode = 6;
					num = pys;
				} else if (pys >= 6) {
					mode = 3;
					num = pys - 6;
				} else {
					mode = 3;
					num = pys + 2;
				}
				break;
			// Two leftover items turn the last 10 into 7 + 3. Example with 18 items: positions 8
			// to 14 use mode 7, position 15 uses mode 3 slot 0, and positions 16 and 17 use mode 3
			// slots 1 and 2.
			case 2:
				if (position < (tzs - 1) * 8) {
					mode = 8;
					num = pys;
				} else if (position < (tzs - 1) * 8 + 7) {
					mode = 7;
					num = pys;
				} else if (pys >= 7) {
					mode = 3;
					num = pys - 7;
				} else {
					mode = 3;
					num = pys + 1;
				}
				break;
			// For 3 to 7 leftover items, full blocks keep mode 8 and the tail uses a mode equal to
			// the leftover count.
			case 3:
				if (position < tzs * 8) {
					mode = 8;
					num = pys;
				} else {
					mode = 3;
					num = pys;
				}
				break;
			case 4:
				if (position < tzs * 8) {
					mode = 8;
					num = pys;
				} else {
					mode = 4;
					num = pys;
				}
				break;
			case 5:
				if (position < tzs * 8) {
					mode = 8;
					num = pys;
				} else {
					mode = 5;
					num = pys;
				}
				break;
			case 6:
				if (position < tzs * 8) {
					mode = 8;
					num = pys;
				} else {
					mode = 6;
					num = pys;
				}
				break;
			case 7:
				if (position < tzs * 8) {
					mode = 8;
					num = pys;
				} else {
					mode = 7;
					num = pys;
				}
				break;
			}
		} else {
			mode = tys;
			num = pys;
		}
		return getImgWH(mode, num);
	}

	private YNImageHW getImgWH(int mode, int num) {
		return YNHWSingle.getInstance().getIMGHWList().get(mode).get(num);
	}
}
