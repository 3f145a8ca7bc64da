/*
 * Drives the registration screen through its steps against the test server: phone number, SMS
 * code, password and profile. It then checks the stored user and a login with the new password.
 * The screen is kept in a controller so that @After can take it through pause, stop and destroy.
 * The static helpers type, shown and tapUntil have package access and are reused by
 * ResetPasswordTest. Codes are read from PointsRoutes.sentCodes, which maps each phone number to
 * the code sent to it.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import replacement.PointsRoutes;
import replacement.Store;

/** The oldest registration: number, SMS code, password, profile (RegisterActivity and its four steps). */
public class RegisterTest extends AppTestBase {

    /**
     * Stays null until open() runs, so close() does nothing for tests that never opened the
     * screen.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity register;

    /** Ends the screen as Android would, which lets go of its step controller. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        register = controller.get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean shown(Activity screen, int id) {
        // isShown is true only when the view and all its ancestors are visible, so it tells which
        // step the screen is on.
        return screen.findViewById(id).isShown();
    }

    /** Taps the button until the toast says so (the code's reply may still be on its way: the step then asks again). */
    static void tapUntil(Activity screen, int button, java.util.function.BooleanSupplier done) {
        // The click happens before each check, so the button is pressed again on every poll until
        // done holds.
        waitFor(() -> {
            screen.findViewById(button).performClick();
            return done.getAsBoolean();
        });
    }

    /** Steps one and two: the number, then the code the SMS stand-in recorded for it. */
    private void numberAndCode(String phone) {
        type(register, R.id.et_register_tel, phone);
        register.findViewById(R.id.btn_register_nextstep1).performClick();
        // The code is read only after the server has recorded one for this number.
        waitFor(() -> PointsRoutes.sentCodes.containsKey(phone));
        type(register, R.id.et_codeNum, PointsRoutes.sentCodes.get(phone));
        tapUntil(register, R.id.btn_register_nextstep2, () -> shown(register, R.id.et_password));
    }

    @Test
    public void aNewNumberRegistersWithTheSmsCodeAndLogsIn() {
        open();
        numberAndCode("13313130001");
        type(register, R.id.et_password, "newpass1");
        register.findViewById(R.id.btn_register_nextstep3).performClick();
        type(register, R.id.et_info_nickname, "小林");
        register.findViewById(R.id.btn_register_nextstep4).performClick();
        // The screen finishing after the profile step is the sign that registration has ended.
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(register));
        Map<String, Object> user = Store.find(server.store.users, "phone", "13313130001");
        assertEquals("小林", user.get("unickname"));
        assertTrue(server.requests.contains("/YinianProject/yinian/RegisterVerifyPhone"));
        assertTrue(server.requests.contains("/YinianProject/yinian/SendVerifyMessage"));

        // A fresh login screen checks the new password against the server.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.et_login_username, "13313130001");
        type(login, R.id.et_login_password, "newpass1");
        login.findViewById(R.id.shadowlayout_user).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void aBadOrRegisteredNumberAWrongCodeAndAnEmptyNicknameAreRefused() throws Exception {
        register("13313130002", "secret2");
        open();
        // With the number field empty, the first step must refuse at once with the bad-number
        // toast.
        register.findViewById(R.id.btn_register_nextstep1).performClick();
        assertEquals("号码有误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_tel, "13313130002");
        register.findViewById(R.id.btn_register_nextstep1).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A registered number must not open the code step.
        assertFalse(shown(register, R.id.et_codeNum));

        type(register, R.id.et_register_tel, "13313130003");
        register.findViewById(R.id.btn_register_nextstep1).performClick();
        waitFor(() -> PointsRoutes.sentCodes.containsKey("13313130003"));
        type(register, R.id.et_codeNum, "0000");
        tapUntil(register, R.id.btn_register_nextstep2, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the password step hidden.
        assertFalse(shown(register, R.id.et_password));
        type(register, R.id.et_codeNum, PointsRoutes.sentCodes.get("13313130003"));
        register.findViewById(R.id.btn_register_nextstep2).performClick();
        type(register, R.id.et_password, "newpass3");
        register.findViewById(R.id.btn_register_nextstep3).performClick();

        // The profile step with no nickname must be refused, and the screen must stay open.
        register.findViewById(R.id.btn_register_nextstep4).performClick();
        assertEquals("请设置昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // 跳过: the account without a profile (SkipRegister)
        register.findViewById(R.id.titlebar_tv_right).performClick();
        waitFor(register::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(register));
        assertTrue(server.requests.contains("/YinianProject/yinian/SkipRegister"));
        // Skipping the profile leaves the account's nickname set to its phone number.
        assertEquals("13313130003", Store.find(server.store.users, "phone", "13313130003").get("unickname"));
    }
}
