/*
 * Shows backup photos in a grid with sticky date sections and applies colors from a loaded skin
 * package. onCreateView adds the host activity to the application's activity list, inflates the
 * layout, then builds the list. Each photo of each backup entry becomes a YNNativeImage tagged
 * with its backup date. The list is sorted by YNNativeComparator, and each distinct time value
 * gets a section number. onDestroyView removes the activity again, and onResume re-applies the
 * theme whenever SkinPackageManager holds skin resources.
 */
package com.github.telraren.yinian.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopListImageDir;
import com.github.telraren.yinian.adapter.LocalStickyImportPregressGridAdapter;
import com.github.telraren.yinian.bean.ShowBackup;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.YNNativeComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ImportProgressFragment extends BaseFragment implements ISkinUpdate {
    private List<String> mImgs;
    private GridView mNative_grid_view;
    private RelativeLayout rl_native_up_bottom;
    private TextView btn_native_up_choose;
    private ImageView iv_btn_dir_choose;
    private int mScreenHeight;
    private View view;
    private LocalStickyImportPregressGridAdapter mAdapter;
    private PopListImageDir mListImageDirPopupWindow;
    private List<YNImageFloder> mImageFloders = new ArrayList<YNImageFloder>();
    /**
     * Maps each time value to its section number so equal times share one header.
     */
    private Map<String, Integer> sectionMap = new HashMap<>();
    /**
     * Static, so the counter is shared by all instances and keeps counting across fragment
     * recreations, while sectionMap starts empty for each instance. For example, a second instance
     * whose photos fall on two dates numbers them from where the first stopped, such as 3 and 4.
     */
    private static int section = 1;
    private List<YNNativeImage> mNativeImageList = new ArrayList<>();
    private boolean isChoose = false;
    private Resources mResource;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseApplication.getInstance().mActivitys.add(getActivity());
        // 获取屏幕高度
        mScreenHeight = DisplayUtils.getScreenHeightPixels(getActivity());
        // initView creates the view and grid, so it must run before data2View, which fills
        // mNative_grid_view.
        initView();
        data2View();
        return view;
    }

    private void initView() {
        view = View.inflate(getActivity(), R.layout.yn_fragment_progress_album, null);
        mNative_grid_view = (GridView) view.findViewById(R.id.native_grid_view);
        rl_native_up_bottom = (RelativeLayout) view.findViewById(R.id.rl_native_up_bottom);
        btn_native_up_choose = (TextView) view.findViewById(R.id.btn_native_up_choose);
        iv_btn_dir_choose = (ImageView) view.findViewById(R.id.iv_btn_dir_choose);
    }

    private void data2View() {
        // The list is cleared before rebuilding, so a repeated call does not duplicate photos.
        mNativeImageList.clear();
        ShowBackup showBackup = new ShowBackup();
        List<ShowBackup.DataBean> data = showBackup.getData();
        for (int i = 0; i < data.size(); i++) {
            String backupDate = data.get(i).getBackupDate();
            List<ShowBackup.DataBean.BackupPhotoBean> backupPhoto = data.get(i).getBackupPhoto();
            for (int j = 0; j < backupPhoto.size(); j++) {
                ShowBackup.DataBean.BackupPhotoBean backupPhotoBean = backupPhoto.get(j);
                String backupPhotoURL = backupPhotoBean.getBackupPhotoURL();
                // Each photo takes its entry's backup date as its time, so all photos of one
                // backup fall into the same section.
                YNNativeImage mNativeItem = new YNNativeImage(backupPhotoURL, backupDate);
                mNativeImageList.add(mNativeItem);
            }
        }
        Collections.sort(mNativeImageList, new YNNativeComparator());
        ListIterator<YNNativeImage> it = mNativeImageList.listIterator();
        // Walks the sorted list and numbers sections in order of first appearance. For example,
        // times A, A, B give sections 1, 1, 2 on a fresh counter.
        while (it.hasNext()) {
            YNNativeImage mNativeItem = it.next();
            String ym = mNativeItem.getTime();
            if (!sectionMap.containsKey(ym)) {
                mNativeItem.setSection(section);
                sectionMap.put(ym, section);
                section++;
            } else {
                mNativeItem.setSection(sectionMap.get(ym));
            }
        }
        mAdapter = new LocalStickyImportPregressGridAdapter(getActivity(), mNativeImageList, true);
        // Skin resources go to the adapter here only when already set; otherwise updateTheme
        // supplies them on resume.
        if (mResource != null) {
            mAdapter.setResource(mResource);
        }
        mNative_grid_view.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.getInstance().mActivitys.remove(getActivity());
    }

    @Override
    public void updateTheme() {
        try {
            Resources mResource = SkinPackageManager.getInstance(getActivity()).mResources;
            // Colors are looked up by name in the skin package's resources. Any exception, such as
            // a missing identifier, is printed, and the remaining assignments, including the
            // adapter update, are skipped.
            btn_native_up_choose.setTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
            rl_native_up_bottom.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
            mAdapter.setResource(mResource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied only once a skin package has been loaded; without one the layout's
        // own colors remain.
        if(SkinPackageManager.getInstance(getActivity()).mResources != null){
            updateTheme();
        }
        MobclickAgent.onPageStart("MainScreen"); //统计页面，"MainScreen"为页面名称，可自定义
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
