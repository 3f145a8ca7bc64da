/*
 * Shows a photo wall of square thumbnails that loads pages at either end. If select is set at
 * construction, tapping a cell toggles its URL in the shared SelectedImg set and records its
 * adapter position in positions, which drives the check icon when cells are rebound. Otherwise a
 * tap opens BrowseActivity with the whole list and the tapped position. addItemsFromTop and
 * addItemsFromBottom insert pages and notify only the inserted range, and getIdByDirection gives
 * the pid at either edge for the next request.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙
 * 
 */

public class AlbumWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private boolean select = false;

	public Long stroge;

	private List<YNPhoto> datas;
	private Context context;
	/**
	 * Adapter positions of the selected cells. An insert at the top shifts these values, while an
	 * insert at the bottom leaves them valid.
	 */
	private List<Integer> positions = new ArrayList<>();

	public AlbumWallAdapter(Context context, List<YNPhoto> datas, boolean select) {
		this.select = select;
		this.context = context;
		this.datas = datas;
	}

	private YNPhoto getItem(int position) {
		return datas.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_wall2,
				parent, false);

		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, final int position) {
		if (rv_holder instanceof ViewHolder) {
			final ViewHolder holder = (ViewHolder) rv_holder;
			final YNPhoto listItems = getItem(position);
			holder.bindData(listItems, position);
			holder.itemView.setTag(listItems);

		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	// 判断当前加载到的图片所在位置, 获取了上一次及下一次加載的最後一條數據id
	public int getIdByDirection(boolean isTop) {
		// For the top, this returns the first item's pid, or 0 when the list is empty. The bottom
		// branch reads the last item, so the list must not be empty.
		if (isTop) {
			// 加載下文，計算加載到的圖片id
			int id = 0;
			if (datas.size() > 0) {
				id = datas.get(0).getPid();
			}
			return id;
		} else {
			// 加載上文，計算加載到的圖片id
			return datas.get(datas.size() - 1).getPid();
		}
	}

	/**
	 * A null page is ignored. Example: 20 existing items plus 10 new ones notify positions 20 to
	 * 29.
	 */
	public void addItemsFromBottom(List<YNPhoto> items) {
		if (items != null) {
			// 在結尾添加
			datas.addAll(datas.size(), items);
			// 必须通知适配器更新
			this.notifyItemRangeInserted(datas.size() - items.size(), items.size());
		}
	}

	public void addItemsFromTop(List<YNPhoto> items) {
		if (items != null) {
			// 在開頭添加
			datas.addAll(0, items);
			// Every stored position moves down by the page size. Example: selected [2, 5] with 3
			// items inserted becomes [5, 8], so the check marks stay on the same photos.
			for (int i = 0; i < positions.size(); i++) {
				positions.set(i, positions.get(i) + items.size());
			}
			// 必须通知适配器更新
			this.notifyItemRangeInserted(0, items.size());
		}
	}

	/**
	 * Non-static so it can reach the adapter's context, data list, positions and select flag.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_item_album_wall_avatar;
		ImageView iv_pic_select;
		RelativeLayout ll_item_album_wall;

		public ViewHolder(final View itemView) {
			super(itemView);
			ll_item_album_wall = (RelativeLayout) itemView.findViewById(R.id.ll_item_album_wall);
			iv_item_album_wall_avatar = (ImageView) itemView.findViewById(R.id.iv_item_album_wall_avatar);
			iv_pic_select = (ImageView) itemView.findViewById(R.id.iv_pic_select);

			// Runs before every draw while the view is attached and copies the measured width onto
			// both sides, keeping cells square; only when the height differs, as setting them
			// asks for another layout. Returning true lets the draw go ahead.
			DisplayUtils.addOnPreDrawListenerWhileAttached(itemView, new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
					if (vlp.height != itemView.getMeasuredWidth()) {
						vlp.height = itemView.getMeasuredWidth();// 把当前item的高度设成和宽度一样
						vlp.width = itemView.getMeasuredWidth();
						itemView.setLayoutParams(vlp);
					}
					return true;
				}
			});

		}

		/**
		 * The check icon comes from positions, which is keyed by index, not from the shared URL
		 * set.
		 */
		public void bindData(final YNPhoto listItems, final int position) {
			if (listItems != null) {

				String thumbnail = listItems.getThumbnail();
				ImageOptHelper.showTransfer(thumbnail, iv_item_album_wall_avatar, context);
				Integer Iposition = position;
				if (positions.contains(Iposition)) {
					iv_pic_select.setImageResource(R.drawable.pic_select_import);
				} else {
					iv_pic_select.setImageResource(R.drawable.pic_no_select_import);
				}
				if (select) {
					iv_pic_select.setVisibility(View.VISIBLE);
					ll_item_album_wall.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = listItems.getUrl();
							// Whether the URL is already in the shared set decides which way the
							// toggle goes.
							if (SelectedImg.mSelectedImage.contains(url)) {
								iv_pic_select.setImageResource(R.drawable.pic_no_select_import);
								SelectedImg.mSelectedImage.remove(url);
								// The position is boxed to Integer so that remove(Object) drops
								// that value rather than the element at that index.
								Integer Iposition = getAdapterPosition();
								if (positions.size() != 0) {
									if (positions.contains(Iposition)) {
										positions.remove(Iposition);
									}
								}
							} else {
								iv_pic_select.setImageResource(R.drawable.pic_select_import);
								SelectedImg.mSelectedImage.add(url);
								// getAdapterPosition is read at click time, so it reflects any
								// inserts made after the bind.
								Integer Iposition = getAdapterPosition();
								if (!positions.contains(Iposition)) {
									positions.add(Iposition);
								}
							}
						}
					});
				} else {
					ll_item_album_wall.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击后启动查看大图界面
							Intent intent = new Intent(context, BrowseActivity.class);
							// The list is cast to Serializable, which only works if the caller's
							// list type is serializable, such as ArrayList. BrowseActivity must
							// read it under the same key string.
							intent.putExtra("position", getAdapterPosition());
							intent.putExtra("datas", true);
							intent.putExtra("http://7xlmtr.com1.z0.glb.clouddn.com/", (Serializable) datas);
							intent.putExtra("type", "wall");
							context.startActivity(intent);
						}
					});

				}
			}
		}
	}
}
