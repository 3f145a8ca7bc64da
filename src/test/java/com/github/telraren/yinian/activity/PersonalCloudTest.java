/*
 * Exercises the personal cloud album end to end: backup with pause and resume, a failing token
 * request, full-size view with notes, download, long-press selection, deletion from the cloud and
 * then from the phone, renaming and a new cover, sharing, sending a photo to an album, and the Me
 * tab's intro pages. Before each test, a SQLite-backed MediaRows provider is registered as the
 * media store, external storage is mounted, Wi-Fi is reported connected, and the static
 * SelectedImg selections are cleared. After each test, the provider's database is closed. Helpers
 * write noise photos to disk and the media store, seed cloud photos through the server's publish
 * route, and run services that Robolectric only records. scan() runs the local MD5 index, which
 * each test completes before opening the cloud screen.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.service.PersonalCloudBeifenService;
import com.github.telraren.yinian.service.ScanLocalMd5Service;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

import replacement.Store;

/**
 * Conscrypt off: Qiniu's OkHttp (3.2) reads the trust manager out of the platform's socket factory,
 * which on the JVM is the JDK's (opened to it with --add-opens java.base/sun.security.ssl).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PersonalCloudTest extends AppTestBase {

    /** The device's media store as the app reads and writes it: image and video rows kept in one SQLite table. */
    public static class MediaRows extends ContentProvider {
        /**
         * Created in onCreate and closed in shutdown. SQLiteDatabase.create(null) gives an
         * in-memory database, so its rows are gone once it closes and every test starts with an
         * empty media store.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Every URI maps to this one table, and its columns are the ones the app's media
            // queries and inserts name.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, title TEXT, _display_name TEXT, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored. Projection, selection, arguments and sort order go to SQLite as
            // given, with no grouping.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's URI, so inserting row 3 through the
            // external images URI returns that URI ending in /3.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // The same MIME type is reported for every URI.
            return "image/*";
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }

    private MediaRows media;

    @Before
    public void deviceWithPhotosOnWifi() {
        // Mounted external storage is reported, so the photos written under it count as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so the app's content resolver calls for media
        // reach MediaRows.
        media = Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get();
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, so any check of the connection type sees
        // Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The selections are static, as on a device where the process outlives one screen.
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedImageUp.clear();
        SelectedImg.mSelectedImageDown.clear();
        SelectedImg.mSelectedImageDelete.clear();
        SelectedImg.percloudSelectedImage.clear();
    }

    @After
    public void closeMediaStore() {
        // Closing drops the in-memory rows that this test added.
        media.shutdown();
    }

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** A photo taken with the camera: the file on external storage and its row in the media store. */
    private static File photo(String name, int seed) throws Exception {
        // Camera photos go under DCIM/Camera on external storage. mkdirs leaves an existing folder
        // as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return inMediaStore(picture(new File(dir, name), seed));
    }

    /** A picture of noise (over the 5 KB the MD5 index skips below), different for each seed. */
    private static File picture(File file, int seed) throws Exception {
        // Fills 96×96 pixels with random RGB values. The same seed gives the same pixels, and
        // different seeds give different files and so different MD5s.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        // The format follows the extension: .png is written as PNG, and any other name as JPEG.
        ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /**
     * Fills only the path, MIME type and modification time; the other columns stay null. Calling
     * it for a byte copy adds a second row with identical content.
     */
    static File inMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        // lastModified is in milliseconds and the column is in seconds, so 1714550400123 ms is
        // stored as 1714550400.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The intent of the service of that type the app started (Robolectric only records it). */
    private static Intent started(Class<? extends Service> type) {
        // Pops recorded service starts in order, skipping other types, until one of the requested
        // type appears, and fails if the queue runs out first. The skipped intents are consumed,
        // so a later call cannot find them.
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
            assertTrue(type.getSimpleName() + " was not started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Runs the service of that type the app started as Android would: a new instance, onCreate,
     * then onStartCommand, which hands an IntentService's intent to its worker thread.
     */
    private static void runService(Class<? extends Service> type) {
        // Builds a fresh instance from the recorded intent and passes flags 0 and start id 1 to
        // onStartCommand.
        Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
    }

    /** The launcher's local MD5 index, as SplashActivity starts it. */
    private static void scan() {
        // Creating SplashActivity only records the scan service's start. runService then runs it,
        // and the wait ends once the app sets mNativeImageListScanned.
        Robolectric.buildActivity(SplashActivity.class).create();
        runService(ScanLocalMd5Service.class);
        waitFor(() -> app().mNativeImageListScanned);
    }

    /** Puts a photo into the user's cloud through the server, as a backup does. */
    private static Map<String, Object> inCloud(int userid, File file) throws Exception {
        // The file's bytes are stored under the key seed-<name>, then published with the file's
        // MD5 and a fixed creation time. The record is found again by that key.
        String key = "seed-" + file.getName();
        server.files.put(key, Files.readAllBytes(file.toPath()));
        // The + in the form body encodes the space between date and time.
        call("personal/SetUserPublishList", "userid=" + userid + "&picAddress=" + key + "&md5="
                + MD5Util.getFileMD5String(file) + "&createTime=2024-05-01+10:00:00");
        return Store.find(cloud(userid), "picAddress", key);
    }

    private static String call(String route, String form) throws Exception {
        // POSTs the form body to the route under /YinianProject on the test server and returns the
        // whole response. Scanner with the \A delimiter reads to the end of input as one token,
        // and it throws on an empty body.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/" + route).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static List<Map<String, Object>> cloud(int userid) {
        // A user without a cloudPhotos list gets a new empty list that is not stored. Adding to
        // that returned list therefore changes nothing on the server.
        return (List<Map<String, Object>>) server.store.user(String.valueOf(userid)).getOrDefault("cloudPhotos", new ArrayList<>());
    }

    /** From the start: the album tab's cloud icon opens the personal cloud, once its photos are listed. */
    private static PersonalCloudDiskActivity openCloud() throws InterruptedException {
        // Builds a new MainActivity on every call, so a second call yields a separate cloud screen
        // from a fresh start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.title_percloud);
        PersonalCloudDiskActivity cloud = next(main, PersonalCloudDiskActivity.class);
        waitFor(() -> cloud.findViewById(R.id.per_headbar) != null && cloud.findViewById(R.id.per_headbar).isShown());
        return cloud;
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /** The grid cells showing photos, in order. */
    private static List<View> photoCells(Activity cloud) {
        return photoCells((ViewGroup) cloud.findViewById(R.id.personalcloud_grid_view));
    }

    static List<View> photoCells(ViewGroup grid) {
        List<View> cells = new ArrayList<>();
        // Only children holding native_item_image count, so rows without a photo image are
        // skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View image = grid.getChildAt(i).findViewById(R.id.native_item_image);
            if (image != null) {
                cells.add(image);
            }
        }
        return cells;
    }

    /** How many requests for the route the server has had since the given count. */
    private static long sent(int before, String route) {
        // The log is copied first so that requests arriving during the count do not change the
        // list being read. With before 5 and eight entries, entries 5 to 7 are checked against the
        // route suffix.
        List<String> requests = new ArrayList<>(server.requests);
        return requests.subList(before, requests.size()).stream().filter(r -> r.endsWith(route)).count();
    }

    private static String headTip(Activity cloud) {
        return ((TextView) cloud.findViewById(R.id.per_headbar_tip)).getText().toString();
    }

    @Test
    public void backingUpSendsEachPhotoOnceAndPauseHoldsTheQueue() throws Exception {
        int userid = logIn("13900000991");
        // Three distinct photos plus a byte copy of a.jpg make four media rows. The copy shares
        // a.jpg's MD5, and the scan is expected to list three entries.
        File first = photo("a.jpg", 1);
        photo("b.jpg", 2);
        photo("c.png", 3);
        File copy = new File(first.getParentFile(), "a_copy.jpg");
        Files.copy(first.toPath(), copy.toPath());
        inMediaStore(copy);
        scan();
        assertEquals(3, app().mNativeImageListDay.size());

        // The request count is taken before the cloud opens, so sent() counts only what this test
        // triggers from here on.
        int before = server.requests.size();
        PersonalCloudDiskActivity cloud = openCloud();
        waitFor(() -> "发现3张未备份的照片".equals(headTip(cloud)));
        tap(cloud, R.id.ll_headbar_beifen);
        // The tap on the backup button only records the service start; this runs it.
        runService(PersonalCloudBeifenService.class);
        waitFor(() -> shownTexts(cloud).contains("0/3"));

        // The first photo reaches the server's Qiniu stand-in; a pause before its answer is
        // handled (on the main thread, which the test holds) keeps it and the rest back.
        PersonalCloudBeifenService pausing = Robolectric.buildService(PersonalCloudBeifenService.class).create().get();
        // Uploads wait on the token, so the polling below begins only once the app holds one.
        waitFor(() -> app().getUpToken() != null);
        int stored = server.files.size();
        // Polls for up to 10 s for the first uploaded file to reach server.files. The same
        // deadline also bounds the wait for the pause flag.
        long end = System.currentTimeMillis() + 10000;
        while (server.files.size() == stored && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        tap(cloud, R.id.rl_headbar_beifenbar);
        pausing.onStartCommand(started(PersonalCloudBeifenService.class), 0, 1);
        // IsPause is static on the service, so the flag set through the spare instance is seen
        // here.
        while (!PersonalCloudBeifenService.IsPause && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The answer is handled now, and the queue gets time to (not) go on.
        advance(100);
        // The sleep gives background threads time to run, and the advances run any main-thread
        // work they posted meanwhile.
        Thread.sleep(1000);
        advance(100);
        // A file was already uploaded, yet nothing is published and the progress stays at 0/3. The
        // pause therefore holds the publish step as well as the rest of the queue.
        assertTrue(cloud(userid).isEmpty());
        assertEquals(0, sent(before, "personal/SetUserPublishList"));
        assertTrue(shownTexts(cloud).contains("0/3"));

        // Tapping the bar again resumes, and its recorded start intent is run by a new instance.
        tap(cloud, R.id.rl_headbar_beifenbar);
        runService(PersonalCloudBeifenService.class);
        waitFor(() -> "照片已全部备份".equals(headTip(cloud)));
        assertEquals("3/3", ((TextView) cloud.findViewById(R.id.per_headbar_progressbar_num)).getText().toString());
        assertEquals(3, cloud(userid).size());
        // Three publishes for the three listed photos. The copy's MD5 is found in the cloud
        // because it equals a.jpg's.
        assertEquals(3, sent(before, "personal/SetUserPublishList"));
        assertNotNull(Store.find(cloud(userid), "md5", MD5Util.getFileMD5String(copy)));

        // Opened again, every photo shows as backed up and nothing is offered for backup.
        PersonalCloudDiskActivity again = openCloud();
        waitFor(() -> "照片已全部备份".equals(headTip(again)));
        // The backup button is hidden once nothing is left to back up.
        assertFalse(again.findViewById(R.id.ll_headbar_beifen).isShown());
    }

    @Test
    public void aBackupWhoseTokenRequestFailsSaysSoAndStopsAsking() throws Exception {
        // The service is started directly with the PERSONALBEIFEN action inside unreachable. The
        // 2.5 s window afterwards spans more than one 2 s interval, so a retry would be caught.
        unreachable(() -> Robolectric.buildService(PersonalCloudBeifenService.class, new Intent(app(), PersonalCloudBeifenService.class)
                .setAction("com.github.telraren.PERSONALBEIFEN")).create().startCommand(0, 1));
        // Reachable again: the backup does not go on asking for a token (it asked every 2 s).
        assertFalse(askedWithin(2500).contains("/YinianProject/yinian/GetPrivateSpaceUploadToken"));
    }

    /** A cloud photo that is not on the phone, listed on the cloud screen. */
    private static View onlyInCloud(PersonalCloudDiskActivity cloud) {
        // Waits for exactly one cell. In the tests that use this, no local photo is in the media
        // store, so that cell is the cloud photo.
        waitFor(() -> photoCells(cloud).size() == 1);
        return photoCells(cloud).get(0);
    }

    /** The photo opened full-size from the cloud grid, once the server has sent its addresses. */
    /** The full-size screen once the app holds the answer to its address request (which also brings the note). */
    private static PersonalCloudBigShowActivity openFullSize(PersonalCloudDiskActivity cloud) throws Exception {
        onlyInCloud(cloud).performClick();
        PersonalCloudBigShowActivity big = next(cloud, PersonalCloudBigShowActivity.class);
        // The private poriginal field is read by reflection, and a non-null value is taken as the
        // sign that the address answer has arrived. If the field were renamed, getDeclaredField
        // would throw NoSuchFieldException.
        java.lang.reflect.Field original = PersonalCloudBigShowActivity.class.getDeclaredField("poriginal");
        original.setAccessible(true);
        waitFor(() -> {
            try {
                return original.get(big) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Runs the UI updates posted along with the answer before the caller reads the screen.
        advance(100);
        return big;
    }

    /** A photo that is in the user's cloud but not on the phone. */
    private static Map<String, Object> cloudPhoto(int userid) throws Exception {
        // The picture lives in the cache folder and never enters the media store, so the scan
        // cannot see it. Using the user id as the seed gives each test a different photo.
        return inCloud(userid, picture(new File(app().getCacheDir(), "elsewhere.jpg"), userid));
    }

    @Test
    public void aCloudPhotoOpensFullSizeWithItsNote() throws Exception {
        int userid = logIn("13900000992");
        // The remark is set on the map that Store.find returned; the test relies on that map being
        // the stored record the server answers from.
        cloudPhoto(userid).put("remark", "外婆家的院子");
        scan();
        PersonalCloudBigShowActivity big = openFullSize(openCloud());
        TextView note = big.findViewById(R.id.beizhu_content);
        waitFor(() -> note.isShown() && "外婆家的院子".equals(note.getText().toString()));
        assertEquals("编辑备注", ((TextView) big.findViewById(R.id.beizhu)).getText().toString());
    }

    @Test
    public void aNoteAddedToAPhotoIsKeptAndShown() throws Exception {
        int userid = logIn("13900000993");
        Map<String, Object> kept = cloudPhoto(userid);
        scan();
        PersonalCloudBigShowActivity big = openFullSize(openCloud());
        TextView button = big.findViewById(R.id.beizhu);
        // With no remark yet, the button offers 添加备注.
        waitFor(() -> "添加备注".equals(button.getText().toString()));
        button.performClick();

        PersonalCloudbeizhuActivity note = next(big, PersonalCloudbeizhuActivity.class);
        ((EditText) note.findViewById(R.id.per_beizhu_edit)).setText("毕业那天");
        // The counter shows the typed length against the limit: 毕业那天 is four characters, giving
        // 4/100.
        assertEquals("4/100", ((TextView) note.findViewById(R.id.per_beizhu_edit_tip)).getText().toString());
        note.findViewById(R.id.per_beizhu_save).performClick();
        waitFor(note::isFinishing);
        // The saved note lands on the same stored record that cloudPhoto returned.
        assertEquals("毕业那天", kept.get("remark"));
        waitFor(() -> "编辑备注".equals(button.getText().toString()));
        assertEquals("毕业那天", ((TextView) big.findViewById(R.id.beizhu_content)).getText().toString());
    }

    @Test
    public void downloadedCloudPhotosLandInTheDownloadFolder() throws Exception {
        int userid = logIn("13900000994");
        Map<String, Object> kept = cloudPhoto(userid);
        scan();
        PersonalCloudDiskActivity cloud = openCloud();
        // A long press starts selection mode, and the header confirms that one photo is selected.
        onlyInCloud(cloud).performLongClick();
        waitFor(() -> shownTexts(cloud).contains("已选择1张"));
        tap(cloud, R.id.per_longclick_buttom_xiazai);
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

        // Downloads land in yinian/YiNian under external storage, and exactly one file is expected
        // there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(server.files.get((String) kept.get("picAddress")), Files.readAllBytes(saved[0].toPath()));
        // The saved file must also be registered in the media store: one row in MediaRows with its
        // absolute path as DATA.
        try (Cursor row = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{saved[0].getAbsolutePath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void aPhotoHeldDownStaysSelectedWhenTheFingerLifts() throws Exception {
        int userid = logIn("13900000990");
        cloudPhoto(userid);
        scan();
        PersonalCloudDiskActivity cloud = openCloud();
        View cell = onlyInCloud(cloud);
        // A real touch sequence: down, then the looper is advanced past the long-press timeout
        // plus 100 ms (600 ms for a 500 ms timeout), then up at the same point. The lift must not
        // undo the selection.
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        advance(100);
        // The selection lives in the static set that @Before clears, so exactly one entry here
        // comes from this press.
        assertEquals(1, SelectedImg.percloudSelectedImage.size());
        assertTrue(shownTexts(cloud).contains("已选择1张"));
    }

    @Test
    public void aPhotoIsDeletedFromTheCloudThenFromThePhone() throws Exception {
        int userid = logIn("13900000995");
        // The photo is both on the phone and in the cloud, so the header reports everything as
        // backed up.
        File taken = photo("a.jpg", 5);
        inCloud(userid, taken);
        scan();
        PersonalCloudDiskActivity cloud = openCloud();
        waitFor(() -> "照片已全部备份".equals(headTip(cloud)) && photoCells(cloud).size() == 1);

        photoCells(cloud).get(0).performLongClick();
        tap(cloud, R.id.per_longclick_buttom_del);
        PerCloudSelectDelActivity sheet = next(cloud, PerCloudSelectDelActivity.class);
        // Deleting from the cloud removes the cloud record only. The file stays on the phone, and
        // the header then counts it as not backed up.
        sheet.findViewById(R.id.per_sel_delyun).performClick();
        waitFor(sheet::isFinishing);
        assertEquals("删除云相册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud(userid).isEmpty());
        waitFor(() -> "发现1张未备份的照片".equals(headTip(cloud)));
        assertTrue(taken.exists());

        photoCells(cloud).get(0).performLongClick();
        tap(cloud, R.id.per_longclick_buttom_del);
        PerCloudSelectDelActivity again = next(cloud, PerCloudSelectDelActivity.class);
        // Deleting locally removes the file itself, and its cell disappears from the grid.
        again.findViewById(R.id.per_sel_dellocal).performClick();
        waitFor(again::isFinishing);
        assertEquals("删除本地成功", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.exists());
        waitFor(() -> photoCells(cloud).isEmpty());
    }

    @Test
    public void theCloudIsRenamedButNotToNothingAndGetsANewCover() throws Exception {
        int userid = logIn("13900000996");
        scan();
        PersonalCloudDiskActivity cloud = openCloud();
        tap(cloud, R.id.personal_menu);
        PersonalCloudDiskSetActivity settings = next(cloud, PersonalCloudDiskSetActivity.class);
        TextView name = settings.findViewById(R.id.tv_pcloud_name);

        // A name of only spaces is refused with 修改失败. Both the shown name and the server's pename
        // stay as they were.
        rename(settings, "  ");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("个人云相册", name.getText().toString());
        assertNull(server.store.user(String.valueOf(userid)).get("pename"));

        rename(settings, "我的宝贝");
        waitFor(() -> "我的宝贝".equals(name.getText().toString()));
        assertEquals("我的宝贝", server.store.user(String.valueOf(userid)).get("pename"));
        // Lets the cloud screen underneath take the new name before its title is read.
        advance(100);
        assertEquals("我的宝贝", ((TextView) cloud.findViewById(R.id.tv_pcloud_title)).getText().toString());

        // The cover: a photo picked from the album, cropped, uploaded and set.
        tap(settings.findViewById(R.id.rl_manage_bg));
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_setuser_pick_photo).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo is a real file that is also in the media store.
        File picked = photo("cover.jpg", 6);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is filled with the picked file's bytes, so the uploaded cover can be
        // compared with the picked file. Files.copy throws if that path already exists.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The wait ends only when both the toast has shown and pepic has been stored.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())
                && server.store.user(String.valueOf(userid)).get("pepic") != null);
        String cover = (String) server.store.user(String.valueOf(userid)).get("pepic");
        // The cover address's part after the last slash is the server file key, and its bytes must
        // equal the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.files.get(cover.substring(cover.lastIndexOf('/') + 1)));
        // The album endpoint's reply must now carry the new cover address.
        assertTrue(call("personal/getPersonalAlbum", "userid=" + userid).contains(cover));
    }

    private static void rename(PersonalCloudDiskSetActivity settings, String name) {
        // Tapping the name opens the rename dialog, which is read as the latest dialog, typed into
        // and confirmed.
        settings.findViewById(R.id.tv_pcloud_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pp_edit)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void sharingACloudPhotoGoesToTheChosenApp() throws Exception {
        int userid = logIn("13900000997");
        Map<String, Object> kept = cloudPhoto(userid);
        scan();
        PersonalCloudBigShowActivity big = openFullSize(openCloud());
        big.findViewById(R.id.per_bigshow_buttom_fenxiang).performClick();
        PcloudBrowseShareActivity share = next(big, PcloudBrowseShareActivity.class);
        // The share screen receives the photo's address in the pic extra, which contains the cloud
        // record's key.
        assertTrue(share.getIntent().getStringExtra("pic").contains((String) kept.get("picAddress")));
        share.findViewById(R.id.btn_share_wx_friend).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCloudPhotoIsSentToAnAlbumAsAPost() throws Exception {
        int userid = logIn("13900000998");
        Map<String, Object> kept = cloudPhoto(userid);
        int groupid = server.store.nextId();
        // A gtype "0" album with the user as its only member; the transfer screen is expected to
        // list it by name.
        server.store.albums.add(Store.record("groupid", groupid, "gname", "家庭相册", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(userid)), "top", new ArrayList<>()));
        scan();
        PersonalCloudDiskActivity cloud = openCloud();
        onlyInCloud(cloud).performLongClick();
        tap(cloud, R.id.per_longclick_buttom_tongbu);
        PersonalCloudTransferActivity transfer = next(cloud, PersonalCloudTransferActivity.class);
        waitFor(() -> shownTexts(transfer).contains("家庭相册"));
        ViewGroup albums = transfer.findViewById(R.id.cardsnyc_listview);
        albums.getChildAt(0).findViewById(R.id.sync_item).performClick();
        // Waits out the one-second tap guard so the confirm tap is not dropped.
        Thread.sleep(1000); // SystemUtils.isFastClick drops a tap within a second of the last, in any test
        transfer.findViewById(R.id.cardsnyc_sure).performClick();
        // Confirming only records UpLoadService's start; runService runs it to completion.
        runService(UpLoadService.class);
        waitFor(() -> "云相册同步成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> post = Store.find(server.store.events, "egroupid", groupid);
        assertEquals(userid, post.get("userid"));
        // The post holds a single address: the server URL of pcloud.com/<key> with ?v=1 appended.
        assertEquals(Arrays.asList(server.fileUrl("pcloud.com/" + kept.get("picAddress")) + "?v=1"), post.get("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages' pictures are drawn
    public void theMeTabIntroducesThePersonalCloud() throws Exception {
        logIn("13900000999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        tap(main, R.id.mine_pctransfer);
        PcIntroduceActivity intro = next(main, PcIntroduceActivity.class);
        assertTrue(shownTexts(intro).contains("个人云相册"));
        intro.findViewById(R.id.ic_back).performClick();
        // The back button finishes the intro screen.
        assertTrue(intro.isFinishing());
        // the data-safety and about pages show their pictures
        tap(main, R.id.mine_safe);
        // The colour at the middle of iv_pc tells the data-safety page from the about page; each
        // must match its expected value.
        assertEquals(0xFF4CAF50, middleColour(next(main, PcIntroduceActivity.class).findViewById(R.id.iv_pc)));
        tap(main, R.id.mine_about);
        assertEquals(0xFF2196F3, middleColour(next(main, PcIntroduceActivity.class).findViewById(R.id.iv_pc)));
    }
}
