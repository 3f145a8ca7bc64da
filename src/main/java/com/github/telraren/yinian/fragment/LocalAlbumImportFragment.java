/*
 * Lists the phone's pictures as a sticky-header grid grouped by day, for choosing which ones to
 * import. When ImageScanner hands back a cursor, each path gets a day string taken from its file's
 * last-modified time. The images are then sorted with YNNativeComparator and numbered into
 * sections, one number per distinct day. The grid view inflated here is itself the fragment's root
 * view and is handed to the adapter.
 */
package com.github.telraren.yinian.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalStickyImportGridAdapter;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.nativestick.StickyGridHeadersGridView;
import com.github.telraren.yinian.utils.ImageScanner;
import com.github.telraren.yinian.utils.YNNativeComparator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Phone pictures grouped by day, to choose which to import (kept in SelectedImg). */
public class LocalAlbumImportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final StickyGridHeadersGridView grid = (StickyGridHeadersGridView) inflater.inflate(
                R.layout.fragment_local_album_import, container, false);
        new ImageScanner(getActivity()).scanImages(new ImageScanner.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                List<YNNativeImage> images = new ArrayList<>();
                // The day key has the form year-month-day in the device's default time zone, and
                // images with the same key share a section.
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // File.lastModified returns 0 for a missing file, so such an image falls on
                    // the epoch day.
                    images.add(new YNNativeImage(path, day.format(new Date(new File(path).lastModified()))));
                }
                cursor.close();
                // The cursor is closed either way. When the fragment is no longer added, nothing
                // is sorted or shown, which also avoids a null getActivity().
                if (!isAdded()) {
                    return;
                }
                // Sorting happens before numbering, so section numbers follow the sorted order.
                Collections.sort(images, new YNNativeComparator());
                Map<String, Integer> sections = new HashMap<>();
                for (YNNativeImage image : images) {
                    Integer section = sections.get(image.getTime());
                    if (section == null) {
                        // Sections are numbered 1, 2, 3 in the order each day first appears. For
                        // example, days A, A, B, A give sections 1, 1, 2, 1, so a day keeps one
                        // number even when its images are not next to each other.
                        section = sections.size() + 1;
                        sections.put(image.getTime(), section);
                    }
                    image.setSection(section);
                }
                grid.setAdapter(new LocalStickyImportGridAdapter(getActivity(), images, true, grid));
            }
        });
        return grid;
    }
}
