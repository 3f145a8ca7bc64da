/*
 * Fills a PicStripAdapter with a status's picture paths. showPic turns each path into a status
 * image URL, passes it through StringUtils.repaceImgUrl and shows it with the usual Fresco image
 * settings; PicStripAdapter handles row creation and click reporting.
 */
package com.github.telraren.yinian.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;

import java.util.List;

/** Horizontal strip of a status's pictures (stored paths); a tap reports the position. */
public class DetailAdapter extends PicStripAdapter<String> {

    public DetailAdapter(Context context, List<String> urls) {
        super(context, urls, R.layout.yn_item_detail, R.id.id_dateil_item_image);
    }

    @Override
    protected void showPic(String item, SimpleDraweeView img) {
        // The URL is built first and then rewritten, so repaceImgUrl always receives a full status
        // URL.
        String url = StringUtils.repaceImgUrl(YNUrlHelper.getStatusUrl(mContext, item));
        ImageOptHelper.showFrescoImg(Uri.parse(url), img, mContext);
    }
}
