/*
 * Drives password reset through the number check screen and the reset screen's steps against the
 * test server. It then logs in through the old login screen with both the new and the old
 * password. checkedNumber submits a number and returns the reset screen that the check screen
 * opened. logIn types the credentials and returns either the name of the started activity or the
 * latest toast text. The first test also checks that each reset route was called; the second
 * checks the refusals and that the stored password is unchanged.
 */
package com.github.telraren.yinian.activity;

import static com.github.telraren.yinian.activity.RegisterTest.shown;
import static com.github.telraren.yinian.activity.RegisterTest.tapUntil;
import static com.github.telraren.yinian.activity.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import replacement.PointsRoutes;

/** A forgotten password: CheckPhoneActivity, then ResetActivity's steps (number, SMS code, new password). */
public class ResetPasswordTest extends AppTestBase {

    /**
     * This waits for the check screen to finish before reading the screen it started, so it needs
     * a registered number.
     */
    private ResetActivity checkedNumber(String phone) {
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        type(check, R.id.et_reset_code, phone);
        check.findViewById(R.id.btn_submit_reset).performClick();
        waitFor(check::isFinishing);
        return next(check, ResetActivity.class);
    }

    /** The reply of the old login screen (LoginActivity) to the number and password. */
    private static String logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tv_login_username, phone);
        type(login, R.id.tv_login_password, password);
        // Clearing the toast first keeps an earlier toast from being read as this login's reply.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait. A finished screen means success, so the started screen's
        // class name is returned instead of the toast.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() ? nextStarted(login) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        register("13313130011", "oldpass1");
        ResetActivity reset = checkedNumber("13313130011");
        type(reset, R.id.et_register_tel, "13313130011");
        reset.findViewById(R.id.btn_register_nextstep1).performClick();
        waitFor(() -> PointsRoutes.sentCodes.containsKey("13313130011"));
        type(reset, R.id.et_codeNum, PointsRoutes.sentCodes.get("13313130011"));
        tapUntil(reset, R.id.btn_register_nextstep2, () -> shown(reset, R.id.et_password));
        type(reset, R.id.et_password, "newpass1");
        reset.findViewById(R.id.btn_register_nextstep3).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        // Every route of the reset flow must appear in the server's request log; the route name
        // serves as the failure message.
        for (String route : new String[]{"ForgetCheck", "ForgetVerifyPhone", "SendVerifyMessage", "ResetPsw"}) {
            assertTrue(route, server.requests.contains("/YinianProject/yinian/" + route));
        }

        assertEquals(MainActivity.class.getName(), logIn("13313130011", "newpass1"));
        // The old password must now fail with the wrong-password toast.
        assertEquals("密码错误", logIn("13313130011", "oldpass1"));
    }

    @Test
    public void anUnknownNumberAWrongCodeAndAShortPasswordAreRefused() throws Exception {
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        type(check, R.id.et_reset_code, "13313130012");
        check.findViewById(R.id.btn_submit_reset).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number keeps the check screen open.
        assertFalse(check.isFinishing());

        register("13313130013", "oldpass3");
        ResetActivity reset = checkedNumber("13313130013");
        type(reset, R.id.et_register_tel, "13313130013");
        reset.findViewById(R.id.btn_register_nextstep1).performClick();
        waitFor(() -> PointsRoutes.sentCodes.containsKey("13313130013"));
        type(reset, R.id.et_codeNum, "0000");
        tapUntil(reset, R.id.btn_register_nextstep2, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(reset, R.id.et_password));
        type(reset, R.id.et_codeNum, PointsRoutes.sentCodes.get("13313130013"));
        reset.findViewById(R.id.btn_register_nextstep2).performClick();
        // Five characters is too short for the reset step, so it must be refused with the
        // too-short toast.
        type(reset, R.id.et_password, "short");
        reset.findViewById(R.id.btn_register_nextstep3).performClick();
        assertEquals("密码太短", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // The store still holds the registration password, so nothing was reset.
        assertEquals("oldpass3", replacement.Store.find(server.store.users, "phone", "13313130013").get("password"));
    }
}
