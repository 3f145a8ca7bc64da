/*
 * Shows a circular menu with one item and a test image loaded from a fixed web address. initView
 * inflates the layout, hands CircleTimeLayout parallel arrays of icons and texts, and attaches a
 * listener that toasts the tapped item's text or a message for a tap on the centre.
 */
package com.github.telraren.yinian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.CircleTimeLayout;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FragmentTime extends BaseFragment {
    private CircleTimeLayout mCircleMenuLayout;
    private View view;
    /**
     * mItemTexts and mItemImgs are parallel arrays, index for index, so they must keep the same
     * length.
     */
    private String[] mItemTexts = new String[]{" "};
    private int[] mItemImgs = new int[]{R.drawable.circlebtn,};
    private ImageView test_img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.page_time, null);
        mCircleMenuLayout = (CircleTimeLayout) view
                .findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
        test_img = (ImageView) view.findViewById(R.id.test_img);
        // The shared ImageLoader fetches the image asynchronously and shows it with the avatar
        // display options.
        ImageLoader.getInstance().displayImage("http://f.hiphotos.baidu.com/image/pic/item/060828381f30e924257dd5304e086e061c95f7d2.jpg", new ImageViewAware(test_img), ImageOptHelper.getAvatarOptions());
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleTimeLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                // pos indexes mItemTexts directly, so it has to stay within that array's single
                // entry.
                showToast(mItemTexts[pos]);
            }

            @Override
            public void itemCenterClick(View view) {
                showToast("点击了中心部分");
            }
        });

    }
}
