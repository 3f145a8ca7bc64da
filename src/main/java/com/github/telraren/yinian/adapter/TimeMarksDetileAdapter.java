package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.bean.TimeMarks;

import java.util.List;

/** Pager of time marks, one page showing each mark's picture. */
public class TimeMarksDetileAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<TimeMarks.DataBean> mMarks;

    public TimeMarksDetileAdapter(Context context, List<TimeMarks.DataBean> marks) {
        mContext = context;
        mMarks = marks;
    }

    @Override
    public int getCount() {
        return mMarks.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        image.setImageURI(Uri.parse(mMarks.get(position).getMarkPic()));
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
