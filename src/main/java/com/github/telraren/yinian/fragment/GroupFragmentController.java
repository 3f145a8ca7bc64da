package com.github.telraren.yinian.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Group pages for the caller's ViewPager; showFragments only marks the visible one. */
public class GroupFragmentController {
    private static GroupFragmentController controller;
    private final List<Fragment> fragments = new ArrayList<>();

    public static GroupFragmentController getInstance(FragmentActivity owner, int containerId) {
        if (controller == null) {
            controller = new GroupFragmentController();
        }
        return controller;
    }

    public static void onDestroy() {
        controller = null;
    }

    private GroupFragmentController() {
        fragments.add(new FragmentGroupInfos());
        fragments.add(new FragmentGroupUsers());
    }

    public void showFragments(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setUserVisibleHint(i == position);
        }
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int size() {
        return fragments.size();
    }
}
