/*
 * Shows albums as a pick list for moving an event and records choices in two static lists that
 * outlive any adapter instance. A tap adds the album's group id and name to both lists together,
 * so the same index in each refers to one album. Each bind sets the check icon from whether the
 * group id is already in the static list.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * 修改事件迁移影集的adapter
 *
 */
public class TransferAlbumListAdapter extends RecyclerView.Adapter<TransferAlbumListAdapter.ViewHolder> {

	private List<YNAlbum> datas;
	//使用两个列表来显示并存储勾选的Group
	public static List<String> mSelectedGroupid = new LinkedList<String>();
	/**
	 * Filled in step with mSelectedGroupid. Being static, both lists keep their contents across
	 * adapter instances, and nothing in this adapter clears them.
	 */
	public static List<String> mSelectedGname = new LinkedList<String>();
	private Context mContext;

	public TransferAlbumListAdapter(Context context, List<YNAlbum> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	private YNAlbum getItem(int position) {
		return datas.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yn_item_transfer_list, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		YNAlbum item = getItem(position);
		holder.bindData(item);
		holder.itemView.setTag(item);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_item_album_transfer;
		TextView tv_item_name;
		ImageView iv_selected;

		public ViewHolder(View view) {
			super(view);
			ll_item_album_transfer = (LinearLayout) view.findViewById(R.id.ll_item_album_transfer);
			tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
		}

		public void bindData(final YNAlbum album) {
			if (album == null) {
				return;
			}

			tv_item_name.setText(album.getGname());

			// Group ids are stored and compared as strings, so contains matches on the decimal
			// text of the id.
			final String groupid = String.valueOf(album.getGroupid());
			final String groupname = String.valueOf(album.getGname());

			ll_item_album_transfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps only add. A second tap on a selected album changes nothing, and this
					// adapter never removes an entry.
					if (!mSelectedGroupid.contains(groupid)) {
						mSelectedGroupid.add(groupid);
						mSelectedGname.add(groupname);
						iv_selected.setImageResource(R.drawable.icon_selected_after);
					}

				}
			});

			// Set on every bind because a recycled holder may still carry the icon of another
			// album.
			if (mSelectedGroupid.contains(groupid)) {
				iv_selected.setImageResource(R.drawable.icon_selected_after);
			} else {
				iv_selected.setImageResource(R.drawable.icon_selected_before);
			}


		}
	}
}
