/*
 * Shows a grid of bitmaps on backgrounds sized from the screen width, two columns across. Each
 * bitmap is drawn as a square as wide as its background, which is 1.2 times as tall as it is wide.
 * Tapping a bitmap opens ChoosePicActivity with that bitmap's index as the "position" extra. The
 * context must be an Activity, because it is cast to one to read the screen width.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ChoosePicActivity;
import com.github.telraren.yinian.utils.DisplayUtils;

import java.util.List;

public class LoMoAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, so its size and order decide the rows.
     */
    private List<Bitmap> bitmapList;
    private Context mContext;
    private LayoutInflater mInflater;

    public LoMoAdapter(Context mContext, List<Bitmap> mBitmaps) {
        this.mInflater = LayoutInflater.from(mContext);
        this.bitmapList = mBitmaps;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return bitmapList.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lomo_item, parent, false);
            viewHolder.iv_lomo_bitmap = (ImageView) convertView.findViewById(R.id.iv_lomo_bitmap);
            viewHolder.ll_bg = (ImageView) convertView.findViewById(R.id.ll_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置背景边的大小
        int screenWidth_bg = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        // 54dp of horizontal spacing is taken off the screen width before it is split into two
        // columns.
        int horizontalSpacing_bg = DisplayUtils.dp2px(mContext, 54);

        //将整个背景view的宽度和高度设置好
        int itemWidth_bg = (screenWidth_bg - horizontalSpacing_bg) / 2;
        // E.g. a 1080px screen with 54dp = 162px gives (1080 - 162) / 2 = 459px wide and (int)
        // 550.8 = 550px tall.
        RelativeLayout.LayoutParams params_bg = new RelativeLayout.LayoutParams(
                itemWidth_bg, (int) (itemWidth_bg * 1.2));
        viewHolder.ll_bg.setLayoutParams(params_bg);

        int screenWidth = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        int space = DisplayUtils.dp2px(mContext, 9);
        //bitmap以正方形显示，宽度与背景相同
        int itemWidth = itemWidth_bg;
        // The bitmap keeps the background's width as both sides, so the 1.2 height leaves a band
        // of background below it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                itemWidth, itemWidth);
        viewHolder.iv_lomo_bitmap.setLayoutParams(params);
        viewHolder.iv_lomo_bitmap.setImageBitmap(bitmapList.get(position));

        //lomo的点击事件：打开选择图片页
        viewHolder.iv_lomo_bitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed is the adapter position, which matches the index in bitmapList.
                mContext.startActivity(new Intent(mContext, ChoosePicActivity.class).putExtra("position", position));
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_lomo_bitmap;
        public ImageView ll_bg;
    }
}
