/*
 * Lists albums as targets for moving a timeline entry and lets the user toggle any number of them.
 * A tap flips the album's own select flag and adds or removes it in the static
 * TimeLineTransferActivity.tagList. It also updates the adapter's list of selected positions,
 * refreshes the list and sends a broadcast. The check mark on each row is read from the position
 * list, not from the album flag.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TimeLineTransferActivity;
import com.github.telraren.yinian.bean.YNAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 时间线转移时选择归属册子的adapter
 *
 *
 */
public class TimeLineTransferAdapter extends BaseAdapter {

	private Context context;
	private List<YNAlbum> datas;
	/**
	 * Row positions, not group ids, of the rows currently checked; each bind reads this list to
	 * show the check mark.
	 */
	private List<Integer> select = new ArrayList<>();
	private LayoutInflater inflater;

	public TimeLineTransferAdapter(Context context, List<YNAlbum> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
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
		final YNAlbum book = datas.get(position);
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yn_item_timelinesyncupload, null);
			hold = new ViewHold();
			hold.item = (LinearLayout) convertView.findViewById(R.id.sync_item);
			hold.name = (TextView) convertView.findViewById(R.id.sync_item_name);
			hold.ok = (ImageView) convertView.findViewById(R.id.sync_item_ok);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		hold.name.setText(book.getGname());
		final int groupId = book.getGroupid();
		final ImageView okIcon = hold.ok;

		if (select.contains(position)) {
			okIcon.setVisibility(View.VISIBLE);
		} else {
			okIcon.setVisibility(View.GONE);
		}
		hold.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album's isSelect flag decides whether this tap selects the album or clears
				// it.
				if (!book.isSelect()) {
					book.setSelect(true);
					okIcon.setVisibility(View.VISIBLE);
					TimeLineTransferActivity.tagList.add(book);
					if (!select.contains(position)) {
						select.add(position);
					}
				} else {
					book.setSelect(false);
					okIcon.setVisibility(View.GONE);
					if (select.size() != 0 && select.contains(position)) {
						// The cast makes remove match the Integer value instead of treating
						// position as a list index.
						select.remove((Integer) position);
					}
					// 取消选中时，移除tagList中对应的对象
					for (int i = 0; i < TimeLineTransferActivity.tagList.size(); i++) {
						if (TimeLineTransferActivity.tagList.get(i).getGroupid() == groupId) {
							TimeLineTransferActivity.tagList.remove(i);
							// Stepping back after a removal keeps the element that moved into slot
							// i from being skipped, so every entry with this group id is removed.
							i--;
						}
					}
				}
				TimeLineTransferAdapter.this.notifyDataSetChanged();
				// The broadcast goes out after every toggle, both for selecting and for clearing.
				context.sendBroadcast(new Intent("com.github.telraren.TRANSFERALBUMUPDATE"));
			}
		});

		return convertView;
	}

	class ViewHold {
		private LinearLayout item;
		private TextView name;
		private ImageView ok;
	}
}
