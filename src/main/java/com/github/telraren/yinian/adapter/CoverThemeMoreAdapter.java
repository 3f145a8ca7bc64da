/*
 * Fills a list with cover themes, each showing its official cover picture at a height derived from
 * the screen width and a button to use it. Tapping the button marks that row as used and
 * broadcasts the raw picture URL with the action "com.github.telraren.UPDATECOVERIMG", so other
 * components can switch the cover. Only one position at a time is remembered as used; all other
 * rows show the button's original label.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

public class CoverThemeMoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<CoverTheme> mItems;
    /**
     * -1 means no theme has been used yet.
     */
    private int mUsedPosition = -1;

    public CoverThemeMoreAdapter(Context context, List<CoverTheme> items)
    {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.covertheme_more_item, null, false);
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.covertheme_item_iv);
            holder.use = (TextView) convertView.findViewById(R.id.covertheme_item_use);
            // Captures the layout's own button text once per created view, so recycled rows can
            // get the label back after showing "已使用".
            holder.useLabel = holder.use.getText();
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind resets the image size to full width and the height from getHigh.
        holder.iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHigh(mContext)));

        String urlTodaypic = mItems.get(position).getOfficialCoverPicture();
        // Keeps the URL as received, before getTodayUrl rewrites it, so the broadcast sends the
        // raw value.
        final String picurl = urlTodaypic;
        urlTodaypic = YNUrlHelper.getTodayUrl(mContext, urlTodaypic);

        ImageOptHelper.showFrescoCoverTheme(Uri.parse(urlTodaypic), holder.iv, mContext);
        final TextView tx = holder.use;
        // Only the remembered position shows "已使用"; any other row, including a recycled one, gets
        // its original label back.
        tx.setText(position == mUsedPosition ? "已使用" : holder.useLabel);
        holder.use.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The tapped row updates at once, but a row marked earlier keeps "已使用" until it is
                // bound again, because no data change is notified.
                mUsedPosition = position;
                tx.setText("已使用");
                Intent mintent = new Intent("com.github.telraren.UPDATECOVERIMG");
                mintent.putExtra("url", picurl);
                mContext.sendBroadcast(mintent);
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        SimpleDraweeView iv;
        TextView use;
        CharSequence useLabel;
    }

    /**
     * Two images per row across the screen minus 40dp, scaled by 460/326, e.g. a 1080px width with
     * 40dp = 120px gives 960 / 2 = 480 and 480 * 460 / 326 = 677.
     */
    public int getHigh(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int pwidth = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int imgwidth = pwidth - DisplayUtils.dp2px(context, 40);
        int singleimgwidth = imgwidth / 2;
        return singleimgwidth * 460 / 326;
    }
}
