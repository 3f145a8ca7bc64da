/*
 * Shows a read-only preview grid of pictures given as URL strings, sized like the two-column grid
 * in LoMoAdapter. Each cell is a background 1.2 times as tall as it is wide with a square picture
 * of the same width. Pictures are loaded through ImageOptHelper, and the context must be an
 * Activity because it is cast to one to read the screen width.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

public class LoMoPreViewAdapter extends BaseAdapter {

    private List<String> itemPic;
    private Context mContext;
    private LayoutInflater mInflater;

    public LoMoPreViewAdapter(Context mContext, List<String> mItems) {
        this.mInflater = LayoutInflater.from(mContext);
        this.itemPic = mItems;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return itemPic.size();
    }

    @Override
    public Object getItem(int position) {
        return itemPic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        View view = mInflater.inflate(R.layout.lomo_item_preview, parent, false);

        ImageView iv_lomo_bitmap = (ImageView) view.findViewById(R.id.iv_lomo_bitmap);
        ImageView ll_bg = (ImageView) view.findViewById(R.id.ll_bg);


        //设置背景边的大小
        int screenWidth_bg = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        // 54dp of spacing is taken off the screen width before halving, e.g. 1080px at 3x density
        // gives (1080 - 162) / 2 = 459px wide.
        int horizontalSpacing_bg = DisplayUtils.dp2px(mContext, 54);

        //将整个背景view的宽度和高度设置好
        int itemWidth_bg = (screenWidth_bg - horizontalSpacing_bg) / 2;
        // Height is 1.2 times the width, truncated to int, e.g. 459 gives 550.
        RelativeLayout.LayoutParams params_bg = new RelativeLayout.LayoutParams(
                itemWidth_bg, (int) (itemWidth_bg * 1.2));
        ll_bg.setLayoutParams(params_bg);

        int screenWidth = DisplayUtils.getScreenWidthPixels((Activity) mContext);
        int space = DisplayUtils.dp2px(mContext, 9);
        //图片以正方形显示，宽度与背景相同
        int itemWidth = itemWidth_bg;
        // The picture is square with the background's width, leaving the extra height of the
        // background below it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                itemWidth, itemWidth);
        iv_lomo_bitmap.setLayoutParams(params);
        // A fixed query suffix is appended to each URL before loading.
        ImageOptHelper.showImageLoaderLoMoPreView(itemPic.get(position) + "?imageView2/2/w/150", iv_lomo_bitmap, mContext);

        return view;
    }
}
