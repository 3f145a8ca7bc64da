/*
 * Builds users, albums and posts directly in the test server's store, opens an album's timeline as
 * a logged-in user, and presses the download and copy buttons on its first post. A download is
 * checked by comparing the saved file's bytes with the bytes served. A copy is checked by running
 * the upload service that the screens start and then finding the new post in the second album.
 * Helpers must run in order: user before album, because an album's first member becomes its
 * creator, and photo before the post that names its address.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.service.UpLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

/**
 * A post's photos downloaded to the phone and copied to another album, from the album's timeline.
 * Conscrypt off: the upload queue makes Qiniu's upload manager, whose OkHttp needs the JDK's socket factory.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PostDownloadCopyTest extends AppTestBase {

    private static int user(String phone, String nickname) throws Exception {
        // Takes the new id from the registration reply's text with a regex that keeps the digits
        // after "userid":, so a reply containing "userid":42 gives 42; the nickname is then set in
        // the store.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    private static int album(String name, Integer... members) {
        int groupid = server.store.nextId();
        // The first member becomes creator, so at least one id is required, or members[0] throws;
        // members go into a mutable ArrayList, unlike the fixed-size list Arrays.asList returns.
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
        return groupid;
    }

    /**
     * A photo stored under its Qiniu key; returns the address a post gives for it, in the CDN form
     * the app cuts the key from (the text after ".com/" up to the "?").
     */
    private static String photo(String key, byte[] bytes) {
        server.files.put(key, bytes);
        // For key beach.jpg the address ends in yinian.com/beach.jpg?e=1, so cutting it yields
        // beach.jpg, which later names the saved file yn_beach.jpg.
        return server.fileUrl("yinian.com/" + key) + "?e=1";
    }

    /** Logs the user in and opens the album's home as the album list does, once the post's text shows. */
    private static AlbumStatusActivity open(int userid, int groupid, String shown) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The screen is built with no intent, so its user and album come from the app state and
        // the singleton set here.
        app.setCurID(userid);
        YNUser me = new YNUser();
        me.setUserid(userid);
        me.setUnickname((String) server.store.user(String.valueOf(userid)).get("unickname"));
        me.setUpic("");
        app.setCurUser(me);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        app.setCurGid(groupid);
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        waitFor(() -> shownTexts(home).contains(shown));
        return home;
    }

    private static View firstPost(AlbumStatusActivity home) {
        // Each album in these tests holds one post, so child 0 is that post.
        return ((RecyclerView) home.findViewById(R.id.album_status_list)).getChildAt(0);
    }

    /** Picks the grid's first photo, as a tap on it does. */
    private static void pickFirst(android.app.Activity select) {
        GridView grid = select.findViewById(R.id.daoselect_gridView);
        advance(100);
        grid.getChildAt(0).findViewById(R.id.iv_item_share_photo).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theOwnerDownloadsAPostsPhotoToTheDownloadFolder() throws Exception {
        int owner = user("13700000071", "小沈");
        int groupid = album("家庭相册", owner);
        byte[] bytes = "beach photo".getBytes(StandardCharsets.UTF_8);
        server.store.addPost(groupid, owner, "海滩", photo("beach.jpg", bytes));
        AlbumStatusActivity home = open(owner, groupid, "海滩");

        firstPost(home).findViewById(R.id.iv_itemstatus_download).performClick();
        AlbumStatusDownloadSelectActivity download = next(home, AlbumStatusDownloadSelectActivity.class);
        assertTrue(shownTexts(download).contains("原图下载"));
        // Nothing picked: refused on the spot.
        download.findViewById(R.id.btn_done).performClick();
        // The toast is checked without waiting because the refusal is synchronous.
        assertEquals("至少选择一张图片", toast());

        pickFirst(download);
        download.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "下载成功".equals(toast()));
        // The file lands under yinian/YiNian on external storage, named with yn_ before the key
        // cut from the address.
        File saved = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian/yn_beach.jpg");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        // The progress layout is hidden again once the download finishes.
        assertEquals(View.GONE, download.findViewById(R.id.down_layout).getVisibility());
    }

    @Test
    public void theOwnerDownloadsAVideoPost() throws Exception {
        int owner = user("13700000074", "小韩");
        int groupid = album("旅行相册", owner);
        byte[] bytes = "river video".getBytes(StandardCharsets.UTF_8);
        server.files.put("river.mp4", bytes);
        // A video post's address as app/UploadShortVideo makes it: no ".com/", no query.
        server.store.addPost(groupid, owner, "河边", server.fileUrl("river.mp4")).put("eMain", 4);
        // With eMain set to 4 the picker shows the video title instead of the original-photo one.
        AlbumStatusActivity home = open(owner, groupid, "河边");

        firstPost(home).findViewById(R.id.iv_itemstatus_download).performClick();
        AlbumStatusDownloadSelectActivity download = next(home, AlbumStatusDownloadSelectActivity.class);
        assertTrue(shownTexts(download).contains("视频下载"));
        pickFirst(download);
        download.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "下载成功".equals(toast()));
        // The whole file name from the address, river.mp4, is kept behind the same yn_ prefix.
        File saved = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian/yn_river.mp4");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aPhotoGoneFromTheServerIsNotDownloaded() throws Exception {
        int owner = user("13700000073", "小范");
        int groupid = album("同学相册", owner);
        // The key in this address was never put in server.files, so the server has nothing to
        // send.
        server.store.addPost(groupid, owner, "操场", server.fileUrl("yinian.com/gone.jpg") + "?e=1");
        AlbumStatusActivity home = open(owner, groupid, "操场");

        firstPost(home).findViewById(R.id.iv_itemstatus_download).performClick();
        AlbumStatusDownloadSelectActivity download = next(home, AlbumStatusDownloadSelectActivity.class);
        pickFirst(download);
        download.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "下载失败".equals(toast()));
        // A failed download leaves no file behind.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "yinian/YiNian/yn_gone.jpg").exists());
    }

    @Test
    public void theOwnerCopiesAPostsPhotoToASecondAlbum() throws Exception {
        int owner = user("13700000072", "小潘");
        int first = album("家庭相册", owner);
        int second = album("旅行相册", owner);
        String address = photo("hill.jpg", "hill photo".getBytes(StandardCharsets.UTF_8));
        server.store.addPost(first, owner, "登山", address);
        AlbumStatusActivity home = open(owner, first, "登山");

        firstPost(home).findViewById(R.id.iv_itemstatus_transfaner).performClick();
        AlbumStatusTransferSelectActivity select = next(home, AlbumStatusTransferSelectActivity.class);
        assertTrue(shownTexts(select).containsAll(Arrays.asList("相册同步", "立即同步")));
        select.findViewById(R.id.btn_done).performClick();
        // An empty pick is refused at once, as on the download screen.
        assertEquals("至少选择一张图片", toast());
        pickFirst(select);
        select.findViewById(R.id.btn_done).performClick();

        TimeLineTransferActivity albums = next(select, TimeLineTransferActivity.class);
        waitFor(() -> shownTexts(albums).containsAll(Arrays.asList("家庭相册", "旅行相册")));
        // No album picked: refused on the spot.
        albums.findViewById(R.id.timeline_snyc_sure).performClick();
        assertEquals("请选择圈子", toast());
        ListView list = albums.findViewById(R.id.cardsnyc_listview);
        // The test does not fix the order of album rows, so the row is chosen by its name.
        int row = "旅行相册".equals(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.sync_item_name)).getText().toString()) ? 0 : 1;
        list.getChildAt(row).findViewById(R.id.sync_item).performClick();
        Thread.sleep(1000); // SystemUtils.isFastClick drops a tap within a second of the last, in any test
        albums.findViewById(R.id.timeline_snyc_sure).performClick();
        // Confirming starts the upload screen and finishes the album picker, after which the
        // select screen finishes too.
        assertEquals(UpLoadActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());
        assertTrue(albums.isFinishing());
        waitFor(select::isFinishing);

        // Robolectric records a started service but does not run it, so the test builds
        // UpLoadService from the recorded intent and calls startCommand itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpLoadService.class, started).create().startCommand(0, 1);
        waitFor(() -> "同步成功".equals(toast()));
        Map<String, Object> copy = Store.find(server.store.events, "egroupid", second);
        // The copy is a new event in the second album whose url list holds the photo under a
        // pcloud.com address ending in ?v=1, not the original yinian.com one.
        assertEquals(List.of(server.fileUrl("pcloud.com/hill.jpg") + "?v=1"), copy.get("url"));
        // The copy shows on the second album's timeline.
        AlbumStatusActivity secondHome = open(owner, second, "小潘");
        // The wait is on the owner's nickname; exactly one post then shows on the second album's
        // timeline.
        assertEquals(1, ((RecyclerView) secondHome.findViewById(R.id.album_status_list)).getChildCount());
    }
}
