/*
 * Shows a list of albums inside a popup, with each row showing the album name and a cover image
 * loaded through Fresco from the album picture URL. A tap on a row passes the matching album to a
 * listener the caller registers. initViews creates the list view and its adapter, and initEvents
 * attaches the click handler, which needs mListAlbum to be assigned already.
 */
package com.github.telraren.yinian.activity.pop;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ChooseAlbumAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.utils.StringUtils;

import java.util.List;

public class PopListAlbum extends BasePopupWindowForListView<YNAlbum> {

    private ListView mListAlbum;
    private OnImageAlbumSelected mImageAlbumSelected;

    public PopListAlbum(int width, int height,
                        List<YNAlbum> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    public interface OnImageAlbumSelected {
        void selected(YNAlbum album);
    }

    @Override
    public void initViews() {
        mListAlbum = (ListView) findViewById(R.id.lv_album_list_dir);
        // Rows are built from mDatas, so the tapped position in initEvents indexes the same list
        // the adapter draws.
        mListAlbum.setAdapter(new ChooseAlbumAdapter<YNAlbum>(context,
                mDatas, R.layout.yn_album_list_item) {
            @Override
            public void convert(LocalViewHolder helper, YNAlbum item, Boolean isFirst) {
                helper.setText(R.id.tv_album_choose_item_name, item.getGname());
                // The suffix from StringUtils.getQulity() is appended as is to the picture URL
                // before parsing.
                Uri uri = Uri.parse(item.getGpic() + StringUtils.getQulity());
                ImageOptHelper.showFrescoNative(uri,
                        (SimpleDraweeView) helper.getView(R.id.iv_album_choose_item_image), mContext);
            }
        });

    }

    public void setOnImageAlbumSelected(
            OnImageAlbumSelected mImageAlbumSelected) {
        this.mImageAlbumSelected = mImageAlbumSelected;
    }

    @Override
    public void init() {

    }

    @Override
    public void initEvents() {
        mListAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until setOnImageAlbumSelected has supplied a listener.
                if (mImageAlbumSelected != null) {
                    mImageAlbumSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }

}
