package com.github.telraren.yinian.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Message pages for the caller's ViewPager; showFragment only marks the visible one. */
public class MsgFragmentController {
    private static MsgFragmentController controller;
    private final List<Fragment> fragments = new ArrayList<>();

    public static MsgFragmentController getInstance(Fragment owner, int containerId) {
        if (controller == null) {
            controller = new MsgFragmentController();
        }
        return controller;
    }

    public static void onDestroy() {
        controller = null;
    }

    private MsgFragmentController() {
        fragments.add(new FragmentMsgNews());
        fragments.add(new FragmentMsgNotice());
    }

    public void showFragment(int position) {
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
