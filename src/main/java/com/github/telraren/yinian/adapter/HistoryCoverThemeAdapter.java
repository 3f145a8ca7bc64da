/*
 * Fills a PicStripAdapter with covers the user has used before. showPic builds each cover's full
 * URL from its stored history picture value through YNUrlHelper and loads it with the cover-theme
 * Fresco settings. Click reporting comes from PicStripAdapter.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.HistoryCoverTheme;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/** Horizontal strip of covers the user used before; a tap reports the position. */
public class HistoryCoverThemeAdapter extends PicStripAdapter<HistoryCoverTheme> {

    public HistoryCoverThemeAdapter(Context context, List<HistoryCoverTheme> covers) {
        super(context, covers, R.layout.item_cover_theme, R.id.cover_theme_item_image);
    }

    @Override
    protected void showPic(HistoryCoverTheme item, SimpleDraweeView img) {
        // The history value is turned into a full cover URL before it is parsed into a Uri.
        String url = YNUrlHelper.getCoverUrl(mContext, item.getHistoryCoverPicture());
        ImageOptHelper.showFrescoCoverTheme(Uri.parse(url), img, mContext);
    }
}
