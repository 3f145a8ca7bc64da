package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;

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
        app.getSp_login().edit().putString(app.getString(R.string.LID), YNDoSecretUtils.doSecretStr("9")).commit();
        app.setCurID(9);
        SpUtils.put(app, "welcomeGuide", true);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_exit).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(setting));
        assertEquals(0, app.getCurID());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        assertEquals(LoginMainActivity.class.getName(), nextStarted(splash));
    }
}
