/*
 * Keeps one static controller over two pages, group info then group users. It is created on the
 * first getInstance call and dropped by onDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.support.v4.app.FragmentActivity;

/** Group pages for the caller's ViewPager; showFragments only marks the visible one. */
public class GroupFragmentController extends PagesController {
    private static GroupFragmentController controller;

    /**
     * owner and containerId are not used; the same instance comes back until onDestroy is called.
     */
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
        super(new FragmentGroupInfos(), new FragmentGroupUsers());
    }

    public void showFragments(int position) {
        showFragment(position);
    }
}
