/*
 * Lets the user pick an image from one local folder passed as a YNImageFloder under this class's
 * simple name. It lists the folder's jpg, png and jpeg files by name in a grid, tracks picks in
 * the shared SelectedImg.mSelectedImage list, and setSureCount updates the upload and preview
 * labels. Upload sends the first selected path to the day-sign or voice-card editor chosen by
 * MainActivity.goodsid, then closes. The shared selection is cleared on create and on destroy so
 * picks do not carry between pages.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalAlbumSelectAdapter;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.constants.SelectedImg;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件夹选一张图：声音贺卡(goodsid 1)、日签(goodsid 99)，确定后把这张图交给编辑页
 */
public class LocalAlbumActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUpLoad;
    private TextView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_local_album);
        // Cleared before the grid exists, so no earlier picks start selected.
        SelectedImg.mSelectedImage.clear();
        mUpLoad = (TextView) findViewById(R.id.btn_album_manage_sure);
        mPreview = (TextView) findViewById(R.id.btn_album_manage_preview);
        findViewById(R.id.timegood_back).setOnClickListener(this);
        mUpLoad.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        // The folder extra is required: floder is used without a null check.
        YNImageFloder floder = (YNImageFloder) getIntent().getSerializableExtra(LocalAlbumActivity.class.getSimpleName());
        File dir = new File(floder.getDir());
        List<String> names = new ArrayList<>();
        // Matching is on the lowercased name, so "IMG.JPG" counts; other files are left out.
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg");
            }
        });
        // listFiles returns null when dir is not a readable directory; the grid is then empty.
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        ((GridView) findViewById(R.id.gv_album_gridView)).setAdapter(new LocalAlbumSelectAdapter(this, names,
                R.layout.yn_album_grid_item, dir.getAbsolutePath(), this));
    }

    /**
     * Zero shows the bare labels; a count of 3 gives "上传(3)" and "预览(3)".
     */
    public void setSureCount(int count) {
        String num = count == 0 ? "" : "(" + count + ")";
        mUpLoad.setText("上传" + num);
        mPreview.setText("预览" + num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timegood_back:
                finish();
                break;
            case R.id.btn_album_manage_preview:
                if (SelectedImg.mSelectedImage.size() <= 0) {
                    showToast("请选择相片后再预览");
                    break;
                }
                startActivity(new Intent(this, PreviewActivity.class));
                break;
            case R.id.btn_album_manage_sure:
                if (SelectedImg.mSelectedImage.size() <= 0) {
                    showToast("请选择相片后再上传");
                    break;
                }
                // Only the first pick is used, even when several are selected.
                String imagelocal = SelectedImg.mSelectedImage.get(0);
                // For any goodsid other than 99 or 1 no editor opens, but the page still finishes.
                if (MainActivity.goodsid == 99) {
                    startActivity(new Intent(this, DaySignEditActivity.class).putExtra("imagelocal", imagelocal));
                } else if (MainActivity.goodsid == 1) {
                    startActivity(new Intent(this, VoiceCardEditActivity.class).putExtra("imagelocal", imagelocal));
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so a later picker does not inherit these picks.
        SelectedImg.mSelectedImage.clear();
        super.onDestroy();
    }
}
