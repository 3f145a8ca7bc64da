/*
 * Popup that lists local image folders; each row shows a name, a photo count and the first photo
 * as cover. The list and adapter are built in initViews and the click listener in initEvents, both
 * called from the base constructor. The selection callback is set afterwards through
 * setOnImageDirSelected and receives the tapped folder.
 */
package com.github.telraren.yinian.activity.pop;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ChooseAlbumAdapter;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.util.LocalViewHolder;
import com.github.telraren.yinian.utils.ImageOptHelper;

import java.util.List;

/**
 * 本地图片文件夹列表弹窗，点击一项回调OnImageDirSelected
 */
public class PopListImageDir extends BasePopupWindowForListView<YNImageFloder> {

    private ListView mListDir;
    /**
     * Stays null until setOnImageDirSelected is called after construction.
     */
    private OnImageDirSelected mImageDirSelected;

    /**
     * convertView becomes the popup's content view and must contain lv_album_list_dir. The popup
     * is created focusable.
     */
    public PopListImageDir(int width, int height, List<YNImageFloder> datas, View convertView) {
        super(convertView, width, height, true, datas);
    }

    public interface OnImageDirSelected {
        void selected(YNImageFloder floder);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(R.id.lv_album_list_dir);
        mListDir.setAdapter(new ChooseAlbumAdapter<YNImageFloder>(context, mDatas, R.layout.pop_list_image_dir_item) {
            @Override
            public void convert(LocalViewHolder helper, YNImageFloder item, Boolean isFirst) {
                // 未设名称时显示目录的最后一段
                String name = item.getName() != null ? item.getName()
                        : item.getDir().substring(item.getDir().lastIndexOf('/') + 1);
                // For example, a folder with no name and dir /sdcard/DCIM/Camera is shown as
                // "Camera". The count gets the "张" suffix.
                helper.setText(R.id.tv_image_dir_name, name);
                helper.setText(R.id.tv_image_dir_count, item.getCount() + "张");
                ImageOptHelper.showFrescoNative(Uri.parse("file://" + item.getFirstImagePath()),
                        (SimpleDraweeView) helper.getView(R.id.iv_image_dir_cover), mContext);
            }
        });
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks made before a callback is set are ignored.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    @Override
    public void init() {
    }

    /**
     * This popup takes no extra constructor parameters.
     */
    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {
    }
}
