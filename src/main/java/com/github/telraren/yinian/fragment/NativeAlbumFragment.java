/*
 * Lists the device's photos in a grid grouped into sections and drives a two-step upload flow.
 * onCreateView builds an album-picker popup, inflates the layout and starts an ImageScanner query.
 * The scan callback reads each row's file path and date added, sorts the images, gives each
 * distinct time key a section id and hands the list to NativeStickyGridAdapter. The upload button
 * first switches the adapter into selection mode, and a second press opens the album popup.
 * Picking an album stores it in YNSingleton and opens PublishWithLocationActivity. Skin colors are
 * applied from SkinPackageManager whenever its resources are loaded.
 */
package com.github.telraren.yinian.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.PublishWithLocationActivity;
import com.github.telraren.yinian.activity.pop.PopListAlbum;
import com.github.telraren.yinian.adapter.NativeStickyGridAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageScanner;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.YNNativeComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class NativeAlbumFragment extends BaseFragment implements View.OnClickListener, PopListAlbum.OnImageAlbumSelected, ISkinUpdate {

    private View view;
    /**
     * Static, so the counter is shared by every instance and keeps counting after the fragment is
     * rebuilt. A new instance starts with an empty sectionMap but continues from the last id
     * handed out, so ids stay distinct without restarting at 1.
     */
    private static int section = 1;//分组id
    /**
     * Maps a time key from TimeUtils.paserTimeToYN to the section id first given to it, so images
     * with equal keys share one section.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();

    private List<YNNativeImage> mNativeImageList = new ArrayList<YNNativeImage>();

    private ProgressDialog mProgressDialog;
    private GridView mNative_grid_view;
    private NativeStickyGridAdapter mAdapter;
    private ImageScanner mScanner;
    /**
     * False is plain browse mode. True means the adapter shows selection state and the next press
     * of the upload button opens the album popup.
     */
    private boolean isChoose = false;

    private RelativeLayout rl_native_up_bottom;
    private TextView btn_native_up_choose;
    private TextView btn_native_up_cancel;

    //选择相册
    private int mScreenHeight; //得到屏幕高

    private PopListAlbum mPopListAlbumPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseApplication.getInstance().mActivitys.add(getActivity());
        // Must be read before initListAlbumPopupWindw, which sizes the popup from it; at zero the
        // popup would get a height of zero.
        mScreenHeight = DisplayUtils.getScreenHeightPixels(getActivity()); //得到屏幕高

        initListAlbumPopupWindw();
        initView();
        return view;
    }

    private void initView() {
        // fragment
        view = View.inflate(getActivity(), R.layout.yn_fragment_native_album, null);
        mNative_grid_view = (GridView) view.findViewById(R.id.native_grid_view);
        rl_native_up_bottom = (RelativeLayout) view.findViewById(R.id.rl_native_up_bottom);
        btn_native_up_choose = (TextView) view.findViewById(R.id.btn_native_up_choose);
        btn_native_up_cancel = (TextView) view.findViewById(R.id.btn_native_up_cancel);

        btn_native_up_choose.setOnClickListener(this);
        btn_native_up_cancel.setOnClickListener(this);

        //scan images
        mScanner = new ImageScanner(getActivity());
        // The dialog stays up until the scan callback dismisses it; onDestroyView also dismisses
        // it when the view is torn down.
        mProgressDialog = ProgressDialog.show(getActivity(), null, "正在加载...");
        mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                mProgressDialog.dismiss();

                // Cleared so a repeated callback rebuilds the list instead of appending the same
                // images again.
                mNativeImageList.clear();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long times = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                    YNNativeImage mNativeItem = new YNNativeImage(path, TimeUtils.paserTimeToYN(times));

                    mNativeImageList.add(mNativeItem);
                }
                // Closed once every row has been copied into YNNativeImage objects; nothing below
                // reads it.
                cursor.close();

                // Section ids are handed out in sorted order, so the first key reached after
                // sorting gets the lowest new id.
                Collections.sort(mNativeImageList, new YNNativeComparator());
                // 设置分组id
                ListIterator<YNNativeImage> it = mNativeImageList.listIterator();
                // 循环列表
                while (it.hasNext()) {
                    YNNativeImage mNativeItem = it.next();
                    String ym = mNativeItem.getTime();
                    // The first time a key is met, it takes the current counter and the counter
                    // advances; later images with that key reuse the stored id. On a fresh
                    // counter, keys A, A, B give sections 1, 1, 2 and leave section at 3.
                    if (!sectionMap.containsKey(ym)) {
                        mNativeItem.setSection(section);
                        sectionMap.put(ym, section);
                        section++;
                    } else {
                        mNativeItem.setSection(sectionMap.get(ym));
                    }
                }

                // The adapter is built only here, so mAdapter stays null until the scan returns.
                // It receives this fragment along with the list and the current isChoose flag.
                mAdapter = new NativeStickyGridAdapter(getActivity(), mNativeImageList, isChoose, NativeAlbumFragment.this);
                // A skin loaded earlier is passed to the new adapter here, since updateTheme may
                // have run while mAdapter was still null.
                Resources skinResources = SkinPackageManager.getInstance(getActivity()).mResources;
                if (skinResources != null) {
                    mAdapter.setResource(skinResources);
                }
                mNative_grid_view.setAdapter(mAdapter);
            }
        });
    }


    /**
     * Count suffix for the upload button: 0 gives an empty string, and 3 gives "(3)".
     */
    private String switchSure(int val) {
        return val == 0 ? "" : "(" + val + ")";
    }

    /**
     * 显示已选照片
     *
     * @param totals
     */
    public void setSureCount(int totals) {
        // With three selected images the button reads 上传(3); with none it reads 上传.
        btn_native_up_choose.setText("上传" + switchSure(totals));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_native_up_choose:
                // Only true on the second and later presses. The first press just turns on
                // selection mode below, so the popup opens only once the user is already choosing.
                if (isChoose) {
                    //显示相册选择弹窗
                    mPopListAlbumPopupWindow.showAtLocation(mNative_grid_view, Gravity.BOTTOM, 0, 0);
                    // Dims the whole activity window to 0.8 alpha behind the popup; the popup's
                    // dismiss listener sets it back to 1.0.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.8f;
                    getActivity().getWindow().setAttributes(lp);
                }

                isChoose = true;
                mAdapter.setSelectStatus(isChoose);
                mAdapter.notifyDataSetChanged();
                btn_native_up_cancel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_native_up_cancel:
                //清空已选图片
                SelectedImg.mSelectedImage.clear();
                isChoose = false;
                mAdapter.setSelectStatus(isChoose);
                mAdapter.notifyDataSetChanged();
                btn_native_up_choose.setText(getString(R.string.func_choose));
                btn_native_up_cancel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化相册列表弹窗
     */
    private void initListAlbumPopupWindw() {
        // Full width and half the screen tall, so a 1920-pixel screen gives a 960-pixel popup. The
        // album list from YNSingleton is passed in when the popup is built.
        mPopListAlbumPopupWindow = new PopListAlbum(
                ViewGroup.LayoutParams.MATCH_PARENT, //PopupWindow的宽
                (int) (mScreenHeight * 0.5),//PopupWindow的高
                YNSingleton.getInstance().getAlbumList(), //获取所有的相册列表
                LayoutInflater.from(getActivity()).inflate(R.layout.yn_album_list_dir, null)
        );

        // 关闭时恢复窗口透明度
        mPopListAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // Routes album picks back to selected() below.
        mPopListAlbumPopupWindow.setOnImageAlbumSelected(this);
    }


    @Override
    public void selected(YNAlbum item) {
        //记录当前的相册
        YNSingleton.getInstance().setCurAlbum(item);
        intent2Activity(PublishWithLocationActivity.class);
        // Dismissing here also fires the dismiss listener, which restores full window alpha.
        mPopListAlbumPopupWindow.dismiss();
        //选完后恢复
        isChoose = false;
        // Returns the grid and buttons to browse mode, as the cancel button does.
        mAdapter.setSelectStatus(isChoose);
        mAdapter.notifyDataSetChanged();
        btn_native_up_choose.setText(getString(R.string.func_choose));
        btn_native_up_cancel.setVisibility(View.GONE);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is created in initView, which onCreateView always runs, so it is set by the
        // time the view is destroyed.
        mProgressDialog.dismiss();
        BaseApplication.getInstance().mActivitys.remove(getActivity());
    }


    @Override
    public void updateTheme() {

        try {
            Resources mResource = SkinPackageManager.getInstance(getActivity()).mResources;

            // Colors are looked up by name in the skin package's resources. If a lookup throws,
            // the exception is caught below, and any colors set before the failure stay.
            btn_native_up_choose.setTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
            btn_native_up_cancel.setTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));

            rl_native_up_bottom.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));

            if (mAdapter != null) {
                mAdapter.setResource(mResource);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-themes only when a skin package is loaded; otherwise the layout's own colors stay.
        if (SkinPackageManager.getInstance(getActivity()).mResources != null) {
            updateTheme();
        }
        // Paired with onPageEnd in onPause, so the analytics page span covers the time this
        // fragment is resumed.
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


}
