/*
 * Keeps one static controller that puts the four registration step fragments into one container
 * and switches between them by showing one and hiding the rest. The controller is built on the
 * first getInstance call, which adds all four steps in a single transaction. Callers then call
 * showFragment to choose a step. onDestroy clears the static reference, so the next getInstance
 * builds fresh fragments for a new activity.
 */
package com.github.telraren.yinian.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/** Holds the four registration steps in one container and shows one of them at a time. */
public class FragmentRegController {
    private static FragmentRegController controller;
    private final FragmentManager fm;
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * The activity and containerId are used only on the first call. Later calls return the
     * existing controller, still tied to the first activity's FragmentManager, until onDestroy
     * clears it.
     */
    public static FragmentRegController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null) {
            controller = new FragmentRegController(activity, containerId);
        }
        return controller;
    }

    public static void onDestroy() {
        controller = null;
    }

    private FragmentRegController(FragmentActivity activity, int containerId) {
        fm = activity.getSupportFragmentManager();
        fragments.add(new FragmentRegStepOne());
        fragments.add(new FragmentRegStepTwo());
        fragments.add(new FragmentRegStepThree());
        fragments.add(new FragmentRegStepFour());
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerId, fragment);
        }
        // All four steps are added and none are hidden, so they overlap until the first
        // showFragment call.
        ft.commit();
    }

    /**
     * A position outside 0..3, such as 4, hides all four steps and shows none.
     */
    public void showFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }

    public Fragment getFragment(int position) {
        // A position outside 0..3 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
