/*
 * Shows a photo wall of square Fresco thumbnails with no selection mode. Tapping a cell opens
 * BrowseActivity with the whole list and the tapped position. Paging matches AlbumWallAdapter:
 * pages are inserted at the top or bottom with range notifications, and getIdByDirection gives the
 * edge pid for the next request.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.io.Serializable;
import java.util.List;

public class AlbumWallAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * This is the caller's list. It grows in place as pages arrive and is passed whole to
	 * BrowseActivity.
	 */
	private List<YNPhoto> datas;
	private Context context;

	public AlbumWallAdapter2(Context context, List<YNPhoto> datas) {
		this.context = context;
		this.datas = datas;
	}

	private YNPhoto getItem(int position) {
		return datas.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_wall, parent,
				false);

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
		// This returns 0 for the top of an empty list. The bottom branch needs at least one item.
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
	 * A null page is ignored. The notified start index is the new size minus the page size, which
	 * is the old size.
	 */
	public void addItemsFromBottom(List<YNPhoto> items) {
		if (items != null) {
			// 在結尾添加
			datas.addAll(datas.size(), items);
			// 必须通知适配器更新
			this.notifyItemRangeInserted(datas.size() - items.size(), items.size());
		}
	}

	/**
	 * Without a selection there are no stored positions to shift, so inserting and notifying is
	 * all that is needed.
	 */
	public void addItemsFromTop(List<YNPhoto> items) {
		if (items != null) {
			// 在開頭添加
			datas.addAll(0, items);
			// 必须通知适配器更新
			this.notifyItemRangeInserted(0, items.size());
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView iv_item_album_wall_avatar;
		RelativeLayout ll_item_album_wall;

		public ViewHolder(final View itemView) {
			super(itemView);
			ll_item_album_wall = (RelativeLayout) itemView.findViewById(R.id.ll_item_album_wall);
			iv_item_album_wall_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_wall_avatar);

			// Runs before every draw while the view is attached and copies the measured width onto
			// both sides, keeping cells square. Returning true lets the draw go ahead.
			DisplayUtils.addOnPreDrawListenerWhileAttached(itemView, new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Width and height are set to the measured width on every pre-draw pass,
					// whether or not they already match.
					ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
					vlp.height = itemView.getMeasuredWidth();// 把当前item的高度设成和宽度一样
					vlp.width = itemView.getMeasuredWidth();
					itemView.setLayoutParams(vlp);
					return true;

				}
			});

		}

		public void bindData(final YNPhoto listItems, final int position) {
			if (null != listItems) {
				// The thumbnail is expanded by YNUrlHelper.getWallUrl and then passed through
				// StringUtils.repaceImgUrl before Fresco loads it.
				String paths = YNUrlHelper.getWallUrl(context, listItems.getThumbnail());
				String url = StringUtils.repaceImgUrl(paths);
				Uri uri = Uri.parse(url);
				ImageOptHelper.showFrescoImg(uri, iv_item_album_wall_avatar, context);
				ll_item_album_wall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击后启动查看大图界面
						Intent intent = new Intent(context, BrowseActivity.class);
						// The position is read at click time, so it stays correct after pages are
						// added at the top.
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
