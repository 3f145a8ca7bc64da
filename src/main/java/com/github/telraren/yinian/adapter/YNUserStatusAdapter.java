/*
 * Binds a user's statuses to item_user_list rows: an optional group link, upload time, text, an
 * image area and the comment list. isMe decides whether the group row is shown. Tapping that row
 * looks up the group by name and, if one is found, stores it on BaseApplication and opens
 * GroupInfoActivity. setImages spreads the pictures over three GridViews by the same rules as the
 * group status list. Comments get a new YNOuterCommentAdapter built without a group id, and every
 * visibility is reset on each bind because rows are recycled.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.GroupInfoActivity;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.utils.DataUtils;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.widget.WrapHeightListView;

import java.util.List;

/**
 * @desc 个人动态列表的适配器
 */
public class YNUserStatusAdapter extends BaseAdapter
{
    /**
     * Replaced on every bind of a row with comments; only the latest is kept.
     */
    private YNOuterCommentAdapter outerCommentAdapter;
    private Context context;
    private List<YNStatus> datas;
    /**
     * Unboxed in getView, so it must not be null; true shows the group each status came from.
     */
    private Boolean isMe;

    public YNUserStatusAdapter(Context context, List<YNStatus> datas, Boolean isMe)
    {
        this.context = context;
        this.datas = datas;
        this.isMe = isMe;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Child views are looked up once per inflated row; the grids are found inside the
            // included image layout.
            convertView = View.inflate(context, R.layout.item_user_list, null);
            holder.ll_user_list_from = (LinearLayout) convertView.findViewById(R.id.ll_user_list_from);
            holder.tv_user_list_from = (TextView) convertView.findViewById(R.id.tv_user_list_from);
            holder.tv_user_list_time = (TextView) convertView.findViewById(R.id.tv_user_list_time);
            holder.tv_user_item_content = (TextView) convertView.findViewById(R.id.tv_user_item_content);
            holder.ll_user_list_content = (LinearLayout) convertView.findViewById(R.id.ll_user_list_content);
            holder.include_user_item_status_image = (LinearLayout) convertView.findViewById(R.id.include_user_item_status_image);
            holder.gv_group_images = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images);
            holder.gv_group_images_overone = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images_overone);
            holder.gv_group_images_overtwo = (GridView) holder.include_user_item_status_image.findViewById(R.id.gv_group_images_overtwo);
            holder.ll_yn_include_cshow = (LinearLayout) convertView.findViewById(R.id.ll_yn_include_cshow);
            holder.lv_yn_include_cshow = (WrapHeightListView) convertView.findViewById(R.id.lv_yn_include_cshow);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the group-link listener reads the status bound to this position.
        final YNStatus groupStatus = getItem(position);

        if (isMe)
        {
            holder.ll_user_list_from.setVisibility(View.VISIBLE);
            holder.tv_user_list_from.setText(groupStatus.getGname());
            // Replaced on each bind so a recycled row links to the current status's group.
            holder.ll_user_list_from.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The lookup is by group name, not id; a missing group, or one whose name is
                    // "0", makes the tap do nothing.
                    YNGroup temp = DataUtils.getGroupByName(context, groupStatus.getGname());
                    if (temp != null && !temp.getGname().equals("0"))
                    {
                        ((BaseApplication)context.getApplicationContext()).setCurGroup(temp);
                        // The intent carries no extras; the group is handed over through
                        // setCurGroup just before the start.
                        Intent intent = new Intent(context, GroupInfoActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else
        {
            holder.ll_user_list_from.setVisibility(View.GONE);
        }
        // Uses a single time label formatted by getGroupStatusTime, unlike the two labels in the
        // group list.
        holder.tv_user_list_time.setText(DateUtils.getGroupStatusTime(groupStatus.getEuploadtime()));
        // Text is shown as is, without the StringUtils.getYiNianContent step the group list
        // applies; empty text hides the block.
        if (StringUtils.isEmptyString(groupStatus.getEtext()))
        {
            holder.ll_user_list_content.setVisibility(View.GONE);
        } else
        {
            holder.ll_user_list_content.setVisibility(View.VISIBLE);
            holder.tv_user_item_content.setText(groupStatus.getEtext());
        }

        setImages(groupStatus, holder.include_user_item_status_image, holder.gv_group_images, holder.gv_group_images_overone,
                holder.gv_group_images_overtwo);

        // getComments() must not be null; an empty list hides the comment block.
        if (groupStatus.getComments().size() <= 0)
        {
            holder.ll_yn_include_cshow.setVisibility(View.GONE);
        } else
        {
            holder.ll_yn_include_cshow.setVisibility(View.VISIBLE);
            // The two-argument constructor passes no group id.
            outerCommentAdapter = new YNOuterCommentAdapter(context, groupStatus.getComments().toArray(new YNComment[0]));
            holder.lv_yn_include_cshow.setAdapter(outerCommentAdapter);
        }
        return convertView;
    }

    /**
     * Child views of one row, cached as its tag so lookups run only at inflation.
     */
    public static class ViewHolder
    {
        public LinearLayout ll_user_list_from;
        public TextView tv_user_list_from;
        public TextView tv_user_list_time;
        public TextView tv_user_item_content;
        public LinearLayout ll_user_list_content;
        public LinearLayout include_user_item_status_image;
        public GridView gv_group_images;
        public GridView gv_group_images_overone;
        public GridView gv_group_images_overtwo;
        public LinearLayout ll_yn_include_cshow;
        public WrapHeightListView lv_yn_include_cshow;
    }

    /**
     * For n pictures: n = 0 hides the area, n = 1 uses only the single-picture grid, and for n > 1
     * the remainder n % 3 puts the first 4 (remainder 1), first 2 (remainder 2) or no pictures
     * (remainder 0) into the header grid, while the main grid shows the rest in threes. Example: n
     * = 5 gives remainder 2, so the header shows pictures 0-1 and the main grid 2-4.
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
            // Remainder 1 with n > 1 means n >= 4, so indexes 0-3 exist.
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
            // Remainder 2 means n >= 2; the header takes the first two, and the full array still
            // goes along for browsing.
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
            // The main grid is hidden for n = 2; for n = 4 it stays visible, but its adapter has
            // zero cells.
            gv_group_images.setVisibility(pic_urls.length >= 3 ? View.VISIBLE : View.GONE);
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
            // A single URL gives the adapter offset 0 and one cell.
            YNStatusGridImgsAdapter gvGroupAdaptertemp = new YNStatusGridImgsAdapter(context, pic_urls, groupstatus);
            gv_group_images_overone.setAdapter(gvGroupAdaptertemp);
        } else
        {
            // With no pictures only the container is hidden; the inner grids keep whatever
            // visibility an earlier bind left.
            imgContainer.setVisibility(View.GONE);
        }
    }

}
