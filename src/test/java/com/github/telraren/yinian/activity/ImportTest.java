/*
 * Drives the phone-photo import flow under Robolectric, from picking photos in the media store
 * through the upload service to the server's backup listing and on to sending the uploaded photos
 * to an album. The tests share state through the static SelectedImg sets, the application's
 * current user id and the fake server's files and store. Before each test, mediaStore mounts
 * storage and registers a media provider, so photo() must run inside a test. Wi-Fi must be set
 * with onWifi before the import tap; without it the tap is refused, as the last test checks.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.ShowBackup;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.service.ImportService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import replacement.Store;

/** Conscrypt off: the import service uploads through Qiniu's OkHttp, which needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImportTest extends AppTestBase {

    /**
     * Casts the Robolectric application to BaseApplication, so every user-id change and broadcast
     * below acts on the same instance.
     */
    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** The phone is on Wi-Fi, and the system tells the registered screens so. */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the shadowed active network to a connected Wi-Fi network. Screens that are already
        // open only learn of it from the broadcast that follows.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Without this broadcast, receivers that are already registered keep whatever network
        // state they saw before.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
    }

    /** The phone's storage and its media store. */
    @Before
    public void mediaStore() {
        // Storage is marked mounted before photo() writes files under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers PersonalCloudTest's media provider under the media authority, so the pickers'
        // media queries reach its rows.
        Robolectric.buildContentProvider(PersonalCloudTest.MediaRows.class).create(MediaStore.AUTHORITY);
    }

    /** A photo on the phone, taken on 2025-05-04, in the media store. */
    private static String photo(String name) throws Exception {
        // Photos go under DCIM. mkdirs creates that folder for the first photo and does nothing
        // for the second.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The body is "photo " followed by the name, which the upload check later matches by
            // its prefix.
            out.write(("photo " + name).getBytes("UTF-8"));
        }
        // The fixed last-modified time puts both photos on the same day, which gives one picker
        // group and one backup date.
        file.setLastModified(java.sql.Timestamp.valueOf("2025-05-04 10:00:00").getTime());
        // Returns the path that inMediaStore gives back. The test compares these paths with
        // SelectedImg.mSelectedImage.
        return PersonalCloudTest.inMediaStore(file).getAbsolutePath();
    }

    /**
     * POSTs the form body to the fake server under the /YinianProject/ prefix and returns the
     * whole reply. The "\\A" delimiter makes Scanner read to the end in one token; an empty reply
     * makes next() throw NoSuchElementException.
     */
    private static String post(String route, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/" + route).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void selectedPhotosAreUploadedAndShownAsBackedUp() throws Exception {
        // Pulls the digits after "userid": out of the register reply. If that field is missing,
        // replaceAll leaves the text unchanged and parseInt throws.
        app().setCurID(Integer.parseInt(register("13800001271", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1")));
        List<String> photos = Arrays.asList(photo("a.jpg"), photo("b.jpg"));

        LocalAlbumImportActivity importing = Robolectric.buildActivity(LocalAlbumImportActivity.class,
                new Intent(app(), LocalAlbumImportActivity.class)).setup().get();
        // The picker shows the phone's two photos of one day; a tap picks each.
        ViewGroup picker = importing.findViewById(R.id.local_album_import_grid);
        // Two cells are expected, because both photos fall on one day.
        waitFor(() -> PersonalCloudTest.photoCells(picker).size() == 2);
        PersonalCloudTest.photoCells(picker).forEach(View::performClick);
        // Each tap adds that photo's path to the static selection set.
        assertTrue(SelectedImg.mSelectedImage.containsAll(photos));
        onWifi();
        shadowOf(importing).getOptionsMenu().findItem(R.id.action_import).getActionView().performClick();
        ImporProgressActivity progress = next(importing, ImporProgressActivity.class);
        // Sent again after the progress screen has opened, so that screen also receives a
        // connectivity broadcast.
        onWifi();
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow and the service is created and started by hand with start id 1.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ImportService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ImportService.class, started).create().startCommand(0, 1);

        GridView grid = (GridView) progress.findViewById(R.id.import_grid_view);
        // The service hands the finished list on 20 ms after the last upload.
        waitFor(() -> {
            // Moves the scheduler forward on each poll, so delayed handlers run while the test
            // waits.
            advance(20);
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
        });
        // The static selection is empty once both uploads have finished.
        assertTrue(SelectedImg.mSelectedImage.isEmpty());
        // Reads the backup listing for the current user with sign=initialize and parses it into
        // ShowBackup with Gson.
        ShowBackup backup = new Gson().fromJson(post("yinian/showBackupPhotos", "userid=" + app().getCurID() + "&sign=initialize"), ShowBackup.class);
        assertEquals("2025-05-04", backup.getData().get(0).getBackupDate());
        for (ShowBackup.DataBean.BackupPhotoBean photo : backup.getData().get(0).getBackupPhoto()) {
            // Strips the server's "/files/" prefix from each photo URL to get its storage key. The
            // stored bytes must then start with "photo ".
            String key = photo.getBackupPhotoURL().substring((server.url() + "/files/").length());
            assertTrue(new String(server.files.get(key), "UTF-8").startsWith("photo "));
        }

        // Both backed-up photos picked and sent to an album of hers: 忆年 on the share screen, the album ticked.
        int groupid = albumOf(app().getCurID(), "旧照片");
        YNAlbum current = new YNAlbum();
        current.setGroupid(groupid);
        current.setGtype("4");
        YNSingleton.getInstance().setCurAlbum(current);
        tap(progress.findViewById(R.id.tv_seceted));
        // Grid children exist only after layout, so the grid is measured and laid out by hand at
        // 1080 px wide before its cells are searched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View image = grid.getChildAt(i).findViewById(R.id.native_item_image);
            // Children without the image view are skipped.
            if (image != null) {
                image.performClick();
            }
        }
        assertEquals(2, SelectedImg.selectedNetPic.size());
        tap(progress.findViewById(R.id.iv_share_import));
        ImportShareActivitty share = next(progress, ImportShareActivitty.class);
        tap(share.findViewById(R.id.btn_share_yinian));
        ImportPicUploadActivity sending = next(share, ImportPicUploadActivity.class);
        ListView albums = sending.findViewById(R.id.cardsnyc_listview);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        // Builds a row view for the only album through getView and ticks it through its sync_item.
        albums.getAdapter().getView(0, null, albums).findViewById(R.id.sync_item).performClick();
        tap(sending.findViewById(R.id.cardsnyc_sure));
        waitFor(sending::isFinishing);
        // Finds the event stored for this album's groupid; its url list must hold both photos.
        List<?> sent = (List<?>) Store.find(server.store.events, "egroupid", groupid).get("url");
        assertEquals(2, sent.size());
    }

    @Test
    public void anImportWhoseTokenRequestFailsSaysSoAndStopsAsking() throws Exception {
        onWifi();
        // Starts the service with a one-picture publish action while the server cannot be reached.
        unreachable(() -> Robolectric.buildService(ImportService.class, new Intent(app(), ImportService.class)
                .setAction("com.github.telraren.PUBLISHPHOTO").putExtra("picNumber", 1)).create().startCommand(0, 1));
        // Reachable again: the import does not go on asking for a token (it asked every 2 s).
        assertFalse(askedWithin(2500).contains("/YinianProject/yinian/GetPrivateSpaceUploadToken"));
    }

    @Test
    public void theOldBackupScreenShowsThePhonesPhotosByDay() throws Exception {
        photo("a.jpg");
        photo("b.jpg");
        LocalBackUpActivity backup = Robolectric.buildActivity(LocalBackUpActivity.class).setup().get();
        waitFor(() -> PersonalCloudTest.photoCells((ViewGroup) backup.findViewById(R.id.gv_album_gridView)).size() == 2);
        // The day heading appears as two separate texts, and both must be on screen.
        assertTrue(shownTexts(backup).containsAll(Arrays.asList("04 / ", "05")));
    }

    @Test
    public void theOldBackupScreenWithNoPhotosOnWifiClosesItsLoadingDialogs() throws Exception {
        // No photo is added here, so the old backup screen finds nothing to show.
        onWifi();
        Robolectric.buildActivity(LocalBackUpActivity.class).setup();
        waitFor(() -> "图片没扫描到".equals(ShadowToast.getTextOfLatestToast()));
        // Passes only when no dialog that was shown is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void importingWithoutWifiIsRefused() throws Exception {
        LocalAlbumImportActivity importing = Robolectric.buildActivity(LocalAlbumImportActivity.class,
                new Intent(app(), LocalAlbumImportActivity.class)).setup().get();
        // onWifi is not called in this test, so the import tap meets the refusal path.
        shadowOf(importing).getOptionsMenu().findItem(R.id.action_import).getActionView().performClick();
        assertEquals("请在WIFI环境下上传图片", ShadowToast.getTextOfLatestToast());
        // nextStarted returns null when nothing was started, so no progress screen opened.
        assertNull(nextStarted(importing));
    }
}
