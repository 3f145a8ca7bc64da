/*
 * Lists the wall pictures of one status in a RecyclerView as square thumbnails. Each path in datas
 * is turned into a full URL and loaded with Fresco. Tapping a cell stores the status in
 * YNSingleton and then opens BrowseActivity with the cell's index and the type "wall".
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
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseActivity;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

public class CardMoreWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<String> datas;
	private YNStatus ynStatus;

	public CardMoreWallAdapter(Context context, List<String> datas, YNStatus ynStatus) {
		this.context = context;
		this.datas = datas;
		this.ynStatus = ynStatus;
	}

	/**
	 * Positions come from the RecyclerView and lie below getItemCount, which is datas.size().
	 */
	private String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_album_wall, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rv_holder, int position) {
		// Only this adapter's own ViewHolder type is bound. The raw path is also stored as the
		// item view's tag.
		if (rv_holder instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) rv_holder;
			String listItems = getItem(position);
			holder.bindData(listItems, position);
			holder.itemView.setTag(listItems);

		}
	}

	@Override
	public int getItemViewType(int position) {
		// Defers to the default, so all cells share one view type and onCreateViewHolder never
		// needs to look at viewType.
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_item_album_wall;
		SimpleDraweeView iv_item_album_wall_avatar;

		public ViewHolder(final View itemView) {
			super(itemView);
			ll_item_album_wall = (LinearLayout) itemView.findViewById(R.id.ll_item_album_wall);
			iv_item_album_wall_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_album_wall_avatar);
			// Forces each cell square before every draw by setting both sides to the measured
			// width, e.g. a 360px-wide cell becomes 360×360. The listener is registered while the
			// cell is attached, and returning true lets the draw go ahead.
			DisplayUtils.addOnPreDrawListenerWhileAttached(itemView,
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
							vlp.height = itemView.getMeasuredWidth();// 控件的宽强制设成高
							vlp.width = itemView.getMeasuredWidth();// 控件的宽强制设成高
							itemView.setLayoutParams(vlp);
							return true;
						}
					});
		}

		public void bindData(final String listItems, final int position) {
			// A null path clears both the image and the click handler, so a recycled cell shows
			// nothing left over from an earlier path.
			if (listItems != null) {
				//add image load
				String paths = YNUrlHelper.getWallUrl(context, listItems);
				// The wall URL passes through repaceImgUrl before it is parsed into a Uri.
				Uri uri = Uri.parse(StringUtils.repaceImgUrl(paths));
				ImageOptHelper.showFrescoImg(uri, iv_item_album_wall_avatar, context);
				ll_item_album_wall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//add image browser
						YNSingleton.getInstance().setCurStatus(ynStatus);
						Intent intent = new Intent(context, BrowseActivity.class);
						// position is the adapter index captured when the cell was bound; it is
						// sent together with the fixed type "wall".
						intent.putExtra("position", position);
						intent.putExtra("type", "wall");
						context.startActivity(intent);

					}
				});
			} else {
				iv_item_album_wall_avatar.setImageURI((Uri) null);
				ll_item_album_wall.setOnClickListener(null);
			}
		}
	}
}
