/*
 * Tests the profile editor AlertUserActivity. loggedIn registers a user and makes it current with
 * an empty YNUser, and profile opens the screen and waits for the server's nickname to show.
 * rename types a nickname and then clicks ll_set_advatar_main, after which the name is sent. One
 * test renames and then changes the avatar by answering the pick and crop intents with
 * receiveResult. The other test checks that a blank name is refused without any request.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The oldest profile screens. Conscrypt off: they make Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OldProfileTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** A logged-in user whose profile the app has not loaded yet. */
    private static Map<String, Object> loggedIn(String phone, String nickname) throws Exception {
        // The regex keeps only the digits after "userid": in register's response text.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        Map<String, Object> user = server.store.user(String.valueOf(userid));
        user.put("unickname", nickname);
        app().setCurID(userid);
        // An empty YNUser leaves the screen no cached profile, so the nickname it shows must come
        // from the server.
        app().setCurUser(new YNUser());
        return user;
    }

    private static AlertUserActivity profile(String nickname) {
        AlertUserActivity profile = Robolectric.buildActivity(AlertUserActivity.class,
                new Intent(app(), AlertUserActivity.class)).setup().get();
        // Waiting for the nickname proves the profile has been fetched before the test's first
        // step.
        waitFor(() -> shownTexts(profile).contains(nickname));
        return profile;
    }

    private static void rename(AlertUserActivity profile, String nickname) {
        profile.findViewById(R.id.ll_setuser_nikename).performClick();
        ((EditText) profile.findViewById(R.id.ev_setuser_nikename)).setText(nickname);
        profile.findViewById(R.id.ll_set_advatar_main).performClick();
    }

    @Test
    public void theProfileIsLoadedAndItsNicknameAndAvatarChanged() throws Exception {
        Map<String, Object> user = loggedIn("13800001311", "老名字");
        // Granted only in the test that changes the avatar, before the screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertUserActivity profile = profile("老名字");

        rename(profile, "新名字");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新名字", user.get("unickname"));
        assertEquals("新名字", app().getCurUser().getUnickname());
        assertTrue(shownTexts(profile).contains("新名字"));

        profile.findViewById(R.id.iv_setuser_avatar).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setuser_pick_photo).performClick();
        // The popup's pick button starts an activity for a result, and taking its intent here lets
        // the test answer it.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        // Answering the pick with a file uri makes the screen start a crop intent next.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop screen (a gallery app) answers with its content uri of the cropped file.
        File cropped = File.createTempFile("cropped", ".png");
        // These bytes are the file's content, compared later with what the server stored.
        byte[] square = {1, 2, 3, 4, 5};
        Files.write(cropped.toPath(), square);
        Uri croppedUri = Uri.parse("content://com.example.gallery/cropped/1311");
        // A one-row cursor maps the content uri to the cropped file's path in the DATA column, and
        // the registered stream gives the same bytes when the uri is opened.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{cropped.getAbsolutePath()}});
        shadowOf(app().getContentResolver()).setCursor(croppedUri, row);
        shadowOf(app().getContentResolver()).registerInputStream(croppedUri, new ByteArrayInputStream(square));
        // Reset so the wait below sees the avatar change's toast, not the one left by the rename.
        ShadowToast.reset();
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(croppedUri));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String upic = (String) user.get("upic");
        // The server's file key is the part of upic after its last slash, and its bytes must equal
        // those written above.
        assertArrayEquals(square, server.files.get(upic.substring(upic.lastIndexOf('/') + 1)));
        assertEquals("file:///" + cropped.getAbsolutePath(), app().getCurUser().getUpic());
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        Map<String, Object> user = loggedIn("13800001312", "阿木");
        AlertUserActivity profile = profile("阿木");
        int requests = server.requests.size();
        // Two spaces count as empty, so the refusal toast shows at once.
        rename(profile, "  ");
        assertEquals("请设置用户名", ShadowToast.getTextOfLatestToast());
        // After the clock has moved on by 500 the request count must be unchanged, so nothing
        // reached the server and the stored name stays.
        advance(500);
        assertEquals(requests, server.requests.size());
        assertEquals("阿木", user.get("unickname"));
        assertTrue(shownTexts(profile).contains("阿木"));
    }
}
