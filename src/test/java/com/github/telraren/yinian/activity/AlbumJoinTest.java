/*
 * Runs the join-by-QR-code flow through real screens: invitationOf has the owner's invite screens
 * draw the album's code, and scan has the joiner's album tab open the camera and receive that
 * bitmap as the photo taken. Both helpers rewrite the application's shared current user, so the
 * code is drawn first and the scan then switches to the joiner. Success is read from the stored
 * album's member list and the app's current group id. Failure is read from the latest toast and
 * from no album home being started.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

/**
 * Native graphics makes bitmaps hold the pixels actually drawn, which the code drawn on one screen
 * and decoded after the scan depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumJoinTest extends AppTestBase {

    private static int user(String phone) throws Exception {
        // Keeps the digits after "userid": in the registration reply, e.g. a reply containing
        // "userid":42 gives 42; a reply without that key comes back whole and parseInt throws.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    /** The album's invitation QR code, as its owner's invite screens draw it. */
    private static Bitmap invitationOf(int owner, Map<String, Object> album) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(owner);
        app.setCurGid((Integer) album.get("groupid"));
        YNSingleton.getInstance().setCurAlbum(new YNAlbum());
        InviteChooseActivity choose = Robolectric.buildActivity(InviteChooseActivity.class).setup().get();
        choose.findViewById(R.id.ib_code_saoyisao).performClick();
        // The QR screen is built from the intent the choose screen's click started, so it receives
        // whatever extras that screen put in.
        InviteErWeiMaActivity qr = Robolectric.buildActivity(InviteErWeiMaActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_showerweima)).getDrawable()).getBitmap();
    }

    /** The joiner taps scan on the album tab and the camera hands back the picture. */
    private static MainActivity scan(int joiner, Bitmap picture) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(joiner);
        // Granting the camera up front lets the tap go straight to the capture intent instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.title_saoyisao));
        advance(0);
        // The same start is recorded twice: the for-result record supplies the intent to answer,
        // and the plain record shows it was an image capture.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
        // The picture travels in the "data" extra, the one in which an image capture returns its
        // thumbnail.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return main;
    }

    @Test
    public void anotherUserJoinsByTheAlbumsQrCode() throws Exception {
        int owner = user("13800000021"), joiner = user("13800000022");
        Map<String, Object> album = Store.record("groupid", 601, "gname", "同学录", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(owner)), "top", new ArrayList<>());
        server.store.albums.add(album);
        MainActivity main = scan(joiner, invitationOf(owner, album));
        waitFor(() -> AlbumStatusActivity.class.getName().equals(nextStarted(main)));
        assertTrue(((List<?>) album.get("members")).contains(joiner));
        // The joined album becomes the app's current group.
        assertEquals(601, ((BaseApplication) RuntimeEnvironment.getApplication()).getCurGid());
    }

    @Test
    public void aPictureWithoutACodeOrAnUnknownCodeEndsInAMessage() throws Exception {
        int owner = user("13800000023"), joiner = user("13800000024");
        scan(joiner, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("没有识别到相册二维码", ShadowToast.getTextOfLatestToast());
        // A code that holds no web address, such as an email one, is no album code either.
        InviteErWeiMaActivity mail = Robolectric.buildActivity(InviteErWeiMaActivity.class,
                new Intent().putExtra("inviteUrl", "mailto:friend@example.com")).setup().get();
        // Cleared so the next assertion cannot pass on the toast left by the blank picture.
        ShadowToast.reset();
        scan(joiner, ((BitmapDrawable) ((ImageView) mail.findViewById(R.id.iv_showerweima)).getDrawable()).getBitmap());
        assertEquals("没有识别到相册二维码", ShadowToast.getTextOfLatestToast());

        // This record is never added to the store, so the server does not know the group its code
        // names.
        Map<String, Object> gone = Store.record("groupid", 602, "members", new ArrayList<>(), "top", new ArrayList<>());
        MainActivity main = scan(joiner, invitationOf(owner, gone));
        waitFor(() -> "相册不存在或邀请已失效".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every start the scan caused; none may be the album home.
        for (String started = nextStarted(main); started != null; started = nextStarted(main)) {
            assertTrue(!started.equals(AlbumStatusActivity.class.getName()));
        }
    }
}
