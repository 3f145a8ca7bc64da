/*
 * Binds group status posts to rows that show the poster's avatar, name, formatted post time,
 * processed text and an image area; tapping the avatar or the name opens UserInfoActivity with the
 * poster's name. getView inflates item_group_status only when no recycled row is passed in, and
 * keeps the child views in a ViewHolder stored as the row's tag. It then refills every view from
 * the GroupStatus at that position. setImages splits the post's pictures by their count modulo
 * three: the one or two leftover pictures go to their own small grid, and the rest fill the main
 * grid. Each grid gets a fresh GroupStatusGridImgsAdapter on every bind.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.UserInfoActivity;
import com.github.telraren.yinian.entity.GroupStatus;
import com.github.telraren.yinian.entity.PicUrls;
import com.github.telraren.yinian.entity.User;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupStatusAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The list is held by reference and sized on every getCount call, so it must not be null.
	 */
	private List<GroupStatus> datas;
	private ImageLoader imageLoader;
	public GroupStatusAdapter(Context context,List<GroupStatus> datas){
		this.context = context;
		this.datas = datas;
		this.imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GroupStatus getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. On reuse, the holder in the tag skips those findViewById
		// calls.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_group_status, null);
			holder.ll_group_card_content = (LinearLayout) convertView.findViewById(R.id.ll_group_card_content);
			holder.iv_group_item_avatar = (ImageView) convertView.findViewById(R.id.iv_group_item_avatar);
			holder.tv_group_item_username = (TextView) convertView.findViewById(R.id.tv_group_item_username);
			holder.tv_group_item_uptime = (TextView) convertView.findViewById(R.id.tv_group_item_uptime);
			holder.tv_group_item_content = (TextView) convertView.findViewById(R.id.tv_group_item_content);
			
			holder.include_group_item_status_image = (LinearLayout) convertView.findViewById(R.id.include_group_item_status_image);
			// The three picture grids are looked up inside the included image container, not the
			// whole row.
			holder.gv_group_images = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images);
			holder.gv_group_images_overone = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images_overone);
			holder.gv_group_images_overtwo = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images_overtwo);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GroupStatus groupStatus = getItem(position);
		// The user is dereferenced at once for the avatar and name, so every GroupStatus must
		// carry a non-null User.
		final User user = groupStatus.getUser();
		imageLoader.displayImage(user.getProfile_image_url(), holder.iv_group_item_avatar,ImageOptHelper.getAvatarOptions());
		holder.tv_group_item_username.setText(user.getName());
		
		
		holder.tv_group_item_uptime.setText(DateUtils.getGroupStatusTime(groupStatus.getCreated_at()));
		holder.tv_group_item_content.setText(StringUtils.getYiNianContent(context, holder.tv_group_item_content, groupStatus.getText()));
		
		// Listeners are reattached on every bind because a recycled row still holds the listener
		// from the post it showed before. Without this, a tap would open that earlier user's
		// profile.
		holder.iv_group_item_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("userName", user.getName());
				context.startActivity(intent);
			}
		});
		
		holder.tv_group_item_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("userName", user.getName());
				context.startActivity(intent);
			}
		});
		
		
		// This runs on every bind, so a recycled row that last showed pictures hides its image
		// area when the new post has none.
		setImages(groupStatus, holder.include_group_item_status_image, holder.gv_group_images, holder.gv_group_images_overone, holder.gv_group_images_overtwo);
		
		return convertView;
	}
	//设置照片
	private void setImages(final GroupStatus groupstatus, LinearLayout imgContainer, GridView gv_group_images,
			GridView gv_group_images_overone, GridView gv_group_images_overtwo) {
		ArrayList<PicUrls> pic_urls = groupstatus.getPic_urls();
		// A null or empty picture list hides the whole image container; otherwise the remainder of
		// the count picks which small grid is shown.
		if(pic_urls != null && pic_urls.size() >= 1){
			// For example, 5 pictures give remainder 2, so the two-cell grid shows pictures 0 and
			// 1 and the main grid shows pictures 2 to 4. With 6 pictures the remainder is 0 and
			// only the main grid is used.
			switch (pic_urls.size() % 3) {
			case 0:
				gv_group_images_overone.setVisibility(View.GONE);
				gv_group_images_overtwo.setVisibility(View.GONE);
				break;
			case 1:
			{	
				gv_group_images_overone.setVisibility(View.VISIBLE);
				gv_group_images_overtwo.setVisibility(View.GONE);
				ArrayList<PicUrls> overtemp = new ArrayList<PicUrls>();
				overtemp.add(pic_urls.get(0));
				// The four-argument constructor also receives the full list, so tapping a leftover
				// picture opens the browser over all of the post's pictures.
				GroupStatusGridImgsAdapter gvGroupAdaptertemp = new GroupStatusGridImgsAdapter(context, overtemp,pic_urls,groupstatus);
				gv_group_images_overone.setAdapter(gvGroupAdaptertemp);
			}
				break;
			case 2:
			{	
				gv_group_images_overone.setVisibility(View.GONE);
				gv_group_images_overtwo.setVisibility(View.VISIBLE);
				ArrayList<PicUrls> overtemp = new ArrayList<PicUrls>();
				overtemp.add(pic_urls.get(0));
				overtemp.add(pic_urls.get(1));
				GroupStatusGridImgsAdapter gvGroupAdaptertemp = new GroupStatusGridImgsAdapter(context, overtemp,pic_urls,groupstatus);
				gv_group_images_overtwo.setAdapter(gvGroupAdaptertemp);
			}
				break;
			
			default:
				break;
			}
			imgContainer.setVisibility(View.VISIBLE);
			// With fewer than three pictures the main grid is hidden but still gets an adapter, so
			// only the small grid is visible.
			gv_group_images.setVisibility(pic_urls.size()>=3?View.VISIBLE:View.GONE);
			// The three-argument constructor sets the adapter's skip count to the remainder, so
			// the main grid starts after the pictures the small grid already shows.
			GroupStatusGridImgsAdapter gvGroupAdapter = new GroupStatusGridImgsAdapter(context, pic_urls,groupstatus);
			gv_group_images.setAdapter(gvGroupAdapter);
		}else{
			imgContainer.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Caches one row's child views on its tag so recycled rows skip lookups.
	 */
	public static class ViewHolder{
		public LinearLayout include_group_item_status_image;
		public GridView gv_group_images_overone;
		public GridView gv_group_images_overtwo;
		public GridView gv_group_images;
		public LinearLayout ll_group_card_content;
		public ImageView iv_group_item_avatar;
		public TextView tv_group_item_username;
		public TextView tv_group_item_uptime;
		public TextView tv_group_item_content;
		public RelativeLayout rl_group_content;
	}
	
}
