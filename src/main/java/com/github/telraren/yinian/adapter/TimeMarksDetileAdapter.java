/*
 * Shows each time mark's picture as one pager page: the marks go to ListPagerAdapter, and for each
 * mark createPage builds a SimpleDraweeView that loads the URI parsed from getMarkPic.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.bean.TimeMarks;

import java.util.List;

/** Pager of time marks, one page showing each mark's picture. */
public class TimeMarksDetileAdapter extends ListPagerAdapter<TimeMarks.DataBean> {

    public TimeMarksDetileAdapter(Context context, List<TimeMarks.DataBean> marks) {
        super(context, marks);
    }

    @Override
    protected View createPage(TimeMarks.DataBean mark) {
        // A new view is built on every call; nothing here reuses pages.
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        image.setImageURI(Uri.parse(mark.getMarkPic()));
        return image;
    }
}
