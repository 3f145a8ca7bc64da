package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.bean.ShowPicWallMember;
import com.github.telraren.yinian.bean.ShowPicWallTime;
import com.github.telraren.yinian.bean.ShowPicWallTimeMore;
import com.github.telraren.yinian.bean.YNPicList;
import com.github.telraren.yinian.bean.YNZanPaihang;

import java.util.ArrayList;
import java.util.List;

/** Full-screen picture pager; the trailing constructor arguments only tell the overloads apart. */
public class DraweePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mUrls = new ArrayList<>();

    public DraweePagerAdapter(Context context, List<ShowPicWallTime.DataBean.PictureBean> photos) {
        mContext = context;
        for (ShowPicWallTime.DataBean.PictureBean p : photos) mUrls.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<ShowPicWallMember.DataBean.PicListBean> photos, int a, int b) {
        mContext = context;
        for (ShowPicWallMember.DataBean.PicListBean p : photos) mUrls.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<ShowPicWallTimeMore.DataBean> photos, int a) {
        mContext = context;
        for (ShowPicWallTimeMore.DataBean p : photos) mUrls.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<YNZanPaihang.PicturesBean> photos, String a, String b) {
        mContext = context;
        for (YNZanPaihang.PicturesBean p : photos) mUrls.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<YNPicList> photos, String a) {
        mContext = context;
        for (YNPicList p : photos) mUrls.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<String> urls, boolean a) {
        mContext = context;
        mUrls.addAll(urls);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        image.setImageURI(Uri.parse(mUrls.get(position)));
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
