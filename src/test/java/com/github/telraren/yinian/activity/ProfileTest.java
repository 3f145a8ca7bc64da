/*
 * Drives the profile screen of a freshly logged-in account against the test server, then checks
 * the server's stored user record and the screen's labels. profileOf logs in and fully sets up the
 * screen. rename walks the nickname editor and hands its result back by hand, because Robolectric
 * does not pass results between activities on its own. The nickname tests expect a success toast
 * or a refusal toast. The sex test expects the store's usex to become "0" and the label to read 女.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Conscrypt off: the profile screen makes Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileTest extends AppTestBase {

    /** The old profile screen of a new account, logged in as the saved login does. */
    private static ProfileActivity profileOf(String phone) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        logIn(phone);
        // setup() runs create, start and resume and makes the screen visible, so its rows can take
        // clicks at once.
        return Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();
    }

    /** Taps the name row, types the name in the name editor and confirms; the editor's answer goes back. */
    private static void rename(ProfileActivity profile, String name) {
        profile.findViewById(R.id.rl_profile_name).performClick();
        AlertNameActivity editor = next(profile, AlertNameActivity.class);
        ((EditText) editor.findViewById(R.id.et_alert_name)).setText(name);
        editor.findViewById(R.id.tv_alert_name_ok).performClick();
        // receiveResult pairs the result with the request through its intent, so the profile's
        // onActivityResult gets the request code it used along with the editor's result code and
        // data.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void theNicknameAndSexAreChanged() throws Exception {
        ProfileActivity profile = profileOf("13800001211");
        // The later waits read this same map, so they rely on it being the store's live record
        // rather than a snapshot.
        Map<String, Object> user = server.store.user(String.valueOf(((BaseApplication) profile.getApplication()).getCurID()));
        rename(profile, "小满");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小满", user.get("unickname"));

        profile.findViewById(R.id.rl_profile_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sex_woman).performClick();
        waitFor(() -> "0".equals(user.get("usex")));
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_user_sex)).getText().toString());
    }

    @Test
    public void aNicknameTheServerRefusesIsPutBack() throws Exception {
        ProfileActivity profile = profileOf("13800001212");
        rename(profile, "一个长得放不下的名字真的很长");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused nickname leaves the label at its old value, which for a new account is its
        // phone number.
        assertEquals("13800001212", ((TextView) profile.findViewById(R.id.tv_user_nickname)).getText().toString());
    }
}
