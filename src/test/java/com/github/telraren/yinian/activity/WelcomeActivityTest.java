/*
 * Robolectric test that the welcome guide's last page leads to login, and that the welcomeGuide
 * preference is set only once the register button is tapped.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void lastGuidePageOpensLoginAndRemembersTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, and false skips the scroll animation.
        pager.setCurrentItem(3, false);
        // The clock is advanced 2500 ms before the visibility check, so a button that is shown
        // after a delay still counts.
        advance(2500);
        View register = welcome.findViewById(R.id.tv_register);
        assertEquals(View.VISIBLE, register.getVisibility());
        assertFalse(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "welcomeGuide"));

        register.performClick();
        assertEquals(LoginMainActivity.class.getName(), nextStarted(welcome));
        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "welcomeGuide"));
        assertTrue(welcome.isFinishing());
    }
}
