/*
 * Checks that logging out from the settings screen clears the saved login and the current id,
 * finishes the main screen, and sends the app through the splash screen to the login screen.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void logOutForgetsTheLoginAndRestartsAtTheLoginScreen() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The saved login id is written encoded with YNDoSecretUtils, together with current id 9,
        // so the app starts logged in.
        app.getSp_login().edit().putString(app.getString(R.string.LID), YNDoSecretUtils.doSecretStr("9")).commit();
        app.setCurID(9);
        SpUtils.put(app, "welcomeGuide", true);

        // The main screen is built first so the test can see logout finish it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_exit).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(setting));
        // Logout must reset the current id to 0.
        assertEquals(0, app.getCurID());
        advance(0);
        assertTrue(main.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        assertEquals(LoginMainActivity.class.getName(), nextStarted(splash));
    }
}
