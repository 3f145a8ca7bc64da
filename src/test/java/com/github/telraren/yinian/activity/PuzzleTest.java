/*
 * Walks the puzzle flow end to end on a device with one photo: banner, selection screen, game web
 * page, photo picker, puzzle maker and share screen. It then checks the puzzle record that the
 * shop routes kept. The @Before method mounts external storage, registers a media provider under
 * the MediaStore authority and adds one PNG to it, so the picker has a photo to list. The @After
 * method shuts that provider down. SelectedImg is cleared first because the pick is static state
 * shared between screens and tests.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.ShopRoutes;

/** Conscrypt off: Qiniu's OkHttp reads the trust manager out of the platform's socket factory, which must be the JDK's. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PuzzleTest extends AppTestBase {

    private PersonalCloudTest.MediaRows media;

    @Before
    public void deviceWithAPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.buildContentProvider(PersonalCloudTest.MediaRows.class).create(MediaStore.AUTHORITY).get();
        SelectedImg.mSelectedImage.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "cat.png");
        // A 90 by 90 RGB image with no pixels drawn, so every pixel is black.
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // DATE_MODIFIED is in seconds, so the file's millisecond time is divided by 1000; for
        // example, 5123 ms gives 5.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, photo.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @After
    public void closeMediaStore() {
        media.shutdown();
    }

    @Test
    public void aPuzzleIsMadeFromAPhotoAndShared() throws Exception {
        int userid = Integer.parseInt(register("13500001106", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        // The puzzle count before this test. The selection screen is expected to draw the player
        // count as one child per digit, so 12 stored puzzles mean two children.
        int before = ShopRoutes.puzzles.size();
        PuzzleGameDialogActivity banner = Robolectric.buildActivity(PuzzleGameDialogActivity.class).setup().get();
        waitFor(() -> server.requests.stream().anyMatch(path -> path.endsWith("puzzlebanner.png")));
        banner.findViewById(R.id.puzzledialog_iv).performClick();
        PuzzleSelectActivity select = next(banner, PuzzleSelectActivity.class);
        LinearLayout players = select.findViewById(R.id.play_num);
        waitFor(() -> players.getChildCount() == String.valueOf(before).length());

        select.findViewById(R.id.puzzle_try).performClick();
        PuzzleWebActivity game = next(select, PuzzleWebActivity.class);
        assertEquals("http://wx.puzzle.example/playpuzze?userid=" + userid,
                shadowOf((WebView) game.findViewById(R.id.puzzle_webView)).getLastLoadedUrl());
        game.findViewById(R.id.puzzle_web_do).performClick();
        LocalPuzzleManageActivity pick = next(game, LocalPuzzleManageActivity.class);
        pick.findViewById(R.id.btn_local_manage_sure).performClick();
        // Confirming with nothing picked must be refused with the please-choose-a-photo toast.
        assertTrue("请选择相片".equals(ShadowToast.getTextOfLatestToast()));
        GridView grid = pick.findViewById(R.id.gv_local_manage);
        // The grid shows two cells and the photo is the second, so child 1 is tapped.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.iv_album_grid_item_image).performClick();
        pick.findViewById(R.id.btn_local_manage_sure).performClick();
        PuzzleMakeActivity make = next(pick, PuzzleMakeActivity.class);
        ((EditText) make.findViewById(R.id.puzzle_make_edit)).setText("猜猜这是谁");
        make.findViewById(R.id.puzzle_make_share).performClick();
        // The share screen starts asynchronously, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(make).peekNextStartedActivity() != null);
        PuzzleShareActivity share = next(make, PuzzleShareActivity.class);

        // The last record in the shop routes' list is taken as the puzzle just made.
        Map<String, Object> made = ShopRoutes.puzzles.get(ShopRoutes.puzzles.size() - 1);
        assertEquals("猜猜这是谁", made.get("content"));
        assertEquals(String.valueOf(userid), made.get("userid"));
        // The share url must point at this puzzle's encoded id.
        assertTrue(share.getIntent().getStringExtra("url").endsWith("yinian/PuzzleShare?encodePuzzleID=" + made.get("encodePuzzleID")));
        share.findViewById(R.id.btn_share_wx_friend).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
        // Making the puzzle must leave the source photo on the device.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/cat.png").exists());
    }
}
