/*
 * Covers the older log-in screens against the in-process server. The guide leads to a chooser and
 * a log-in form. An older chooser and log-in go to the main screen. The form checks wrong input in
 * order. The chat-app sign-in button needs both the agreement and the installed app. A log-in
 * counts as successful when assertLoggedInAs finds the reply's userid both stored in the login
 * preferences and set as the application's current id.
 */
package com.github.telraren.yinian.activity;

import static com.github.telraren.yinian.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.YNDoSecretUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old log-in and choose screens: the guide, LoginChooseActivity(2), LoginActivity(2). */
public class OldLoginTest extends AppTestBase {

    private static void assertLoggedInAs(String reply) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The id is the digits after "userid": in the reply. The preferences keep it encoded under
        // the LID key, so it is decoded with YNDoSecretUtils.getSecretStr; a missing key gives the
        // empty string.
        String userid = reply.replaceAll(".*\"userid\":(\\d+).*", "$1");
        assertEquals(userid, YNDoSecretUtils.getSecretStr(app.getSp_login().getString(app.getString(R.string.LID), "")));
        assertEquals(Integer.parseInt(userid), app.getCurID());
    }

    /** WeChat is installed: the sign-in goes to the WeChat stand-in, where the user cancels. */
    private static void weChatInstalled() {
        // Installing a package with this name in the shadow package manager makes the app's
        // installed check pass.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void theGuideLeadsToTheChooserAndTheOldUserLogsIn() throws Exception {
        String reply = register("13313130021", "secret21");
        SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_skip).performClick();
        // Skipping closes the guide, which starts the chooser and, as the next started intent
        // shows, LoginActivity2 as well.
        assertTrue(guide.isFinishing());
        LoginChooseActivity2 choose = next(guide, LoginChooseActivity2.class);
        assertEquals(LoginActivity2.class.getName(), nextStarted(guide));
        choose.findViewById(R.id.tv_olduser_login).performClick();
        LoginActivity2 login = next(choose, LoginActivity2.class);
        type(login, R.id.et_login_username, "13313130021");
        type(login, R.id.et_login_password, "secret21");
        // On this screen iv_login_back is the view that submits the form.
        login.findViewById(R.id.iv_login_back).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertLoggedInAs(reply);
        // The log-in went through the server's Login route.
        assertTrue(server.requests.contains("/YinianProject/yinian/Login"));
    }

    @Test
    public void theOldestChooserAndLogInGoToTheMainScreen() throws Exception {
        String reply = register("13313130022", "secret22");
        LoginChooseActivity choose = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        choose.findViewById(R.id.tv_login_old_user).performClick();
        LoginActivity login = next(choose, LoginActivity.class);
        type(login, R.id.tv_login_username, "13313130022");
        type(login, R.id.tv_login_password, "secret22");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertLoggedInAs(reply);
    }

    @Test
    public void wrongLogInsAreRefused() throws Exception {
        register("13313130023", "secret23");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(R.id.iv_login_back).performClick();
        // The checks run in order. An empty name is refused first. A three-character password is
        // refused at once, with no wait. Only a wrong password of normal length waits for the
        // server's 密码错误, and the screen stays open.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "13313130023");
        type(login, R.id.et_login_password, "123");
        login.findViewById(R.id.iv_login_back).performClick();
        assertEquals("亲爱的，你的登录信息写错了！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "wrongpass");
        login.findViewById(R.id.iv_login_back).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    @Test
    public void weChatNeedsTheAgreementAndTheAppAndACancelledSignInStays() {
        LoginChooseActivity2 choose = Robolectric.buildActivity(LoginChooseActivity2.class).setup().get();
        choose.findViewById(R.id.iv_wx_login).performClick();
        // The agreement box must be ticked before the installed-app check is reached.
        assertEquals("请先同意协议条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) choose.findViewById(R.id.cb_choose_agree)).setChecked(true);
        choose.findViewById(R.id.iv_wx_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        weChatInstalled();
        choose.findViewById(R.id.iv_wx_login).performClick();
        // With the app present a progress dialog appears. After 100 ms it is closed and nothing
        // has been started, so the chooser stays.
        Dialog progress = ShadowDialog.getLatestDialog();
        advance(100);
        assertFalse(progress.isShowing());
        assertNull(nextStarted(choose));
    }
}
