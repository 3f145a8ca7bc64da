/*
 * Lists the cover pictures beyond the first six, each in a cell half the screen wide and 1.5 times
 * as tall, and reports a tapped picture's URL through OnClickSelectedListener. The constructor
 * trims the caller's list in place, so every later position refers to the shortened list.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class TimeMarksMorePicAdapter extends BaseAdapter {
    private List<String> coverPic;
    private Context context;
    public TimeMarksMorePicAdapter(Context context,List<String> data) {
        this.context = context;
        coverPic = data;
        //去掉封面列表中已展示的前6张
        for (int i=0;i<6;i++){
            coverPic.remove(0);
        }
    }

    @Override
    public int getCount() {
        return coverPic.size();
    }

    @Override
    public Object getItem(int position) {
        return coverPic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A convertView that is passed in gets reused, with its holder kept in the view tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.more_pic_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sd_more_pic = (SimpleDraweeView) convertView.findViewById(R.id.sd_more_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recomputed on every bind. Example: a 1080px-wide screen gives cellWidth 540 and a height
        // of (int)(1.5*540) = 810. The cast requires an Activity context.
        int screenWidthPixels = DisplayUtils.getScreenWidthPixels((Activity) context);
        int cellWidth=screenWidthPixels/2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, (int) (1.5*cellWidth));
        viewHolder.sd_more_pic.setLayoutParams(params);
        ImageOptHelper.showFrescoImg(Uri.parse(coverPic.get(position)),viewHolder.sd_more_pic,context);
        viewHolder.sd_more_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured on each bind, so the callback gets the URL of the row this
                // view currently shows.
                if (listener!=null){
                    listener.setOnClickSelectedListener(coverPic.get(position));
                }
            }
        });
        return convertView;
    }

    public interface OnClickSelectedListener{
        void setOnClickSelectedListener(String path);
    }
    private OnClickSelectedListener listener;
    public void setOnClickSelectedListener(OnClickSelectedListener listener){
        this.listener = listener;
    }

    class ViewHolder{
        SimpleDraweeView sd_more_pic;
    }
}
