/*
 * Pages through a copy of the given local paths. Each page is a fitted picture with a 48dp corner
 * mark; tapping the mark adds or removes the path in the shared SelectedImg.mSelectedImage and
 * calls the activity's updateSize. The page list is fixed at construction, so unchecking a picture
 * leaves its page in place. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged,
 * which setResource calls, makes the pager rebuild its pages with the skin marks.
 */
package com.github.telraren.yinian.adapter;

import android.content.res.Resources;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.PreviewActivity;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/** Pager over the chosen local pictures; the corner mark toggles each in SelectedImg. */
public class PreviewAdapter extends ListPagerAdapter<String> {
    private final PreviewActivity mActivity;
    private Resources mResource;

    public PreviewAdapter(PreviewActivity activity, List<String> paths) {
        // Copying means later changes to the caller's list, such as the shared selection, do not
        // add or remove pages.
        super(activity, new ArrayList<>(paths));
        mActivity = activity;
    }

    public void setResource(Resources resource) {
        mResource = resource;
        notifyDataSetChanged();
    }

    @Override
    protected View createPage(final String path) {
        FrameLayout page = new FrameLayout(mActivity);
        SimpleDraweeView image = new SimpleDraweeView(mActivity);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        image.setImageURI(Uri.parse("file://" + path));
        page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView select = new ImageView(mActivity);
        // A 48dp touch target with 12dp padding on each side leaves 24dp for the mark icon.
        int size = DisplayUtils.dp2px(mActivity, 48);
        int pad = DisplayUtils.dp2px(mActivity, 12);
        select.setPadding(pad, pad, pad, pad);
        page.addView(select, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        // The first mark state comes from the shared selection, so a page rebuilt later shows the
        // current choice.
        showMark(select, SelectedImg.mSelectedImage.contains(path));
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true when the path was present, so this unselects it; otherwise
                // the path is added back.
                boolean selected = !SelectedImg.mSelectedImage.remove(path);
                if (selected) {
                    SelectedImg.mSelectedImage.add(path);
                }
                showMark(select, selected);
                // Lets the activity refresh whatever depends on how many pictures are selected.
                mActivity.updateSize();
            }
        });
        return page;
    }

    private void showMark(ImageView mark, boolean selected) {
        String name = selected ? "pictures_selected" : "picture_unselected";
        if (mResource != null) {
            mark.setImageDrawable(mResource.getDrawable(mResource.getIdentifier(name, "drawable", "com.github.telraren.skinby")));
        } else {
            mark.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone on notifyDataSetChanged, so all of them are rebuilt and their
        // marks redrawn.
        return POSITION_NONE;
    }
}
