/*
 * Drives screens that are opened straight from explicit intents through Robolectric, and checks
 * each result against the shared `server` and app state that the tests inherit from AppTestBase.
 * The screens covered are the gift flow (photo pick, crop, upload and wish submission), a payment
 * that ends with a failure toast, the pin lock switch, drag reordering of albums, and downloading
 * a theme. Each test builds its activity, acts through views, dialogs and shadows, then reads back
 * server records, toasts, preferences or files. The OldStorageRequest shadow is applied only to
 * the theme test. The sort test puts back the YNSingleton album list it replaces, because that
 * singleton outlives the test.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.GiftRoutes;
import replacement.Store;

/** The screens nothing in the app starts, each opened from an explicit intent. Conscrypt off: the gift screen makes Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrphanScreensTest extends AppTestBase {

    /**
     * Casts Robolectric's application to BaseApplication so the tests can grant permissions, reach
     * its preferences and use it as the intent context. The cast throws if the manifest names
     * another application class.
     */
    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theGiftTakesTheSecondPacketAndSendsTheWishWithItsPhoto() throws Exception {
        // The user id is kept as a string because the wish record's userid and the
        // GiftRoutes.SECOND_PACKETS entries are compared against it in that form.
        String me = String.valueOf(logIn("13800001491"));
        // The permission is granted before the activity exists, so any check made during the photo
        // flow already sees it as held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReMainGiftActivity gift = Robolectric.buildActivity(ReMainGiftActivity.class,
                new Intent(app(), ReMainGiftActivity.class)).setup().get();

        // The dialog opened by this click is read as the latest dialog, so no other dialog may
        // appear between the click and the lookup.
        gift.findViewById(R.id.gift_get).performClick();
        Dialog face = ShadowDialog.getLatestDialog();
        face.findViewById(R.id.gift_face_add).performClick();
        // The photo popup is looked up only after the server route has recorded that this user
        // took the second packet.
        waitFor(() -> GiftRoutes.SECOND_PACKETS.contains(me));
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setuser_pick_photo).performClick();
        // The pick is answered with an empty temporary PNG. Only its URI is passed on, because the
        // bytes the app uploads come from the crop output written below.
        ShadowActivity.IntentForResult pick = shadowOf(gift).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".png");
        shadowOf(gift).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop screen writes the square where the app asked.
        ShadowActivity.IntentForResult crop = shadowOf(gift).getNextStartedActivityForResult();
        // The crop request's EXTRA_OUTPUT names the file the app reads back. Writing five known
        // bytes there lets the test find them among the uploaded files afterwards.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] square = {1, 2, 3, 4, 5};
        Files.write(cropped.toPath(), square);
        shadowOf(gift).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Its "正在上传..." dialog closes when the app has the uploaded photo's key.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // Finding a stored server file equal to the five bytes shows that the crop output was
        // uploaded unchanged.
        assertTrue(server.files.values().stream().anyMatch(f -> Arrays.equals(square, f)));

        face.findViewById(R.id.gift_face_next).performClick();
        // The content dialog is again taken as the latest dialog, so it must be the one that the
        // next button opened.
        Dialog content = ShadowDialog.getLatestDialog();
        ((EditText) content.findViewById(R.id.gift_content_name)).setText("张三");
        ((EditText) content.findViewById(R.id.gift_content_phone)).setText("13800001491");
        ((EditText) content.findViewById(R.id.gift_content_address)).setText("杭州市文三路3号");
        Thread.sleep(1000); // the save button drops a tap within 1 s of the last one
        content.findViewById(R.id.gift_content_save).performClick();
        // The activity finishing marks the wish as sent. Only after that are the toast and the
        // newest GiftRoutes.WISHES entry checked.
        waitFor(gift::isFinishing);
        assertEquals("你的愿望忆年马上帮你实现~", ShadowToast.getTextOfLatestToast());
        // The newest wish is the last element, so wishes left in the list by earlier tests do not
        // affect the checks.
        Map<String, Object> wish = GiftRoutes.WISHES.get(GiftRoutes.WISHES.size() - 1);
        assertEquals(me, wish.get("userid"));
        assertEquals("杭州市文三路3号", wish.get("address"));
        // picUrl is used directly as a key into server.files. The wish must therefore carry the
        // uploaded file's key: a full URL would return null and fail the comparison.
        assertArrayEquals(square, server.files.get((String) wish.get("picUrl")));
    }

    @Test
    public void thePaymentEndsUnpaidWithTheReasonShown() throws Exception {
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class,
                new Intent(app(), ShoppingActivity.class)).setup().get();

        shop.findViewById(R.id.bt_pay).performClick();
        // Waits until any toast has been shown, then compares its exact text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The reason is three parts joined by " # " (code, state, message). Any change to that
        // formatting breaks this exact match.
        assertEquals("支付失败, 原因: -1 # unavailable # payment is not available in this build", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLockSwitchWarnsThenSetsAndFollowsThePin() throws Exception {
        MMLockActivity lock = Robolectric.buildActivity(MMLockActivity.class,
                new Intent(app(), MMLockActivity.class)).setup().get();
        // The toggle mirrors whether a pin is set; the broadcast below is what flips it.
        android.widget.ToggleButton on = lock.findViewById(R.id.setting_switch1);

        lock.findViewById(R.id.setting_codenum).performClick();
        // The first tap, with no pin saved, shows an AppCompat warning dialog. Its positive button
        // leads to the pin setup screen.
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the start of SetNumCodeMM is recorded before it
        // is read.
        advance(0);
        assertEquals(SetNumCodeMM.class.getName(), nextStarted(lock));
        // The pin screens save the pin and tell the others; the switch follows, and a tap now cancels the pin.
        app().getSharedPreferences("mypassword", 0).edit().putString("numcodepasswordmm", "1234").putBoolean("numcodepasswordbb", true).commit();
        app().sendBroadcast(new Intent("com.github.telraren.SETNUMCODE"));
        advance(0);
        // The switch is checked only after the looper has delivered the SETNUMCODE broadcast to
        // the lock screen.
        assertTrue(on.isChecked());
        lock.findViewById(R.id.setting_codenum).performClick();
        // With a pin set, the same row opens the cancel screen instead of the setup screen.
        assertEquals(SetNumCodeMMCancel.class.getName(), nextStarted(lock));
    }

    @Test
    public void aDragReordersTheAlbumListAndTheTipGoesOnceKnown() throws Exception {
        // The singleton's current list is kept so it can be restored at the end of the test.
        List<YNAlbum> before = YNSingleton.getInstance().getAlbumList();
        List<YNAlbum> albums = new ArrayList<>();
        for (String name : new String[]{"家", "同学", "旅行"}) {
            YNAlbum album = new YNAlbum();
            album.setGname(name);
            albums.add(album);
        }
        // The list is set before the activity is built, and the test keeps a reference to the same
        // list object, so the reorder is visible in `albums` itself.
        YNSingleton.getInstance().setAlbumList(albums);
        SortActivity sort = Robolectric.buildActivity(SortActivity.class, new Intent(app(), SortActivity.class)).setup().get();
        RecyclerView list = sort.findViewById(R.id.rv_sort_album);
        // Lets the adapter bind and the Snackbar tip appear before the shown texts are collected.
        advance(100);
        assertTrue(shownTexts(sort).containsAll(Arrays.asList("家", "同学", "旅行", "长按条目进行拖拽排序")));

        // Dragging 家 down past 同学, as the touch helper reports it.
        sort.new SortCallBack((SortActivity.SortAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // onMove is called directly with the holders at positions 0 and 1, as ItemTouchHelper
        // would do during a drag. It swaps the two entries in the shared list, so 同学 now comes
        // first and 家 second.
        assertEquals("同学", albums.get(0).getGname());
        assertEquals("家", albums.get(1).getGname());
        // The Snackbar's action stores SHOW_SORT as false in the app's data preferences. The
        // default of true passed to getBoolean means the assertion fails if nothing was written.
        sort.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(false, app().getSp_data().getBoolean("SHOW_SORT", true));
        YNSingleton.getInstance().setAlbumList(before); // other tests keep their album lists
    }

    /**
     * A download into a folder of one's own under the external storage, as Android 10 and later let an app that targets
     * 28 (this one) do it, in the old storage; Robolectric's request refuses any but the standard folders whatever the
     * app targets, and keeps its public folders apart from the external storage.
     */
    @Implements(DownloadManager.Request.class)
    public static class OldStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the real Request here so the override can return it and keep the
         * builder chain intact.
         */
        @RealObject
        private DownloadManager.Request request;

        /**
         * Resolves dirType as a folder directly under external storage and lets the base shadow
         * build the destination from it. However the app splits the path, dirType plus subPath
         * must join to external storage plus yinian/plugins/skin_spring.skin, which is what the
         * theme test asserts.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            // mkdirs returns false when the folder already exists; that case is fine here, so the
            // result is not checked.
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = OldStorageRequest.class)
    public void theThemesListShowsTheServersSkinsAndOneIsDownloaded() throws Exception {
        // Seeds a one-byte preview picture and a three-byte skin package, then a theme record that
        // points at both by their file keys. Only the package bytes are checked at the end.
        server.files.put("skin_spring.png", new byte[]{1});
        server.files.put("skin_spring.skin", new byte[]{7, 8, 9});
        server.store.themes.add(Store.record("type", "Android", "pic", "skin_spring.png", "file", "skin_spring.skin"));
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, new Intent(app(), ThemeActivity.class)).setup().get();
        RecyclerView list = themes.findViewById(R.id.rv_theme_list);
        // The app's own theme first, then the server's.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates child views only in a layout pass. Measuring at 1080 wide, with
        // height at most 1920, and laying out gives position 1 a view that can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        Button spring = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.btn_theme_switch);
        // A theme that has not been downloaded offers 下载主题 on its button.
        assertEquals("下载主题", spring.getText().toString());

        // The system's download manager fetches the package into yinian/plugins and tells of it.
        tap(spring);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow records download requests instead of performing them; the last recorded
        // request is taken as the theme's.
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        Uri from = shadowOf(request).getUri();
        assertEquals(server.fileUrl("skin_spring.skin"), from.toString());
        File to = new File(shadowOf(request).getDestination().getPath());
        // The test performs the download itself: it fetches the request's URI from the server and
        // writes the bytes to the request's destination.
        try (InputStream in = new URL(from.toString()).openStream()) {
            Files.write(to.toPath(), in.readAllBytes());
        }
        assertEquals(new File(Environment.getExternalStorageDirectory(), "yinian/plugins/skin_spring.skin"), to);
        // The completion broadcast is what the screen waits for before relabelling the button
        // 应用主题.
        themes.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitFor(() -> "应用主题".equals(((Button) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.btn_theme_switch)).getText().toString()));
        // The file at the destination holds exactly the package bytes that were seeded.
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(to.toPath()));
    }
}
