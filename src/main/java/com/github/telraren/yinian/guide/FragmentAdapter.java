/*
 * A MainFragmentAdapter whose page list starts empty and grows through addItem. The list handed to
 * the super constructor is the same object kept in fragments.
 */
package com.github.telraren.yinian.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.telraren.yinian.adapter.MainFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/** MainFragmentAdapter whose pages are added one by one with addItem. */
public class FragmentAdapter extends MainFragmentAdapter {
    private final List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm) {
        this(fm, new ArrayList<Fragment>());
    }

    private FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
        this.fragments = fragments;
    }

    /**
     * Appends to the shared list, then calls notifyDataSetChanged so the pager asks the adapter
     * again for its pages.
     */
    public void addItem(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }
}
