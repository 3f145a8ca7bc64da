/*
 * Drives the numeric lock end to end across four screens: setting a PIN, confirming it, unlocking
 * with it and cancelling it. Each screen is built with Robolectric and driven by typing into its
 * code field. State passes between screens through the intent the first screen starts and through
 * the private preferences file read by pin(), so the steps must run in this order within one test.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PinLockTest extends AppTestBase {

    /**
     * Reads the preferences file the lock screens write; its numcodepasswordbb flag shows whether
     * a PIN is switched on.
     */
    private static SharedPreferences pin() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypassword", Context.MODE_PRIVATE);
    }

    /**
     * No button is tapped after typing, and the assertions that follow expect an immediate
     * reaction, so each screen acts as soon as its text changes.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void setUnlockAndCancelThePin() {
        SetNumCodeMM first = Robolectric.buildActivity(SetNumCodeMM.class).setup().get();
        type(first, R.id.numcodelock_mm1, "2580");
        // The intent started by the first screen carries the first entry under the extra mm; the
        // confirm screen is built from that same intent.
        Intent confirm = shadowOf(first).getNextStartedActivity();
        assertEquals("2580", confirm.getStringExtra("mm"));

        SetNumCodeMMRepeat repeat = Robolectric.buildActivity(SetNumCodeMMRepeat.class, confirm).setup().get();
        type(repeat, R.id.numcodelock_mm1, "2581");
        assertEquals("与第一次输入不符，请重输入", ShadowToast.getTextOfLatestToast());
        // A mismatched repeat shows a toast and leaves the flag unset, so the false default is
        // returned.
        assertFalse(pin().getBoolean("numcodepasswordbb", false));
        type(repeat, R.id.numcodelock_mm1, "2580");
        assertTrue(pin().getBoolean("numcodepasswordbb", false));

        YNCodeLockActivity lock = Robolectric.buildActivity(YNCodeLockActivity.class).setup().get();
        type(lock, R.id.codelock_et, "1111");
        assertEquals("解锁密码有误", ShadowToast.getTextOfLatestToast());
        // On unlock the activity finishes, so isFinishing is how a correct code shows; a wrong
        // code toasts and keeps the screen open.
        assertFalse(lock.isFinishing());
        type(lock, R.id.codelock_et, "2580");
        assertTrue(lock.isFinishing());

        SetNumCodeMMCancel cancel = Robolectric.buildActivity(SetNumCodeMMCancel.class).setup().get();
        type(cancel, R.id.numcodelock_mm1, "0000");
        assertEquals("密码不符，无法取消密码锁", ShadowToast.getTextOfLatestToast());
        type(cancel, R.id.numcodelock_mm1, "2580");
        // The default is true here, so the check passes only if the flag is stored as false, not
        // merely absent.
        assertFalse(pin().getBoolean("numcodepasswordbb", true));
    }
}
