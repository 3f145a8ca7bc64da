/*
 * Shows a list of albums. Each row has a cover image, the album name and its photo count. A tap
 * records that album as the current one and opens an album screen chosen by MainActivity.goodsid.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, so each inflated row
 * looks up its child views only once.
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
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity;
import com.github.telraren.yinian.activity.YunAlbumActivity2;
import com.github.telraren.yinian.activity.YunAlbumActivity3;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

public class YunAlbumAdapter extends BaseAdapter
{
	private Context mContext;

	/**
	 * The backing list is held by reference, not copied. getCount, getItem and getView all read it
	 * directly, so it must not be null.
	 */
	private List<YNAlbum> mImageAlbums;

    public YunAlbumAdapter(Context context, List<YNAlbum> mImageAlbums)
    {
        mContext = context;
        this.mImageAlbums = mImageAlbums;
    }

    @Override
    public int getCount()
    {
        return mImageAlbums.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mImageAlbums.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are cached in a holder. Otherwise the holder saved with setTag is reused.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.yunalnum_item, null, false);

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

        final YNAlbum listItems = mImageAlbums.get(position);

        // The cover address comes from the album's gpic value through YNUrlHelper, and
        // ImageOptHelper then loads it with Fresco.
        String paths = YNUrlHelper.getHomeImgUrl(mContext,listItems.getGpic());

        Uri uri = Uri.parse(paths);
        ImageOptHelper.showFrescoHome(uri,holder.iv,mContext);

        holder.dirname.setText(listItems.getGname());

        // The count is shown in parentheses; for example, 12 photos gives "(12)".
        holder.dircount.setText("("+String.valueOf(listItems.getGpicnum())+")");

		holder.item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                // The current album and group id are stored before startActivity, so they are in
                // place when the next screen starts. The application context must be a
                // BaseApplication or the cast throws.
                YNSingleton.getInstance().setCurAlbum(listItems);
                ((BaseApplication)mContext.getApplicationContext()).setCurGid(listItems.getGroupid());

                // 根据商品类型打开对应的云相册页面
                switch (MainActivity.goodsid) {
                    // Values 1 and 99 open YunAlbumActivity, 2 opens YunAlbumActivity3, and 3 and
                    // 4 open YunAlbumActivity2. Any other value starts nothing, although the album
                    // and group id have already been stored.
                    case 1:
                        mContext.startActivity(new Intent(mContext, YunAlbumActivity.class));
                        break;
                    case 2:
                        mContext.startActivity(new Intent(mContext, YunAlbumActivity3.class));
                        break;
                    case 3:
                        mContext.startActivity(new Intent(mContext, YunAlbumActivity2.class));
                        break;
                    case 4:
                        mContext.startActivity(new Intent(mContext, YunAlbumActivity2.class));
                        break;
                    case 99:
                        mContext.startActivity(new Intent(mContext, YunAlbumActivity.class));
                        break;
                }
				
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder
	{
		RelativeLayout item;
		SimpleDraweeView iv;
		TextView dirname;
		TextView dircount;
	}
}
