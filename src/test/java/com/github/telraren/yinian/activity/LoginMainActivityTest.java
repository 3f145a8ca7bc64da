/*
 * Drives the login screen under Robolectric as a user would: the logIn helper builds the activity,
 * fills the phone and password fields, taps the account tab, steps the pager's scroll until its
 * second page sits fully in place, then taps the login button through a real touch. Each test
 * registers an account first, then checks where an attempt ends: the main screen with the stored,
 * decoded login id; the field and server messages; a cancelled third-party sign-in; or the privacy
 * and agreement screens. The login field holds the latest built activity, so each logIn call
 * replaces it and later checks see only the newest screen.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.YNDoSecretUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginMainActivityTest extends AppTestBase {

    /**
     * Reassigned by logIn and by tests that build the screen directly, so after several logIn
     * calls every assertion reads the last instance only.
     */
    private LoginMainActivity login;

    private void logIn(String phone, String password) {
        // setup() runs the lifecycle through resume and makes the window visible, so views have a
        // size and a location before tapOnScreen measures them.
        login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // A touch sent through the decor view rather than performClick, so it only lands if the
        // tab is laid out and on screen.
        tapOnScreen(login, login.findViewById(R.id.tab_user));
        ViewPager pages = login.findViewById(R.id.loginmain_vp);
        // Robolectric draws no frames: the pager's slide to the page is stepped as each frame would.
        waitFor(() -> {
            advance(16);
            pages.computeScroll();
            // Done only when page 1 is selected and scrolled by exactly one page width; tapping
            // sooner would put the button's centre outside the window and fail tapOnScreen's
            // check.
            return pages.getCurrentItem() == 1 && pages.getScrollX() == pages.getWidth();
        });
        tapOnScreen(login, login.findViewById(R.id.shadowlayout_user));
    }

    /** A person's tap where the view shows: down and up at its centre, dispatched to the window's root. */
    private static void tapOnScreen(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 400) sized 200 by 80 is tapped at (200,
        // 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Fails at once instead of sending a touch nothing would receive: the view must be shown,
        // have height, and have its centre inside the window.
        assertTrue(view.isShown() && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 80 ms after the down at the same point, so the pair reads as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click and anything it posted to the main looper before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneAndPasswordLogInToTheMainScreen() throws Exception {
        // register returns the response text; the regex keeps only the digits after "userid":, so
        // ...,"userid":42,... gives "42".
        String userid = register("13800000001", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1");
        logIn("13800000001", "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The login id is kept encoded in the login preferences under the LID key; decoding it
        // must give back the registered id.
        assertEquals(userid, YNDoSecretUtils.getSecretStr(app.getSp_login().getString(app.getString(R.string.LID), "")));
        assertEquals(Integer.parseInt(userid), app.getCurID());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongInputEndsInTheCodesMessages() throws Exception {
        register("13800000002", "secret2");
        logIn("", "secret2");
        // An empty phone is refused on the device, so the message is already shown and needs no
        // wait.
        assertTrue(shownTexts(login).contains("请输入用户名"));
        logIn("13800000002", "123");
        assertTrue(shownTexts(login).contains("亲爱的，你的登录信息写错了！"));
        logIn("13800000002", "wrongpass");
        // The wrong password and the unknown number are answered by the server, so those messages
        // are awaited.
        waitFor(() -> shownTexts(login).contains("密码错误"));
        logIn("13900000000", "secret2");
        waitFor(() -> shownTexts(login).contains("该手机号未注册"));
        // None of the four attempts started another screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void weChatSignInThatTheUserCancelsStaysOnLogin() {
        login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.shadowlayout_wechat).performClick();
        advance(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog opened by the tap is dismissed again once the sign-in is cancelled.
        assertFalse(progress.isShowing());
        assertNull(nextStarted(login));
    }

    @Test
    public void privacyPolicyAndAgreementOpenFromLogin() {
        login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.loginmain_tv_yinsi).performClick();
        AgreeYinshiActivity privacy = Robolectric.buildActivity(AgreeYinshiActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The privacy screen loads its picture from the test server; the request path shows the
        // load began.
        waitFor(() -> server.requests.contains("/files/privacy.png"));
        tap(privacy.findViewById(R.id.tv_cancle));
        assertTrue(privacy.isFinishing());

        login.findViewById(R.id.loginmain_tv_xieyi).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView items = agreement.findViewById(R.id.agreement_rv);
        // The agreement list holds six entries.
        assertEquals(6, items.getAdapter().getItemCount());
    }
}
