/*
 * Fills a list with cover-theme pictures, each row full width with a height from getHigh. Tapping
 * a row broadcasts that row's official cover URL.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class VoiceCardCoverThemeMoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<CoverTheme> mItems;

    public VoiceCardCoverThemeMoreAdapter(Context context,List<CoverTheme> items) {
        mContext=context;
        mItems=items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the view tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.voicecard_covertheme_more_item,null,false);
            holder.iv= (SimpleDraweeView) convertView.findViewById(R.id.covertheme_item_iv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // The height is recomputed from the screen on every bind.
        holder.iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getHigh(mContext)));
        // Captured on each bind, so the click listener sends this row's URL.
        final String picurl=mItems.get(position).getOfficialCoverPicture();
        ImageOptHelper.showFrescoCoverTheme(Uri.parse(picurl),holder.iv,mContext);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Receivers of "com.github.telraren.UPDATECOVERIMG" read the picked cover from the
                // "url" extra.
                mContext.sendBroadcast(new Intent("com.github.telraren.UPDATECOVERIMG").putExtra("url", picurl));
            }
        });
        return convertView;
    }

    private class ViewHolder{
        SimpleDraweeView iv;
    }

    /*
    得到iv高度
     */
    public int getHigh(Context context){
        // Takes the display width minus 40dp, splits it in two and scales it by 460/326. Example:
        // a 1080px display where 40dp is 120px gives 960, then 480, then 480*460/326 = 677 after
        // integer division. Multiplying before dividing keeps the fraction from being cut off
        // early.
        WindowManager wm= (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int pwidth=wm.getDefaultDisplay().getWidth();
        int imgwidth=pwidth- DisplayUtils.dp2px(context,40);
        int singleimgwidth=imgwidth/2;
        return singleimgwidth*460/326;
    }
}
