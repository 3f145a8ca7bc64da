package com.github.telraren.yinian.fragment;

import android.support.v4.app.Fragment;

import java.util.Arrays;
import java.util.List;

/** Pages for the caller's ViewPager; showFragment only marks the visible one. */
public class PagesController {
    private final List<Fragment> fragments;

    protected PagesController(Fragment... pages) {
        fragments = Arrays.asList(pages);
    }

    /** Pages not yet added get their first hint from the pager, once they can load. */
    public void showFragment(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).isAdded()) {
                fragments.get(i).setUserVisibleHint(i == position);
            }
        }
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int size() {
        return fragments.size();
    }
}
