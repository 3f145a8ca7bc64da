/*
 * A grid adapter for an album picker. Each cell shows an image from the folder mDirPath with a
 * selection mark, except the cell flagged as first, which shows a camera icon and starts the
 * camera when tapped. Selections are stored as full "dir/name" paths in the static mSelectedImage
 * list, which every instance shares. Each toggle reports the new size of that list to the host
 * activity, which the click handler casts to AlbumManageActivity, so the activity passed in must
 * be of that type.
 */
package com.github.telraren.yinian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.AlbumManageActivity;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.LocalViewHolder;

import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends CommonAdapter<String> {

    /**
     * Static and shared by all instances, so selections made in one folder's adapter remain when
     * another adapter is created. An entry is added only when it is absent, so no path appears
     * twice.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * 图片的文件夹路径
     */
    private String mDirPath;

    private Activity activity;

    public AlbumAdapter(Context context, List<String> mDatas, int itemLayoutId,
                        String dirPath, Activity activity) {
        super(context, mDatas, itemLayoutId);

        this.mDirPath = dirPath;
        this.activity = activity;
    }

    @Override
    public void convert(final LocalViewHolder helper, final String item, final Boolean isFirst) {
        //设置no_pic
        final ImageView mImageView = helper.getView(R.id.iv_album_grid_item_image);
        //设置no_selected
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        if (isFirst) {
            helper.setImageResource(R.id.iv_album_grid_item_image, R.drawable.tocamera);
            mSelect.setVisibility(View.GONE);
        } else {
            helper.setImageResource(R.id.iv_album_grid_item_image, R.drawable.pictures_null);
            helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
            // The placeholder is set first, then the real image is requested from the full path
            // built from the folder and the file name.
            helper.setImageByUrl(R.id.iv_album_grid_item_image, mDirPath + "/" + item);
            helper.getView(R.id.id_item_select).setVisibility(View.VISIBLE);
        }

        int screenWidth = DisplayUtils.getScreenWidthPixels(activity);
        int horizontalSpacing = DisplayUtils.dp2px(activity, 2);
        // Three square columns with two 2dp gaps: on a 1080px-wide screen where 2dp is 6px, (1080
        // - 12) / 3 = 356px per side.
        int itemWidth = (screenWidth - horizontalSpacing * 2) / 3;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        mImageView.setLayoutParams(params);
        // Clears any dim left on a recycled view; the check at the end re-applies it for selected
        // paths.
        mImageView.setColorFilter(null);

        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    ImageUtils.pickImageFromCamera(activity);
                } else {// 已经选择
                    // Tapping toggles membership of the full path, updating the mark and the dim
                    // tint to match.
                    if (mSelectedImage.contains(mDirPath + "/" + item)) {
                        mSelectedImage.remove(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.picture_unselected);
                        mImageView.setColorFilter(null);
                    } else
                    // 未选择该图片
                    {
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#33000000"));
                    }
                    ((AlbumManageActivity) activity).setSureCount(mSelectedImage.size());
                }

            }
        });

        // 已经选择过的图片，显示出选择过的效果
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            // Rebinding a selected cell uses the darker #77000000 tint, not the #33000000 set on
            // tap.
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }
}
