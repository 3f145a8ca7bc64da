/*
 * Checks where the splash screen sends the user. On launch it starts two services, and about four
 * seconds later it routes to the guide, the login screen or the main screen, based on the saved
 * guide flag and the stored login id. A skip button routes at once and cancels the delayed route.
 * The stored id is kept enciphered with YNDoSecretUtils, and a value that does not decipher counts
 * as logged out.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.service.DemoPushService;
import com.github.telraren.yinian.service.ScanLocalMd5Service;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The value is stored under the key named by R.string.LID; commit writes it synchronously, so
     * the splash reads it at launch.
     */
    private void saveLogin(String storedId) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.getSp_login().edit().putString(app.getString(R.string.LID), storedId).commit();
    }

    @Test
    public void firstRunShowsTheGuideAfterFourSeconds() {
        SplashActivity splash = launch();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The scan service starts first, then the push service.
        assertEquals(ScanLocalMd5Service.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DemoPushService.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing has started at 3.9 seconds, and the guide has started by 4.1, so the delay falls
        // between the two.
        advance(3900);
        assertNull(nextStarted(splash));
        advance(200);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void guideSeenOpensLogin() {
        // The guide flag is marked as seen, so the splash routes past the welcome pages to login.
        SpUtils.put(RuntimeEnvironment.getApplication(), "welcomeGuide", true);
        SplashActivity splash = launch();
        advance(4000);
        assertEquals(LoginMainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void savedLoginOpensMainWithPinLockOnTop() {
        // The splash deciphers the stored value back to 42 and makes it the current user id.
        saveLogin(YNDoSecretUtils.doSecretStr("42"));
        // This flag turns on the number pin lock.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypassword", Context.MODE_PRIVATE)
                .edit().putBoolean("numcodepasswordbb", true).commit();
        SplashActivity splash = launch();
        advance(4000);
        // The lock screen is started before the main screen, so it ends up on top.
        assertEquals(YNCodeLockActivity.class.getName(), nextStarted(splash));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertEquals(42, ((BaseApplication) RuntimeEnvironment.getApplication()).getCurID());
    }

    @Test
    public void skipRoutesAtOnce() {
        saveLogin(YNDoSecretUtils.doSecretStr("7"));
        SplashActivity splash = launch();
        advance(1400);
        // A skip at 1.4 seconds routes on the next run of posted tasks, without waiting for the
        // delay.
        splash.findViewById(R.id.iv_splash_skip).performClick();
        advance(0);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        // Once the skip has routed, the original delay firing starts nothing further.
        advance(4000);
        assertNull(nextStarted(splash));
    }

    @Test
    public void loggedOutOrWrongStoredValueGoesToLogin() {
        // A round trip returns the original text, and text that is not a cipher gives null.
        assertEquals("42", YNDoSecretUtils.getSecretStr(YNDoSecretUtils.doSecretStr("42")));
        assertNull(YNDoSecretUtils.getSecretStr("not-a-cipher"));
        SpUtils.put(RuntimeEnvironment.getApplication(), "welcomeGuide", true);
        // A stored value that does not decipher is treated as logged out.
        saveLogin("not-a-cipher");
        SplashActivity splash = launch();
        advance(4000);
        assertEquals(LoginMainActivity.class.getName(), nextStarted(splash));
    }
}
