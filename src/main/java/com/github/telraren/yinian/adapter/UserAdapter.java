/*
 * An adapter that lists MeStatus posts, each showing the group name, time, text and a picture
 * block. getView reuses a ViewHolder, binds the text and delegates pictures to setImages.
 * setImages handles pictures that do not fill a row of three: when the count leaves a remainder,
 * the first one or two pictures go to a separate one- or two-item grid. The main grid receives the
 * full list and is visible only when there are at least three pictures. Tapping the group name
 * only shows a short toast.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.MeStatus;
import com.github.telraren.yinian.entity.PicUrls;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter{
	
	Context context;
	List<MeStatus> list;
	
	public UserAdapter(Context context, List<MeStatus> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MeStatus getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their holder tagged; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user_list, null);
			holder = new ViewHolder();
			holder.tv_user_list_from = (TextView) convertView.findViewById(R.id.tv_user_list_from);
			holder.tv_user_list_time = (TextView) convertView.findViewById(R.id.tv_user_list_time);
			holder.tv_user_item_content = (TextView) convertView.findViewById(R.id.tv_user_item_content);

			holder.include_user_item_status_image = (LinearLayout) convertView.findViewById(R.id.include_user_item_status_image);
			// The three grids are found inside the included picture container rather than from the
			// row root.
			holder.gv_group_images = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images);
			holder.gv_group_images_overone = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images_overone);
			holder.gv_group_images_overtwo = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images_overtwo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeStatus meStatus = getItem(position);
		meStatus.getUser();

		holder.tv_user_list_from.setText(meStatus.getGroupName());
		holder.tv_user_list_time.setText(DateUtils.getGroupStatusTime(meStatus.getCreated_at()));
		// StringUtils.getYiNianContent receives the context, the target TextView and the raw text,
		// and its result is set on that same view.
		holder.tv_user_item_content.setText(StringUtils.getYiNianContent(context, holder.tv_user_item_content, meStatus.getText()));

		holder.tv_user_list_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showToast(context,"跳转至改组",Toast.LENGTH_SHORT);
			}
		});

		// Runs on every bind, so the grids' visibility and adapters always match the current item.
		setImages(meStatus, holder.include_user_item_status_image, holder.gv_group_images, holder.gv_group_images_overone,holder.gv_group_images_overtwo);

		return convertView;
	}
	/**
	 * 设置图片
	 */
	private void setImages(MeStatus meStatus, LinearLayout imgContainer, GridView gv_group_images, GridView gv_group_images_overone, GridView gv_group_images_overtwo){
		ArrayList<PicUrls> pic_urls = meStatus.getPic_urls();
		// A null or empty picture list hides the whole container.
		if (pic_urls != null  && pic_urls.size() >= 1) {
			//按图片数除以3的余数设置多出的一行
			switch (pic_urls.size() % 3){
				case 0:
					gv_group_images_overone.setVisibility(View.GONE);
					gv_group_images_overtwo.setVisibility(View.GONE);
					break;
				case 1:
					gv_group_images_overone.setVisibility(View.VISIBLE);
					gv_group_images_overtwo.setVisibility(View.GONE);
					ArrayList<PicUrls> overtemp = new ArrayList<PicUrls>();
					overtemp.add(pic_urls.get(0));
					// Receives the one-picture list to display, the full picture list and the
					// status.
					UserStatusGridImgsAdapter gvUserAdaptertemp = new UserStatusGridImgsAdapter(context, overtemp, pic_urls, meStatus);
					gv_group_images_overone.setAdapter(gvUserAdaptertemp);
					break;
				case 2:
					gv_group_images_overone.setVisibility(View.GONE);
					gv_group_images_overtwo.setVisibility(View.VISIBLE);
					ArrayList<PicUrls> overtemp2 = new ArrayList<PicUrls>();
					overtemp2.add(pic_urls.get(0));
					overtemp2.add(pic_urls.get(1));
					// As above, but with the first two pictures as the list to display.
					UserStatusGridImgsAdapter gvUserAdaptertemp2 = new UserStatusGridImgsAdapter(context, overtemp2, pic_urls, meStatus);
					gv_group_images_overtwo.setAdapter(gvUserAdaptertemp2);
					break;
			}
			imgContainer.setVisibility(View.VISIBLE);
			// With 1 or 2 pictures only the extra grid is shown; from 3 pictures the main grid
			// appears as well.
			gv_group_images.setVisibility(pic_urls.size() >= 3 ? View.VISIBLE : View.GONE);
			// An adapter is set even when the grid is hidden.
			UserStatusGridImgsAdapter gvGroupAdapter = new UserStatusGridImgsAdapter(context, pic_urls, meStatus);
			gv_group_images.setAdapter(gvGroupAdapter);
		}else{
			imgContainer.setVisibility(View.GONE);
		}
	}

	public static class ViewHolder {
		public TextView tv_user_list_from;
		public TextView tv_user_list_time;
		public TextView tv_user_item_content;

		public LinearLayout include_user_item_status_image;
		public GridView gv_group_images;
		public GridView gv_group_images_overone;
		public GridView gv_group_images_overtwo;
	}

}
