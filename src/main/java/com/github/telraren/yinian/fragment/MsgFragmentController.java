/*
 * Keeps one static controller over two message pages, news then notices. It is created on the
 * first getInstance call and dropped by onDestroy.
 */
package com.github.telraren.yinian.fragment;

import android.support.v4.app.Fragment;

/** Message pages for the caller's ViewPager; showFragment only marks the visible one. */
public class MsgFragmentController extends PagesController {
    private static MsgFragmentController controller;

    /**
     * owner and containerId are not used; the same instance comes back until onDestroy is called.
     */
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
        super(new FragmentMsgNews(), new FragmentMsgNotice());
    }
}
