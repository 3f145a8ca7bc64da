/*
 * Pages through today's pictures in a ViewPager and adds one trailing page that opens
 * NewAlbumActivity. Each page's picture is sized to the screen width minus 46dp, with height at
 * 1.524 times that width. instantiateItem tags each page with its position and keeps it in mViews
 * until destroyItem removes it. This lets getBitmap find a live page by position and return its
 * image as a Bitmap.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.NewAlbumActivity;
import com.github.telraren.yinian.bean.YNTodayM;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class TodayShowAdapter extends PagerAdapter {

    private Context mContext;
    private List<YNTodayM> mList;
    private int height, width;
    /**
     * Pages currently attached to the pager, each tagged with its position.
     */
    private List<View> mViews = new ArrayList<>();

    public TodayShowAdapter(Context mContext, List<YNTodayM> list) {
        this.mContext = mContext;
        this.mList = list;
        // Example: on a 1080px screen where 46dp converts to 138px, width is 942 and height is
        // (int)(942*1.524) = 1435. The context must be an Activity for the cast.
        width = DisplayUtils.getScreenWidthPixels((Activity) mContext) - DisplayUtils.dp2px(mContext, 46);
        height = (int) ((width) * 1.524);
    }

    @Override
    public int getCount() {
        // One extra page past the last item holds the add button.
        return mList.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so identity decides the match.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is added to the container by hand below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.yn_item_today_show, null);
        ImageView iv_today_show = (ImageView) view.findViewById(R.id.iv_today_show);
        ImageView iv_today_add = (ImageView) view.findViewById(R.id.iv_today_add);
        // The image's own layout params are changed in place and set back so the new size applies.
        ViewGroup.LayoutParams lp = iv_today_show.getLayoutParams();
        lp.width = width;
        lp.height = height;
        iv_today_show.setLayoutParams(lp);
        // Each item's page shows its picture. The trailing page shows the add button.
        if (position < mList.size()) {
            iv_today_add.setVisibility(View.GONE);
            String bgPaths = YNUrlHelper.getTodayUrl(mContext, mList.get(position).getTMpic());
            ImageOptHelper.showImageLoaderTodayShow(bgPaths, iv_today_show, mContext);
        } else{
                iv_today_show.setImageResource(R.drawable.today_add_bg);
                iv_today_add.setVisibility(View.VISIBLE);
                iv_today_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, NewAlbumActivity.class));

                    }
                });
            }
        // Views are appended here on every instantiation and removed again in destroyItem.
        view.setTag(R.id.iv_today_show, position);
        // The position tag set above is the key for the lookup in getBitmap.
        mViews.add(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // Keeps mViews in step with the pager, so getBitmap does not find a page the pager has
        // dropped.
        mViews.remove(object);
    }

    public Bitmap getBitmap(int position) {
        // Prints the number of live pages to standard output.
        System.out.println("============size============" + mViews.size());
        Bitmap bitmap = null;
        // Looks up the live page created for this position. Returns null if it is not present.
        View page = null;
        for (View v : mViews) {
            // Integer.valueOf(position).equals compares values, and a missing (null) tag simply
            // fails the test.
            if (Integer.valueOf(position).equals(v.getTag(R.id.iv_today_show))) {
                page = v;
                break;
            }
        }
        if (page == null) {
            return null;
        }
        ImageView iv_today_show = (ImageView) page.findViewById(R.id.iv_today_show);
        Drawable drawable = iv_today_show.getDrawable();
        // Only a BitmapDrawable yields a Bitmap; any other drawable, or none, leaves the result
        // null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }
        return bitmap;
    }

}
