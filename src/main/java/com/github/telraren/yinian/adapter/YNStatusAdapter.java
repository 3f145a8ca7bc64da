/*
 * Binds each YNStatus in the list to a recycled item_group_status row: avatar, nickname, two time
 * labels, text, an image area and a comment list. getView looks up a row's child views once,
 * through a ViewHolder stored as the view's tag. On every call it then refills each field and
 * resets each visibility, because a recycled row still carries the previous status's state.
 * setImages spreads the status's picture URLs over three GridViews, each fed by a
 * YNStatusGridImgsAdapter, and comments get a new YNOuterCommentAdapter per bind. Tapping the
 * avatar or the nickname opens UserStatusActivity for that user and this adapter's group.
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
import com.github.telraren.yinian.activity.UserStatusActivity;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.WrapHeightListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * @desc 动态列表的适配器
 */
public class YNStatusAdapter extends BaseAdapter
{
    /**
     * Rebuilt on every bind of a row that has comments, so it only refers to the adapter of the
     * most recently bound such row.
     */
    private YNOuterCommentAdapter outerCommentAdapter;
    private Context context;
    /**
     * Held by reference, not copied; getCount and getItem read it directly on each call.
     */
    private List<YNStatus> datas;
    /**
     * Passed unchanged to UserStatusActivity as the "groupId" extra and to every comment adapter
     * built for a row.
     */
    private String groupId;
    private ImageLoader imageLoader;

    public YNStatusAdapter(Context context, List<YNStatus> datas, String groupId)
    {
        this.context = context;
        this.datas = datas;
        this.groupId = groupId;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public YNStatus getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they do not follow a status if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // Child lookups run only for a freshly inflated row; the three image grids are searched
        // inside the included image layout rather than the whole row.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group_status, null);
            holder.ll_group_card_content = (LinearLayout) convertView.findViewById(R.id.ll_group_card_content);
            holder.iv_group_item_avatar = (ImageView) convertView.findViewById(R.id.iv_group_item_avatar);
            holder.ll_group_status_content = (LinearLayout) convertView.findViewById(R.id.ll_group_status_content);
            holder.tv_group_item_username = (TextView) convertView.findViewById(R.id.tv_group_item_username);
            holder.tv_group_item_uptime = (TextView) convertView.findViewById(R.id.tv_group_item_uptime);
            holder.tv_group_item_upday = (TextView) convertView.findViewById(R.id.tv_group_item_upday);
            holder.tv_group_item_content = (TextView) convertView.findViewById(R.id.tv_group_item_content);
            holder.include_group_item_status_image = (LinearLayout) convertView.findViewById(R.id.include_group_item_status_image);
            holder.gv_group_images = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images);
            holder.gv_group_images_overone = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images_overone);
            holder.gv_group_images_overtwo = (GridView) holder.include_group_item_status_image.findViewById(R.id.gv_group_images_overtwo);
            holder.ll_yn_include_cshow = (LinearLayout) convertView.findViewById(R.id.ll_yn_include_cshow);
            holder.lv_yn_include_cshow = (WrapHeightListView) convertView.findViewById(R.id.lv_yn_include_cshow);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Status and publisher are final so the click listeners below capture the ones bound to
        // this position.
        final YNStatus groupStatus = getItem(position);
        final YNUser user = groupStatus.getPublishUser();

        // The avatar URL gets a size-dependent suffix from StringUtils.getSmallPic, computed from
        // 68dp converted to pixels.
        imageLoader.displayImage(user.getUpic() + StringUtils.getSmallPic(DisplayUtils.dp2px(context, 68f)), new ImageViewAware(holder.iv_group_item_avatar,
                false), ImageOptHelper.getAvatarOptions());
        holder.tv_group_item_username.setText(user.getUnickname());
        holder.tv_group_item_uptime.setText(DateUtils.getDetailedTime(groupStatus.getEuploadtime()));
        holder.tv_group_item_upday.setText(DateUtils.getStatusTime(groupStatus.getEuploadtime()));
        holder.tv_group_item_content.setText(StringUtils.getYiNianContent(context, holder.tv_group_item_content, groupStatus.getEtext()));
        // Visibility is set both ways because a recycled row may have been hidden by an earlier
        // status with empty text.
        holder.ll_group_status_content.setVisibility((StringUtils.isEmptyString(groupStatus.getEtext()) ? View.GONE : View.VISIBLE));

        // Listeners are replaced on every bind, so a recycled row never opens the previous user's
        // page; the user id is sent as a string together with groupId.
        holder.iv_group_item_avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, UserStatusActivity.class);
                intent.putExtra("userid", String.valueOf(user.getUserid()));
                intent.putExtra("groupId", groupId);
                context.startActivity(intent);
            }
        });

        holder.tv_group_item_username.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, UserStatusActivity.class);
                intent.putExtra("userid", String.valueOf(user.getUserid()));
                intent.putExtra("groupId", groupId);
                context.startActivity(intent);
            }
        });

        setImages(groupStatus, holder.include_group_item_status_image, holder.gv_group_images, holder.gv_group_images_overone, holder.gv_group_images_overtwo);

        // getComments() must not be null, since size() is called on it; an empty list hides the
        // whole comment block.
        if (groupStatus.getComments().size() <= 0)
        {
            holder.ll_yn_include_cshow.setVisibility(View.GONE);
        } else
        {
            holder.ll_yn_include_cshow.setVisibility(View.VISIBLE);
            // The comments are copied into an array for the new adapter, and this constructor also
            // receives groupId.
            outerCommentAdapter = new YNOuterCommentAdapter(context, groupStatus.getComments().toArray(new YNComment[0]), groupId);
            holder.lv_yn_include_cshow.setAdapter(outerCommentAdapter);
        }
        return convertView;
    }

    /**
     * Child views of one row, cached as the row's tag so findViewById runs only when the row is
     * inflated.
     */
    public static class ViewHolder
    {
        public LinearLayout ll_group_card_content;
        public RelativeLayout rl_group_content;
        public ImageView iv_group_item_avatar;
        public LinearLayout ll_group_status_content;
        public TextView tv_group_item_username;
        public TextView tv_group_item_uptime;
        public TextView tv_group_item_upday;
        public TextView tv_group_item_content;
        public LinearLayout include_group_item_status_image;
        public GridView gv_group_images;
        public GridView gv_group_images_overone;
        public GridView gv_group_images_overtwo;
        public LinearLayout ll_yn_include_cshow;
        public WrapHeightListView lv_yn_include_cshow;
    }

    /**
     * Picks grids by picture count n: n = 0 hides the image area, n = 1 uses only
     * gv_group_images_overone, and for n > 1 the remainder n % 3 puts the first 4 (remainder 1),
     * first 2 (remainder 2) or no pictures (remainder 0) into the header grid
     * gv_group_images_overtwo. gv_group_images gets the full array, and its adapter skips those
     * leading pictures so the rest fill rows of three. Example: n = 7 gives 7 % 3 = 1, so the
     * header shows pictures 0-3 and the main grid shows 4-6.
     */
    private void setImages(YNStatus groupstatus, LinearLayout imgContainer, GridView gv_group_images, GridView gv_group_images_overone,
            GridView gv_group_images_overtwo)
    {
        // getUrl() must not be null, since toArray is called on it.
        String[] pic_urls = groupstatus.getUrl().toArray(new String[0]);
        if (pic_urls != null && pic_urls.length > 1)
        {
            switch (pic_urls.length % 3)
            {
            case 0:
                gv_group_images_overone.setVisibility(View.GONE);
                gv_group_images_overtwo.setVisibility(View.GONE);
                break;
            // Remainder 1 with n > 1 means n >= 4, so indexes 0-3 exist; the header adapter also
            // gets the full array so a tap can browse every picture.
            case 1:
                gv_group_images_overone.setVisibility(View.GONE);
                gv_group_images_overtwo.setVisibility(View.VISIBLE);
                String[] overtemp =
                {
                        pic_urls[0], pic_urls[1], pic_urls[2], pic_urls[3]
                };
                YNStatusGridImgsAdapter gvGroupAdaptertemp = new YNStatusGridImgsAdapter(context, overtemp, pic_urls, groupstatus);
                gv_group_images_overtwo.setAdapter(gvGroupAdaptertemp);
                break;
            // Remainder 2 means n >= 2; the first two pictures go to the header grid.
            case 2:
                gv_group_images_overone.setVisibility(View.GONE);
                gv_group_images_overtwo.setVisibility(View.VISIBLE);
                String[] overtemps =
                {
                        pic_urls[0], pic_urls[1]
                };
                YNStatusGridImgsAdapter gvGroupAdaptertemps = new YNStatusGridImgsAdapter(context, overtemps, pic_urls, groupstatus);
                gv_group_images_overtwo.setAdapter(gvGroupAdaptertemps);
                break;
            }
            imgContainer.setVisibility(View.VISIBLE);
            // The main grid is hidden for n = 2, where the header holds every picture; for n = 4
            // it stays visible, but its adapter reports zero cells.
            gv_group_images.setVisibility(pic_urls.length >= 3 ? View.VISIBLE : View.GONE);
            // The constructor derives from n how many leading pictures this grid skips.
            YNStatusGridImgsAdapter gvGroupAdapter = new YNStatusGridImgsAdapter(context, pic_urls, groupstatus);
            gv_group_images.setAdapter(gvGroupAdapter);
        } else if (pic_urls != null && pic_urls.length == 1)
        {
            gv_group_images_overone.setVisibility(View.VISIBLE);
            gv_group_images_overtwo.setVisibility(View.GONE);
            imgContainer.setVisibility(View.VISIBLE);
            gv_group_images.setVisibility(View.GONE);
            String[] oout =
            {
                pic_urls[0]
            };
            // A single URL gives the adapter an offset of 0 and one cell.
            YNStatusGridImgsAdapter gvGroupAdaptertemp = new YNStatusGridImgsAdapter(context, pic_urls, groupstatus);
            gv_group_images_overone.setAdapter(gvGroupAdaptertemp);
        } else
        {
            imgContainer.setVisibility(View.GONE);
        }
    }
}
