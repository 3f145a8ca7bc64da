/*
 * Tests the album page PeopleSpaceActivity2 and the new-album form against the shared test server.
 * The first test seeds an album and a post in the server store and points the app's current user,
 * group and YNSingleton album at them. It then checks that the page lists the post, that the wall
 * groups photos under today's date, and that a cropped cover is uploaded and written back to the
 * stored album record. The second test registers a user, checks the form's empty-name refusal and
 * the hidden code field, then creates an album and opens its page.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import replacement.Store;

/** The old album page. Conscrypt off: the cover goes up with Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PeopleSpaceTest extends AppTestBase {

    @Test
    public void theAlbumsPostsAndWallShowAndItsCoverIsChanged() throws Exception {
        // register returns the server's reply text, and the regex keeps only the digits after
        // "userid":. If the reply lacks that field, the whole text remains and parseInt throws.
        int me = Integer.parseInt(register("13800001005", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = server.store.nextId();
        // The album record is built with the fields the page reads. members is wrapped in an
        // ArrayList because List.of gives an immutable list, and this one can then be changed
        // later.
        Map<String, Object> stored = Store.record("groupid", groupid, "gname", "家庭", "gpic", "", "gtype", "4", "groupNewType", 2,
                "gcreator", String.valueOf(me), "gtime", Store.now(), "members", new ArrayList<>(List.of(me)), "top", new ArrayList<>());
        server.store.albums.add(stored);
        server.files.put("home.png", new byte[]{1});
        // The post's picture is given as a full file URL on the test server, while the file itself
        // is stored under the key home.png.
        server.store.addPost(groupid, me, "周末去爬山", server.fileUrl("home.png"));
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The application's current user and group, and the singleton's current album, all name
        // the seeded album before the page is built.
        app.setCurID(me);
        app.setCurGid(groupid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        album.setGname("家庭");
        album.setGtype("4");
        album.setGnum("1");
        YNSingleton.getInstance().setCurAlbum(album);

        // The AddData extra is set to true on the intent that opens the page.
        PeopleSpaceActivity2 page = Robolectric.buildActivity(PeopleSpaceActivity2.class,
                new Intent(app, PeopleSpaceActivity2.class).putExtra("AddData", true)).setup().get();
        waitFor(() -> shownTexts(page).contains("周末去爬山"));
        page.findViewById(R.id.tv_photoswall).performClick();
        // The wall shows the album's photos under the day they were posted.
        waitFor(() -> shownTexts(page).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // The cover: picked from the gallery, cropped, uploaded to Qiniu (the server), then set on the album.
        page.findViewById(R.id.iv_album_top).performClick();
        // The popup is taken as the latest popup window, so the cover tap must be the last thing
        // that opened one.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setuser_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a content URI. Started activities are consumed in order, so the
        // crop request is the next one read.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 16×16 green PNG is written to the crop output path, giving the app a real image to
        // upload.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent repeats EXTRA_OUTPUT, so the app can find the cropped file either from
        // its own request or from the result.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String gpic = (String) stored.get("gpic");
        assertArrayEquals(Files.readAllBytes(new File(output.getPath()).toPath()),
                server.files.get(gpic.substring(gpic.lastIndexOf('/') + 1)));
    }

    @Test
    public void theNewAlbumFormMakesAnAlbumWithoutACodeAndOpensItsPage() throws Exception {
        int me = Integer.parseInt(register("13800001006", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(me);
        // Built without an intent, since the form is opened here with no extras.
        NewAlbumActivity form = Robolectric.buildActivity(NewAlbumActivity.class).setup().get();
        // The invitation code is asked of one account only.
        assertFalse(form.findViewById(R.id.et_new_album_code).isShown());
        tap(form.findViewById(R.id.btn_new_album));
        // With the name left empty, the tap is refused with 请输入空间名称 and no request is needed.
        assertEquals("请输入空间名称", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_new_album_name)).setText("十年同学会");
        tap(form.findViewById(R.id.btn_new_album));
        // The form finishing marks the album as made; its record is then found by its name.
        waitFor(form::isFinishing);
        Map<String, Object> made = Store.find(server.store.albums, "gname", "十年同学会");
        assertEquals(String.valueOf(me), made.get("gcreator"));
        // gtype "4" is expected for an album made through this form.
        assertEquals("4", made.get("gtype"));
        PeopleSpaceActivity2 page = next(form, PeopleSpaceActivity2.class);
        waitFor(() -> shownTexts(page).contains("十年同学会"));
        // The page opened next must be the new album: the singleton's current album carries its
        // groupid.
        assertEquals(made.get("groupid"), YNSingleton.getInstance().getCurAlbum().getGroupid());
    }
}
