/*
 * Lists local image folders, each showing its first image, its name and its image count in
 * parentheses. Tapping a folder opens one of three LocalAlbumActivity screens, chosen by the
 * static MainActivity.goodsid at the moment of the tap, and passes the folder as an extra keyed by
 * that screen's simple class name. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.LocalAlbumActivity;
import com.github.telraren.yinian.activity.LocalAlbumActivity2;
import com.github.telraren.yinian.activity.LocalAlbumActivity3;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class LocalAlbumAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The caller's list is used directly, so changes to it show after the adapter is notified.
     */
    private List<YNImageFloder> mImageFloders;

    public LocalAlbumAdapter(Context context, List<YNImageFloder> items)
    {
        this.mContext = context;
        this.mImageFloders = items;
    }

    @Override
    public int getCount()
    {
        return mImageFloders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mImageFloders.get(position);

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item's root layout parameters from the XML are
            // not applied by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.localalnum_item, null, false);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.local_album_dir_item);
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.local_album_dir_image);
            holder.dirname = (TextView) convertView.findViewById(R.id.local_album_dir_name);
            holder.dircount = (TextView) convertView.findViewById(R.id.local_album_dir_count);
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the folder for this row.
        final YNImageFloder listItems = mImageFloders.get(position);

        Uri uri = Uri.parse("file://"+listItems.getFirstImagePath());

        ImageOptHelper.showFrescoNative(uri, holder.iv, mContext);

        holder.dirname.setText(listItems.getName());
        // The count is wrapped in parentheses, e.g. 12 shows as "(12)".
        holder.dircount.setText("(" + listItems.getCount() + ")");

        holder.item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 按当前商品类型打开对应的本地相册页
                switch (MainActivity.goodsid)
                {
                    // Ids 1 and 99 open LocalAlbumActivity, 2 opens LocalAlbumActivity3, 3 and 4
                    // open LocalAlbumActivity2; any other value opens nothing.
                    case 1:
                        mContext.startActivity(new Intent(mContext, LocalAlbumActivity.class).putExtra(LocalAlbumActivity.class.getSimpleName(), listItems));
                        break;

                    case 2:
                        mContext.startActivity(new Intent(mContext, LocalAlbumActivity3.class).putExtra(LocalAlbumActivity3.class.getSimpleName(), listItems));
                        break;

                    case 3:
                        mContext.startActivity(new Intent(mContext, LocalAlbumActivity2.class).putExtra(LocalAlbumActivity2.class.getSimpleName(), listItems));
                        break;

                    case 4:
                        mContext.startActivity(new Intent(mContext, LocalAlbumActivity2.class).putExtra(LocalAlbumActivity2.class.getSimpleName(), listItems));
                        break;

                    case 99:
                        mContext.startActivity(new Intent(mContext, LocalAlbumActivity.class).putExtra(LocalAlbumActivity.class.getSimpleName(), listItems));
                        break;
                }
            }
        });
        return convertView;
    }

    private class ViewHolder
    {
        RelativeLayout item;
        TextView dircount;
        TextView dirname;
        SimpleDraweeView iv;
    }
}
