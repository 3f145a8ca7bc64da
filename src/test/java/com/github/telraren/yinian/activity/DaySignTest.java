/*
 * Checks the day-sign editor end to end. A solid-colour photo on disk is opened, a filter and a
 * caption are applied, and saving uploads the rendered card and records it as an event in the
 * current album. The test runner has no OpenGL surface, so gpu() takes the image view's renderer
 * by reflection. It then drives the renderer's frames on a separate thread for as long as the save
 * runs.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import replacement.Store;

/** Conscrypt off: the card is uploaded with Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DaySignTest extends AppTestBase {

    /**
     * The phone's GPU: Robolectric has no OpenGL surface, so nothing draws the image view's frames;
     * this thread draws them with its renderer, as the GL thread would (the GL calls do nothing here).
     */
    private static Thread gpu(Object imageView) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, so this throws
        // NoSuchFieldException if mGPUImage is declared on a superclass of the view's class.
        Field image = imageView.getClass().getDeclaredField("mGPUImage");
        image.setAccessible(true);
        // The renderer field is looked up on the declared type of mGPUImage, again without
        // searching superclasses.
        Field renderer = image.getType().getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        GLSurfaceView.Renderer frames = (GLSurfaceView.Renderer) renderer.get(image.get(imageView));
        // Draws a frame about every 20 ms until interrupted. An interrupt during sleep ends the
        // thread at once, and one arriving during a draw is seen at the next loop check. The
        // caller must interrupt the thread, or it keeps drawing after the test.
        Thread thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                frames.onDrawFrame(null);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void aDaySignCardWithAFilterAndAWordIsSavedToTheAlbum() throws Exception {
        // The regex keeps the userid digits from register's JSON reply.
        int me = Integer.parseInt(register("13800001002", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "一日一记");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        album.setGimid("gim" + groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        // The phone's GPU: GPUImage needs OpenGL ES 2.0.
        ConfigurationInfo gles = new ConfigurationInfo();
        // The version is packed with the major number in the upper 16 bits and the minor in the
        // lower 16, so 0x20000 reads as 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        File photo = new File(app.getFilesDir(), "daysign.png");
        // A 64 by 64 bitmap of one colour, written as PNG; its path reaches the editor as the
        // imagelocal extra.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<DaySignEditActivity> controller = Robolectric.buildActivity(DaySignEditActivity.class,
                new Intent(app, DaySignEditActivity.class).putExtra("imagelocal", photo.getPath())).setup();
        DaySignEditActivity edit = controller.get();
        ViewGroup filters = edit.findViewById(R.id.drakroom_lomo_group);
        // Picks the third filter; the selected filter's label takes the app colour.
        filters.getChildAt(2).performClick();
        assertEquals(app.getResources().getColor(R.color.yncolor),
                ((TextView) filters.getChildAt(2).findViewById(R.id.menu_item_tv)).getCurrentTextColor());

        // A double tap on the text opens the word page; its words come back to the card.
        edit.findViewById(R.id.daysign_edit_contentlayout).performClick();
        edit.findViewById(R.id.daysign_edit_contentlayout).performClick();
        TimeCardwordActivity word = next(edit, TimeCardwordActivity.class);
        ((EditText) word.findViewById(R.id.et_write_word)).setText("今天也很好");
        word.findViewById(R.id.tv_write_complete).performClick();
        // Lets the clock run on so that the returned words are delivered to the card.
        advance(10);
        assertEquals("今天也很好", ((TextView) edit.findViewById(R.id.tv_content)).getText().toString());

        // The drawing thread starts only now, just before saving, and is interrupted as soon as
        // the editor finishes.
        Thread gpu = gpu(edit.findViewById(R.id.daysign_edit_gpuimage));
        edit.findViewById(R.id.daysign_edit_ok).performClick();
        waitFor(edit::isFinishing);
        gpu.interrupt();
        Map<String, Object> card = Store.find(server.store.events, "egroupid", groupid);
        // The stored picture URL ends in /files/ plus the upload key, e.g. .../files/abc.png
        // leaves abc.png, the key the server keeps the bytes under.
        String key = String.valueOf(card.get("efirstpic")).replaceFirst(".*/files/", "");
        assertTrue(server.files.get(key).length > 0);
        // The recorded storage is the uploaded size in bytes, as a string.
        assertEquals(String.valueOf(server.files.get(key).length), card.get("storage"));
        assertEquals(me, card.get("userid"));
        // The photo was picked from the gallery, not cropped into yinian/temp: closing the page keeps it.
        controller.destroy();
        assertTrue(photo.exists());
    }
}
