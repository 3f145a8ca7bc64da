/*
 * Shows a list of picture URLs as full-screen pages, each a SimpleDraweeView scaled to fit inside
 * the page. Each constructor takes a different bean list and copies every bean's original-picture
 * URL into a fresh list, keeping the order. Later changes to the caller's list therefore do not
 * reach the pager. Several of the list parameters erase to the same raw List type, so the
 * overloads are told apart only by their trailing parameters.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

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
public class DraweePagerAdapter extends ListPagerAdapter<String> {

    public DraweePagerAdapter(Context context, List<ShowPicWallTime.DataBean.PictureBean> photos) {
        // ListPagerAdapter keeps this exact list, so filling it after super fills the pager's
        // items.
        super(context, new ArrayList<String>());
        for (ShowPicWallTime.DataBean.PictureBean p : photos) mItems.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<ShowPicWallMember.DataBean.PicListBean> photos, int a, int b) {
        super(context, new ArrayList<String>());
        for (ShowPicWallMember.DataBean.PicListBean p : photos) mItems.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<ShowPicWallTimeMore.DataBean> photos, int a) {
        super(context, new ArrayList<String>());
        for (ShowPicWallTimeMore.DataBean p : photos) mItems.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<YNZanPaihang.PicturesBean> photos, String a, String b) {
        super(context, new ArrayList<String>());
        for (YNZanPaihang.PicturesBean p : photos) mItems.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<YNPicList> photos, String a) {
        super(context, new ArrayList<String>());
        for (YNPicList p : photos) mItems.add(p.getPoriginal());
    }

    public DraweePagerAdapter(Context context, List<String> urls, boolean a) {
        super(context, new ArrayList<String>());
        // Copies the URLs unchanged into the pager's own list.
        mItems.addAll(urls);
    }

    @Override
    protected View createPage(String url) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        // FIT_CENTER shows the whole picture inside the page, leaving empty bands when the aspect
        // ratios differ.
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        image.setImageURI(Uri.parse(url));
        return image;
    }
}
