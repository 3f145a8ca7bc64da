/*
 * Feeds one GridView with square picture cells for a status and opens BrowseImgsActivity when a
 * cell is tapped. The three-argument constructor builds a main grid that skips, by the offset
 * point, the leading pictures a header grid already shows. The four-argument constructor builds
 * such a header grid over a leading slice while keeping the full list for browsing. Each cell's
 * size is computed from the screen width and the grid's spacing and column count, and images load
 * through Universal Image Loader unless scrollState is set.
 */
package com.github.telraren.yinian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.BrowseImgsActivity;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * @desc 动态图片布局的适配器
 */
public class YNStatusGridImgsAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The array this grid draws its cells from; allDatas is the complete list sent to the browser
     * and is the same array for a main grid.
     */
    private String[] datas;
    private String[] allDatas;
    private YNStatus infos;
    private ImageLoader imageLoader;
    /**
     * Number of leading items of datas this grid skips: 0, 2 or 4.
     */
    private int point;
    /**
     * True only for header grids, which get extra bottom padding when the status has more than 4
     * pictures.
     */
    private Boolean isHeaderGrid;
    private int screenWidth, horizon_padding;
    /**
     * When true, cells show a loading placeholder instead of fetching; the setter does not refresh
     * the grid, so a change takes effect on the next getView.
     */
    private boolean scrollState = false;

    public void setScrollState(boolean scrollState)
    {
        this.scrollState = scrollState;
    }

    /**
     * context must be an Activity, since it is cast here and again when a cell is tapped.
     */
    public YNStatusGridImgsAdapter(Context context, String[] datas, YNStatus infos)
    {
        this.context = context;
        this.datas = datas;
        this.infos = infos;
        allDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // One picture needs no offset; otherwise n % 3 decides it, e.g. 5 pictures give point 2
        // and 3 cells.
        point = datas.length == 1 ? 0 : getnum(datas.length);
        isHeaderGrid = false;

        // 根据屏幕的宽度，将图片按照一定的尺寸展示
        screenWidth = DisplayUtils.getScreenWidthPixels((Activity) context);
        horizon_padding = DisplayUtils.dp2px(context, 10f);
    }

    public YNStatusGridImgsAdapter(Context context, String[] datas, String[] allDatas, YNStatus infos)
    {
        this.context = context;
        this.datas = datas;
        this.infos = infos;
        this.allDatas = allDatas;
        imageLoader = ImageLoader.getInstance();
        point = 0;
        isHeaderGrid = true;
        screenWidth = DisplayUtils.getScreenWidthPixels((Activity) context);
        horizon_padding = DisplayUtils.dp2px(context, 10f);
    }

    /**
     * Maps a count to the number of pictures the header grid takes (remainder 0 to 0, 1 to 4, 2 to
     * 2), and writes point itself as a side effect.
     */
    private int getnum(int val)
    {
        switch (val % 3)
        {
        case 0:
            point = 0;
            break;
        case 1:
            point = 4;
            break;
        case 2:
            point = 2;
            break;
        }
        return point;
    }

    @Override
    public int getCount()
    {
        // For example, 7 pictures with point 4 give 3 cells, and 4 pictures give 0.
        return datas.length - point;
    }

    @Override
    public String getItem(int position)
    {
        return datas[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_image, null);

            holder.iv_group_grid_image = (ImageView) convertView.findViewById(R.id.iv_group_grid_image);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        int imageWidth;

        GridView gvGroup = (GridView) parent;
        // The 2dp bottom padding is applied only to a header grid of a status with more than 4
        // pictures, where a non-empty main grid follows.
        if (isHeaderGrid && allDatas.length > 4)
        {
            gvGroup.setPadding(0, 0, 0, DisplayUtils.dp2px(context, 2F));
        }
        int horizontalSpacing = gvGroup.getHorizontalSpacing();
        int numColumns = gvGroup.getNumColumns();
        // Fits numColumns squares into the screen width minus 10dp on each side and the gaps; e.g.
        // 1080 px, 30 px padding, 3 columns and 6 px spacing give (1080 - 60 - 12) / 3 = 336 px.
        imageWidth = (screenWidth - horizon_padding * 2 - (numColumns - 1) * horizontalSpacing) / numColumns;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

        holder.iv_group_grid_image.setLayoutParams(params);

        // Shifts past the header pictures, so cell 0 of a main grid shows picture number point.
        final int tempNum = position + point;
        String urls = getItem(tempNum);
        if (!scrollState)
        {// 显示图片
            imageLoader.displayImage(urls + StringUtils.getSmallPic(imageWidth), new ImageViewAware(holder.iv_group_grid_image, false),
                    ImageOptHelper.getListBgOptions());
        } else
        {
            holder.iv_group_grid_image.setImageResource(R.drawable.timeline_image_loading);
        }

        holder.iv_group_grid_image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, BrowseImgsActivity.class);
                int pos;
                // Header grids (at most 4 items, point 0) send position unchanged; main grids send
                // position + point, so the index matches allDatas.
                if (datas.length <= 4 && position <= 4)
                {
                    pos = position;
                } else
                {
                    pos = position + point;
                }
                // The status travels through BaseApplication.setCurStatus rather than the intent,
                // and the browser is started for a result.
                intent.putExtra("position", pos);
                intent.putExtra("picUrls", allDatas);
                ((BaseApplication)context.getApplicationContext()).setCurStatus(infos);
                ((Activity) context).startActivityForResult(intent, 4104);
            }
        });
        return convertView;
    }

    public static class ViewHolder
    {
        public ImageView iv_group_grid_image;
    }
}
