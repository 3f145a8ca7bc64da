/*
 * Adds tab titles to MainFragmentAdapter. Titles are matched by position, so the list needs at
 * least as many entries as there are fragments, or getPageTitle throws.
 */
package com.github.telraren.yinian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** MainFragmentAdapter with a tab title per page. */
public class NewsFragmentAdapter extends MainFragmentAdapter {
    private final List<String> titles;

    public NewsFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
