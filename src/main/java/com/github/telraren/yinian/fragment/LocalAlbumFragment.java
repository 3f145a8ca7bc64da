/*
 * Lists the phone's pictures grouped by parent folder. When ImageScanner hands back a cursor, each
 * image path is filed under its folder, which records the first path seen as its cover and a
 * running count. The folders then go to LocalAlbumAdapter in order of first appearance, but only
 * while the fragment is still added.
 */
package com.github.telraren.yinian.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalAlbumAdapter;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.utils.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册列表：手机照片按所在文件夹分组，点开文件夹去选图页（随MainActivity.goodsid）
 */
public class LocalAlbumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.yn_fragment_localbum, null);
        final ListView mListDir = (ListView) view.findViewById(R.id.rv_local_album);
        new ImageScanner(getActivity()).scanImages(new ImageScanner.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                // LinkedHashMap keeps folders in the order their first image arrives from the
                // cursor, and that order is the order shown in the list.
                Map<String, YNImageFloder> floders = new LinkedHashMap<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File parent = new File(path).getParentFile();
                    // A path with no parent directory, such as a bare file name, can't be grouped,
                    // so it is skipped.
                    if (parent == null) {
                        continue;
                    }
                    YNImageFloder floder = floders.get(parent.getAbsolutePath());
                    if (floder == null) {
                        floder = new YNImageFloder();
                        floder.setDir(parent.getAbsolutePath());
                        // The first path met in a folder becomes its cover; later images in that
                        // folder only raise the count.
                        floder.setFirstImagePath(path);
                        floders.put(parent.getAbsolutePath(), floder);
                    }
                    // This also runs right after a folder is created, so its first image is
                    // counted here too.
                    floder.setCount(floder.getCount() + 1);
                }
                cursor.close();
                // Once the fragment is no longer added, getActivity() can return null, so the
                // adapter is set only while the fragment is still added.
                if (isAdded()) {
                    mListDir.setAdapter(new LocalAlbumAdapter(getActivity(), new ArrayList<>(floders.values())));
                }
            }
        });
        return view;
    }
}
