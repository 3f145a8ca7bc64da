/*
 * Fills a PicStripAdapter with official cover pictures using the item_cover_theme row. showPic
 * builds each picture's full URL from its stored value through YNUrlHelper and loads it with the
 * cover-theme Fresco settings. Click reporting comes from PicStripAdapter.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.CoverTheme;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/** Horizontal strip of official cover pictures; a tap reports the position. */
public class CoverThemeAdapter extends PicStripAdapter<CoverTheme> {

    public CoverThemeAdapter(Context context, List<CoverTheme> covers) {
        super(context, covers, R.layout.item_cover_theme, R.id.cover_theme_item_image);
    }

    @Override
    protected void showPic(CoverTheme item, SimpleDraweeView img) {
        // The stored value is turned into a full URL before it is parsed into a Uri.
        String url = YNUrlHelper.getCoverUrl(mContext, item.getOfficialCoverPicture());
        ImageOptHelper.showFrescoCoverTheme(Uri.parse(url), img, mContext);
    }
}
