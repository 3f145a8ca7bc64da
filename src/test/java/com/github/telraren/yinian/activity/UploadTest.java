/*
 * Drives the app's publishing flow end to end under Robolectric against the in-process server.
 * Each test registers and logs in a user, creates albums in the server store, and writes JPEG or
 * raw video files under external storage with matching MediaStore rows. It then taps through the
 * album home, the publish menu, a picker, the edit screen and the place or album choosers. send
 * and runService give the started UpLoadService a lifecycle and advance the clock until the store
 * holds the post, so tests can compare the stored bytes with the local files. The queue tests
 * switch to mobile data so the upload is held.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransferAlbumListAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import replacement.Store;

/** Conscrypt off: Qiniu's OkHttp reads the trust manager out of the platform's socket factory (see PersonalCloudTest). */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UploadTest extends AppTestBase {


    /**
     * MediaStore provider built fresh for each test; photo and video insert their rows into it
     * through the content resolver.
     */
    private PersonalCloudTest.MediaRows media;

    @Before
    public void deviceOnWifi() {
        // The photo and video helpers write under the external storage directory, so it is
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so the resolver's inserts and the pickers'
        // queries reach this provider.
        media = Robolectric.buildContentProvider(PersonalCloudTest.MediaRows.class).create(MediaStore.AUTHORITY).get();
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts each test on Wi-Fi; heldInTheQueue replaces this with a mobile connection to get
        // the prompt that holds the upload.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The selections are static, as on a device where the process outlives one screen.
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedVideo.clear();
        // The picker's image list and the transfer chooser's selected ids and names are static as
        // well, and would otherwise carry over from an earlier test.
        ImageLocalSelectActivity.mImgs.clear();
        TransferAlbumListAdapter.mSelectedGroupid.clear();
        TransferAlbumListAdapter.mSelectedGname.clear();
        MainActivity.locationTx = "";
    }

    @After
    public void closeMediaStore() {
        // Shuts the provider down so the next test's @Before builds its own.
        media.shutdown();
    }

    private static BaseApplication app() {
        // Cast to BaseApplication for setCurID, setCurGid and getSp_login.
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** A registered user, logged in as the app keeps it (the saved encrypted id). */
    private static int logIn(String phone, String nickname) throws Exception {
        // The userid is cut out of the register response, e.g. ...,"userid":42,... gives 42.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // The server keeps users under their id as a string; the nickname is set there.
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        app().setCurID(userid);
        // commit writes the encrypted id synchronously, so screens built right after this see the
        // user as logged in.
        app().getSp_login().edit().putString(app().getString(R.string.LID), YNDoSecretUtils.doSecretStr(String.valueOf(userid))).commit();
        return userid;
    }

    private static int album(String name, Integer... members) {
        // Ids come from the store's own counter, so albums never collide with other records in a
        // test.
        int groupid = server.store.nextId();
        // The first member given becomes gcreator, so at least one member is needed. The members
        // list is mutable because aPostTheServerRefusesShowsAsFailedAndIsRetried clears and
        // refills it.
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
        return groupid;
    }

    /** Opens the album's home as the album list does, once its header has loaded. */
    private static AlbumStatusActivity open(int groupid, String name) {
        // Only the groupid is set locally; the name shown comes from the server, which is why open
        // waits for the header.
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        app().setCurGid(groupid);
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        // The header shows the name followed by one space, e.g. "春游相册 ".
        waitFor(() -> shownTexts(home).contains(name + " "));
        // Advances the clock another 100 ms once the header is shown.
        advance(100);
        return home;
    }

    /** A photo taken with the camera: a picture of noise (over the 5 KB the picker skips below) and its media row. */
    private static File photo(String name, int seed) throws Exception {
        // The folder name "Camera" is what theChosenFolderNamesThePicker finds in the picker's
        // folder list.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes each photo reproducible, and different seeds give different bytes, so
        // uploads can be matched to their source files.
        Random random = new Random(seed);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                // Random pixels compress poorly, which keeps a 96 by 96 JPEG large enough for the
                // picker to list.
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // MediaStore keeps DATE_MODIFIED in seconds, while lastModified is in milliseconds.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        // The pickers read the media store, so this row is what makes the file appear in them.
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs the service of that type the app started as Android would: a new instance, onCreate, onStartCommand. */
    private static void runService(Class<? extends Service> type) {
        // Drains the recorded started services until one names this type; others met on the way
        // are consumed. If the queue runs out first, the assertion names the missing service.
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
            assertTrue(type.getSimpleName() + " was not started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Robolectric only records started services, so the service is built from the recorded
        // intent, then created and started with flags 0 and startId 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The album's "+" opens the publish menu; the chosen entry's screen comes next. */
    private static PopUpLoadEventActivity publishMenu(AlbumStatusActivity home) {
        tap(home.findViewById(R.id.btn_middle_selector));
        return next(home, PopUpLoadEventActivity.class);
    }

    /** Waits until the picker has read the media store (its loading dialog is gone), as the person waits. */
    private static <T extends Activity> T scanned(T picker) {
        waitFor(() -> {
            try {
                // Reads the picker's private mProgressDialog by reflection; a picker without that
                // field fails the test with an AssertionError.
                java.lang.reflect.Field loading = picker.getClass().getDeclaredField("mProgressDialog");
                loading.setAccessible(true);
                return !((android.app.Dialog) loading.get(picker)).isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return picker;
    }

    /** The cells of a grid or list, once it shows that many. */
    private static List<View> cells(Activity activity, int id, int count) {
        ViewGroup grid = activity.findViewById(id);
        waitFor(() -> {
            // Measures at exactly 1080 wide and at most 1920 high, then lays out, on every poll,
            // so items that arrived since the last poll become child views. The count is a
            // minimum: every child laid out is returned.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, 1080, grid.getMeasuredHeight());
            return grid.getChildCount() >= count;
        });
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Map<String, Object>> posts(int groupid) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Holds the events list's lock while scanning it.
        synchronized (server.store.events) {
            for (Map<String, Object> post : server.store.events) {
                // egroupid is compared as text, so a stored 1262 and "1262" both match groupid
                // 1262.
                if (String.valueOf(groupid).equals(String.valueOf(post.get("egroupid")))) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** From the album's "+": the local photo picker, once it has read the media store. */
    private static ImageLocalSelectActivity photoPicker(AlbumStatusActivity home) {
        PopUpLoadEventActivity menu = publishMenu(home);
        tap(menu.findViewById(R.id.localphoto));
        return scanned(next(menu, ImageLocalSelectActivity.class));
    }

    /** From the album's "+": the local photos, two of them picked, on to the edit screen. */
    private static ImageLocalEditActivity pickPhotos(AlbumStatusActivity home, int count) {
        ImageLocalSelectActivity select = photoPicker(home);
        // cells may return more views than asked for, so only the first count are picked, through
        // each cell's select control.
        for (View cell : cells(select, R.id.gv_image_buttom, count).subList(0, count)) {
            cell.findViewById(R.id.id_item_select).performClick();
        }
        // Next leads to the edit screen only when at least one photo is picked (see
        // aSensitiveWordIsRefusedAndNoPhotoMeansNoNext).
        tap(select.findViewById(R.id.tv_next));
        return next(select, ImageLocalEditActivity.class);
    }

    /** Sends the post from the edit screen and runs the upload service it starts until the server has the post. */
    private static void send(Activity edit, int groupid, int posts) {
        tap(edit.findViewById(R.id.btn_imageedit_send));
        waitFor(edit::isFinishing);
        // Sending starts the upload queue screen; it is checked by class name only, never built
        // here.
        assertEquals(UpLoadActivity.class.getName(), nextStarted(edit));
        // Services only run when the test runs them, so nothing is uploaded until this call.
        runService(UpLoadService.class);
        // The service posts the files 50 ms after the last one is uploaded.
        waitFor(() -> {
            // Each poll moves the clock 60 ms, past the service's 50 ms delay, so the post is sent
            // within a poll of the last file being uploaded.
            advance(60);
            return posts(groupid).size() == posts;
        });
    }

    @Test
    public void twoPhotosWithANearbyPlaceShowOnTheAlbumsTimeline() throws Exception {
        int userid = logIn("13600000101", "小夏");
        int groupid = album("春游相册", userid);
        File first = photo("a.jpg", 1);
        File second = photo("b.jpg", 2);
        AlbumStatusActivity home = open(groupid, "春游相册");
        ImageLocalEditActivity edit = pickPhotos(home, 2);
        ((EditText) edit.findViewById(R.id.et_imagelocaledit)).setText("春天的公园");

        // The places near the fix (the stand-in's default, in Beijing) under the city, the nearest first.
        tap(edit.findViewById(R.id.location_edit));
        ImageLocationEditActivity places = next(edit, ImageLocationEditActivity.class);
        // Waits for three rows: the city heading first, then the places in order of distance.
        List<View> rows = cells(places, R.id.rv_edit_location, 3);
        assertEquals("北京市", ((TextView) rows.get(0).findViewById(R.id.location_item_city)).getText().toString());
        assertEquals("王府井步行街", ((TextView) rows.get(1).findViewById(R.id.location_item_tt)).getText().toString());
        // Picking the third row's place closes the place screen at once.
        rows.get(2).findViewById(R.id.normal).performClick();
        assertTrue(places.isFinishing());
        advance(100);
        // The edit screen shows "发布于" and two spaces before the place name.
        assertEquals("发布于  天安门广场", text(edit, R.id.location_edit_tx));

        send(edit, groupid, 1);
        Map<String, Object> post = posts(groupid).get(0);
        assertEquals("春天的公园", post.get("etext"));
        assertEquals("天安门广场", post.get("eplace"));
        List<byte[]> stored = new ArrayList<>();
        // Each url in the post is turned into the bytes stored under its key.
        for (Object url : (List<?>) post.get("url")) {
            stored.add(stored(url));
        }
        assertEquals(2, stored.size());
        // The order of the urls is not assumed: each local photo only has to match one stored
        // file.
        assertTrue(stored.stream().anyMatch(b -> Arrays.equals(b, bytes(first))) && stored.stream().anyMatch(b -> Arrays.equals(b, bytes(second))));

        waitFor(() -> shownTexts(home).contains("春天的公园"));
        // The timeline writes the place after "在" and four spaces.
        assertTrue(shownTexts(home).contains("在    天安门广场"));
        assertTrue(home.findViewById(R.id.item_doublepic1).isShown() && home.findViewById(R.id.item_doublepic2).isShown());
    }

    /**
     * Wraps IOException in an AssertionError so this can be called inside lambdas.
     */
    private static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPlaceFoundByKeywordGoesWithThePost() throws Exception {
        int userid = logIn("13600000102", "小秋");
        int groupid = album("游记", userid);
        photo("a.jpg", 3);
        ImageLocalEditActivity edit = pickPhotos(open(groupid, "游记"), 1);
        tap(edit.findViewById(R.id.location_edit));
        ImageLocationEditActivity places = next(edit, ImageLocationEditActivity.class);
        // Waits for the nearby list before typing, so the keyword search starts from a loaded
        // screen.
        cells(places, R.id.rv_edit_location, 3);
        // Searched in the fix's city, beyond the nearby kilometre.
        ((EditText) places.findViewById(R.id.publabel_edit)).setText("故宫");
        // The search list leads with an empty cell (CommonAdapter type 1), then the places found.
        waitFor(() -> "故宫博物院".equals(((TextView) cells(places, R.id.lv_album_list_dir, 2).get(1).findViewById(R.id.location_item_tt)).getText().toString()));
        // Read again after the wait, since the earlier views can be replaced when the list
        // refreshes.
        List<View> found = cells(places, R.id.lv_album_list_dir, 2);
        assertEquals(2, found.size());
        // The found place's row carries its address in location_item_des.
        assertEquals("东城区景山前街4号", ((TextView) found.get(1).findViewById(R.id.location_item_des)).getText().toString());
        found.get(1).findViewById(R.id.normal).performClick();
        assertTrue(places.isFinishing());
        advance(100);
        assertEquals("发布于  故宫博物院", text(edit, R.id.location_edit_tx));

        send(edit, groupid, 1);
        // The place chosen from the search is the one the server stores with the post.
        assertEquals("故宫博物院", posts(groupid).get(0).get("eplace"));
    }

    @Test
    public void aPhotoSentToAnotherAlbumTooLandsInBoth() throws Exception {
        int userid = logIn("13600000103", "小冬");
        int groupid = album("同学", userid);
        int other = album("家人相册", userid);
        photo("a.jpg", 4);
        AlbumStatusActivity home = open(groupid, "同学");
        ImageLocalEditActivity edit = pickPhotos(home, 1);
        ((EditText) edit.findViewById(R.id.et_imagelocaledit)).setText("毕业照");

        tap(edit.findViewById(R.id.transfer_edit));
        TransferAlbumListActivity albums = next(edit, TransferAlbumListActivity.class);
        // The album being posted to is not offered.
        List<View> listed = cells(albums, R.id.rv_albumlist, 1);
        // Two albums exist, but only the other one is listed.
        assertEquals(1, listed.size());
        assertEquals("家人相册", ((TextView) listed.get(0).findViewById(R.id.tv_item_name)).getText().toString());
        listed.get(0).findViewById(R.id.ll_item_album_transfer).performClick();
        // Going back returns the chosen album to the edit screen, whose label names it inside 《》.
        albums.findViewById(R.id.iv_back).performClick();
        advance(100);
        assertTrue(text(edit, R.id.transfer_edit_tx).contains("《家人相册》"));

        send(edit, groupid, 1);
        // The server adds the post to the albums one after the other.
        waitFor(() -> posts(other).size() == 1);
        // Both posts carry the same url list: the photo is uploaded once and used for both albums.
        assertEquals(posts(groupid).get(0).get("url"), posts(other).get(0).get("url"));
        // The open album is one of those the post went to: its page shows the post.
        waitFor(() -> shownTexts(home).contains("毕业照"));
    }

    @Test
    public void aSensitiveWordIsRefusedAndNoPhotoMeansNoNext() throws Exception {
        int userid = logIn("13600000104", "小春");
        int groupid = album("日常", userid);
        photo("a.jpg", 5);
        AlbumStatusActivity home = open(groupid, "日常");
        ImageLocalSelectActivity select = photoPicker(home);
        // Waits for the photo's cell but picks nothing, so Next must refuse.
        cells(select, R.id.gv_image_buttom, 1);
        tap(select.findViewById(R.id.tv_next));
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // No screen was started by the refused Next.
        assertEquals(null, nextStarted(select));

        // The photo opened large is picked there, and the large view goes on to the edit screen.
        cells(select, R.id.gv_image_buttom, 1).get(0).findViewById(R.id.iv_album_grid_item_image).performClick();
        ImageLocalZoomBigActivity big = next(select, ImageLocalZoomBigActivity.class);
        tap(big.findViewById(R.id.iv_zoombig_select));
        // The counter on the large view counts the one picked photo.
        assertEquals("1", text(big, R.id.tv_num));
        tap(big.findViewById(R.id.tv_next));
        ImageLocalEditActivity edit = next(big, ImageLocalEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_imagelocaledit)).setText("一起去赌博");
        tap(edit.findViewById(R.id.btn_imageedit_send));
        // The toast lists the refused words as a JSON array, here one word.
        waitFor(() -> "有以下敏感词[\"赌博\"]无法上传".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
        // The refused post starts no service, so nothing is uploaded and the store stays empty.
        assertEquals(null, shadowOf(app()).getNextStartedService());
        assertTrue(posts(groupid).isEmpty());
    }

    /** A short video on the device: its file, its media row and the frame the media retriever shows of it. */
    private static File video(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // Twenty thousand random bytes with a fixed seed; the file is only compared byte for byte
        // after upload.
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        Files.write(file.toPath(), data);
        // The frame is registered before the media row is inserted.
        frame(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        // Duration in milliseconds: a five-second clip.
        values.put(MediaStore.Video.Media.DURATION, 5000);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static void frame(File video) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        // Registers a 32 by 32 bitmap as the frame at time 1 for this path, which is what the
        // retriever returns for the file.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
    }

    @Test
    public void theChosenFolderNamesThePicker() throws Exception {
        int userid = logIn("13600000110", "小晴");
        int groupid = album("相机", userid);
        photo("a.jpg", 6);
        AlbumStatusActivity home = open(groupid, "相机");
        ImageLocalSelectActivity select = photoPicker(home);
        // The picker starts on its all-pictures entry.
        assertEquals("所有图片", text(select, R.id.tv_album_name_show));
        tap(select.findViewById(R.id.ll_album_title_btn));
        // The folder list is shown in a popup window, taken from the shadow application.
        ListView folders = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_album_list_dir);
        // Position 1 is the entry after position 0, here the DCIM/Camera folder holding the only
        // photo.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        assertEquals("Camera", text(select, R.id.tv_album_name_show));
    }

    @Test
    public void aShortVideoIsUploadedAndShowsAsAVideoPost() throws Exception {
        int userid = logIn("13600000105", "小雪");
        int groupid = album("视频相册", userid);
        File clip = video("v.mp4");
        AlbumStatusActivity home = open(groupid, "视频相册");
        PopUpLoadEventActivity menu = publishMenu(home);
        tap(menu.findViewById(R.id.localvideo));
        VideoLocalSelectActivity select = scanned(next(menu, VideoLocalSelectActivity.class));
        cells(select, R.id.gv_image_buttom, 1).get(0).findViewById(R.id.id_item_select).performClick();
        tap(select.findViewById(R.id.tv_next));
        VideoLocalEditActivity edit = next(select, VideoLocalEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_imagelocaledit)).setText("海边");

        send(edit, groupid, 1);
        Map<String, Object> post = posts(groupid).get(0);
        // eMain 4 marks a video post; herPostShowsFirstInTheFindFeedWithAMembersVideoAndOpens sets
        // the same value on its seeded video.
        assertEquals(4, post.get("eMain"));
        assertEquals("海边", post.get("etext"));
        // The server keeps files under the part of the url after "/files/"; the stored bytes must
        // equal the clip's.
        assertTrue(Arrays.equals(bytes(clip), server.files.get(((List<?>) post.get("url")).get(0).toString().replaceFirst(".*/files/", ""))));
        waitFor(() -> shownTexts(home).contains("海边"));
        assertTrue(home.findViewById(R.id.item_singevideo).isShown());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsPosted() throws Exception {
        int userid = logIn("13600000106", "小雨");
        int groupid = album("随手拍", userid);
        // With CAMERA already granted, the take-photo entry goes straight to the capture intent.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        AlbumStatusActivity home = open(groupid, "随手拍");
        PopUpLoadEventActivity menu = publishMenu(home);
        tap(menu.findViewById(R.id.takephoto));
        advance(100);

        // The host's camera: it writes the picture where the app asked and hands the result back.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/external/"; stripping that maps it under external
        // storage, e.g. "/external/DCIM/x.jpg" becomes DCIM/x.jpg there.
        File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        picture.getParentFile().mkdirs();
        // The picture is a generated noise JPEG copied to where the app asked for it.
        Files.copy(photo("taken.jpg", 8).toPath(), picture.toPath());
        // Hands RESULT_OK back to the home with the original intent, and the home goes on to the
        // edit screen.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ImageLocalEditActivity edit = next(home, ImageLocalEditActivity.class);

        send(edit, groupid, 1);
        List<?> urls = (List<?>) posts(groupid).get(0).get("url");
        assertEquals(1, urls.size());
        // The one uploaded file is byte for byte the picture the camera wrote.
        assertTrue(Arrays.equals(bytes(picture), stored(urls.get(0))));
    }

    /** On mobile data the user doesn't allow the upload: it is queued, held, and the queue screen opens on it. */
    private static UpLoadActivity heldInTheQueue(String phone, String nickname, String name, int seed) throws Exception {
        // The album is created after logIn, since its only member and creator is the new user.
        int groupid = album(name, logIn(phone, nickname));
        photo("a.jpg", seed);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switches the active network to mobile data before sending, which makes the app ask
        // before uploading.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ImageLocalEditActivity edit = pickPhotos(open(groupid, name), 1);
        tap(edit.findViewById(R.id.btn_imageedit_send));
        // Asked on mobile data, the user does not allow it: the upload is queued, held.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ep_ok) != null);
        TextView notAllowed = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ep_ok);
        assertEquals("不允许", notAllowed.getText().toString());
        notAllowed.performClick();
        waitFor(edit::isFinishing);
        // The queue screen's intent is kept so the caller can build that screen after the service
        // has run.
        Intent queued = shadowOf(edit).getNextStartedActivity();
        runService(UpLoadService.class);
        // The held upload is visible as one row in the upload-progress table read through
        // DBManager.
        com.github.telraren.yinian.db.DBManager db = new com.github.telraren.yinian.db.DBManager(app());
        waitFor(() -> db.queryUpProgressAll().size() == 1);
        return Robolectric.buildActivity(UpLoadActivity.class, queued).setup().get();
    }

    @Test
    public void anUploadHeldOnMobileDataWaitsInTheQueueAndIsCancelled() throws Exception {
        UpLoadActivity queue = heldInTheQueue("13600000107", "小露", "旅途", 9);
        int groupid = app().getCurGid();
        List<View> rows = cells(queue, R.id.upload_recyclerview, 1);
        // The row reads "0/1": none of one photo uploaded.
        assertEquals("0/1", ((TextView) rows.get(0).findViewById(R.id.num_tip)).getText().toString());
        // Three seconds of clock time pass without the held upload being posted or moving on.
        advance(3000);
        assertTrue(posts(groupid).isEmpty());
        assertEquals("0/1", ((TextView) cells(queue, R.id.upload_recyclerview, 1).get(0).findViewById(R.id.num_tip)).getText().toString());

        // Deleting the row starts the service again, which is run so the deletion takes effect.
        rows.get(0).findViewById(R.id.iv_upload_delete).performClick();
        runService(UpLoadService.class);
        waitFor(queue::isFinishing);
        // Cancelling leaves no row in the upload-progress table and no post on the server.
        assertTrue(new com.github.telraren.yinian.db.DBManager(app()).queryUpProgressAll().isEmpty());
        assertTrue(posts(groupid).isEmpty());
    }

    @Test
    public void herPostShowsFirstInTheFindFeedWithAMembersVideoAndOpens() throws Exception {
        int userid = logIn("13600000111", "小林");
        // The friend is registered but never logged in; posts for them are added to the store
        // directly.
        int friend = Integer.parseInt(register("13600000112", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // The friend is listed first, so they are the family album's creator.
        int family = album("家人相册", friend, userid);
        int trip = album("踏青", userid);
        // Her friend's short video, as app/UploadShortVideo makes it (no cover picture), and a post of an album she is not in.
        Map<String, Object> video = server.store.addPost(family, friend, "海边", server.fileUrl("v.mp4"));
        video.put("eMain", 4);
        ((Map<String, Object>) ((List<?>) video.get("picList")).get(0)).put("pcover", "");
        // Lives in an album she is not a member of, so the feed must leave it out.
        server.store.addPost(album("别人的相册", friend), friend, "别处", server.fileUrl("x.jpg"));
        photo("a.jpg", 11);
        photo("b.jpg", 12);
        ImageLocalEditActivity edit = pickPhotos(open(trip, "踏青"), 2);
        ((EditText) edit.findViewById(R.id.et_imagelocaledit)).setText("河边的柳树");
        send(edit, trip, 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_find));
        RecyclerView feed = main.findViewById(R.id.hometime_recylerview);
        // The count is read from the inner adapter, the one wrapped by YNRecyclerViewAdapter.
        waitFor(() -> ((YNRecyclerViewAdapter) feed.getAdapter()).getInnerAdapter().getItemCount() == 2);
        cells(main, R.id.hometime_recylerview, 2);
        // Position 0 is the post she has just sent, before the friend's earlier video.
        View mine = feed.getLayoutManager().findViewByPosition(0);
        View theirs = feed.getLayoutManager().findViewByPosition(1);
        assertEquals("踏青", ((TextView) mine.findViewById(R.id.item_hometime_name)).getText().toString());
        // The tip counts the post's two photos.
        assertEquals("2", ((TextView) mine.findViewById(R.id.hometime_numtip_tv)).getText().toString());
        assertEquals("家人相册", ((TextView) theirs.findViewById(R.id.item_hometime_name)).getText().toString());
        // The type marker is shown on the video post.
        assertTrue(theirs.findViewById(R.id.item_hometime_type).isShown());

        tap(mine.findViewById(R.id.cardView));
        // Tapping her card opens the network detail screen, which loads the album name and the
        // text.
        TimelineDetailNetWorkActivity detail = next(main, TimelineDetailNetWorkActivity.class);
        waitFor(() -> shownTexts(detail).containsAll(Arrays.asList("踏青", "河边的柳树")));
    }

    @Test
    public void aHeldUploadIsStartedFromTheQueue() throws Exception {
        UpLoadActivity queue = heldInTheQueue("13600000109", "小岚", "山行", 11);
        int groupid = app().getCurGid();
        CheckBox start = cells(queue, R.id.upload_recyclerview, 1).get(0).findViewById(R.id.cb_upload_start_end);
        // The held row's start box is checked; tapping it starts the upload.
        assertTrue(start.isChecked());
        start.performClick();
        // The tap starts the service again, and it has to be run here for the upload to proceed.
        runService(UpLoadService.class);
        waitFor(() -> {
            advance(60);
            return posts(groupid).size() == 1;
        });
        // The post is done: its row leaves the queue, which then closes.
        waitFor(queue::isFinishing);
    }

    @Test
    public void aHeldUploadWhosePhotoWasDeletedEndsAsNotUploaded() throws Exception {
        UpLoadActivity queue = heldInTheQueue("13600000113", "小柯", "湖畔", 13);
        int groupid = app().getCurGid();
        // Meanwhile the photo was deleted from the phone.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").delete());
        cells(queue, R.id.upload_recyclerview, 1).get(0).findViewById(R.id.cb_upload_start_end).performClick();
        runService(UpLoadService.class);
        waitFor(() -> {
            advance(60);
            // Advances the clock in 60 ms steps until the toast reports the photo as not uploaded.
            return "照片未上传".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(posts(groupid).isEmpty());
    }

    @Test
    public void aPostTheServerRefusesShowsAsFailedAndIsRetried() throws Exception {
        int userid = logIn("13600000108", "小霜");
        int groupid = album("班级", userid);
        photo("a.jpg", 10);
        AlbumStatusActivity home = open(groupid, "班级");
        ImageLocalEditActivity edit = pickPhotos(home, 1);
        // Meanwhile the user was taken off the album: the server refuses the post.
        List<Object> members = (List<Object>) Store.find(server.store.albums, "groupid", groupid).get("members");
        members.clear();
        tap(edit.findViewById(R.id.btn_imageedit_send));
        waitFor(edit::isFinishing);
        runService(UpLoadService.class);
        waitFor(() -> {
            advance(60);
            // The refused post shows on the album home as a failed row.
            return home.findViewById(R.id.down_failed).isShown();
        });
        assertEquals("不是该相册的成员", ShadowToast.getTextOfLatestToast());
        assertTrue(posts(groupid).isEmpty());

        // Retried while the server can't be reached: the upload token can't be had, which is said, and the post shows as failed again.
        unreachable(() -> {
            // Each retry taps the failed row's retry button, advances 400 ms, then runs the
            // UpLoadService it started; runService fails the test if none was started.
            tap(home.findViewById(R.id.down_failed_again));
            advance(400);
            runService(UpLoadService.class);
        });
        waitFor(() -> home.findViewById(R.id.down_failed).isShown());

        // Putting the user back into the album lets the next retry succeed.
        members.add(userid);
        tap(home.findViewById(R.id.down_failed_again));
        advance(400);
        runService(UpLoadService.class);
        waitFor(() -> {
            advance(60);
            return posts(groupid).size() == 1;
        });
        // Once posted, the failed row is hidden.
        assertTrue(!home.findViewById(R.id.down_failed).isShown());
    }

    /** The file the server stores under a post photo's key (its address: .../files/HOST.com/KEY?...). */
    private static byte[] stored(Object url) {
        // Keeps the text between the last ".com/" and the first "?", e.g. a url ending in
        // .com/k1.jpg?t=1 gives the key k1.jpg.
        return server.files.get(url.toString().replaceFirst(".*\\.com/", "").replaceFirst("\\?.*", ""));
    }
}
