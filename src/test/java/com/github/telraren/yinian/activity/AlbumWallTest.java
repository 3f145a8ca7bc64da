/*
 * Checks the album's photo wall, which groups photos by upload day, and the older photo wall's
 * transfer of picked photos to another album. Posts are placed in the fake server's store with
 * their photos at server file addresses and their upload time overwritten, so each test fixes the
 * day each photo falls on. openWall sets the current user, album and group id, builds the album
 * home and turns to its wall tab. texts and grid then read the wall rows in view order. Tests
 * cover day rows, paging, the per-day more page, the per-member view, photo and video opening, and
 * the empty wall.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.widget.MyJCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

public class AlbumWallTest extends AppTestBase {

    private static int user(String phone) throws Exception {
        // The registration reply's digits after "userid": are the user id.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    private static void album(int groupid, Integer... members) {
        // Every album here shares one name and takes a fixed group id from the test, so each test
        // uses its own id.
        server.store.albums.add(Store.record("groupid", groupid, "gname", "家庭相册", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
    }

    /** The album's home as the user opens it from the album list, turned to its wall tab. */
    private static AlbumStatusActivity openWall(int userid, int groupid) throws InterruptedException {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(userid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        app.setCurGid(groupid);
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        tap(home.findViewById(R.id.btn_album_wall));
        return home;
    }

    /** A post of the user on that day, its photos at the server's /files/NAME.jpg. */
    private static Map<String, Object> post(int groupid, int user, String time, String... names) {
        String[] photos = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            photos[i] = server.fileUrl(names[i] + ".jpg");
        }
        // The store's own post time is overwritten with euploadtime, the field whose day the wall
        // rows show.
        Map<String, Object> post = server.store.addPost(groupid, user, "", photos);
        post.put("euploadtime", time);
        return post;
    }

    /** The texts shown in the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and all their children are skipped; the rest are collected depth first, so
        // the list follows the view tree order the equality checks rely on.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static GridView grid(RecyclerView wall, int row) {
        // Rows are read by child index, so only rows currently laid out can be reached.
        return wall.getChildAt(row).findViewById(R.id.wall_item_gridView);
    }

    private static void tap(GridView grid, int position) {
        // Clicks the grid's cell as a user would, passing the position also as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void wallShowsThePhotosByDayAndADaysMorePage() throws Exception {
        int userid = user("13600000071");
        album(4701, userid);
        post(4701, userid, "2024-05-01 09:00:00", "a1", "a2");
        post(4701, userid, "2024-05-03 09:00:00", "b1");
        Map<String, Object> video = post(4701, userid, "2024-05-03 10:00:00", "v1cover");
        // eMain 4 and an mp4 original turn this post into the video the wall later opens in its
        // player.
        video.put("eMain", 4);
        ((Map<String, Object>) ((List<?>) video.get("picList")).get(0)).put("poriginal", server.fileUrl("v1.mp4"));
        String[] many = new String[120];
        for (int i = 0; i < many.length; i++) {
            many[i] = "c" + i;
        }
        // One day with 120 photos, more than a wall row shows.
        post(4701, userid, "2024-04-20 08:00:00", many);
        for (int day = 1; day <= 3; day++) {
            post(4701, userid, "2024-03-0" + day + " 12:00:00", "d" + day);
        }

        AlbumStatusActivity home = openWall(userid, 4701);
        RecyclerView wall = home.findViewById(R.id.photoswall_rv);
        waitFor(() -> texts(wall).contains("2024-03-02"));
        // The first load holds five days; the member-sort label appears on the top row only, and
        // the 120-photo day adds its see-all link.
        assertEquals(Arrays.asList("2024-05-03", "成员排序", "2024-05-01", "2024-04-20", "查看当天全部 ›", "2024-03-03", "2024-03-02"),
                texts(wall));
        assertEquals(2, grid(wall, 0).getCount());
        // That day's row is capped at 99 cells; the rest are on its own page.
        assertEquals(99, grid(wall, 2).getCount());

        // scrolled to the end, the wall asks for the days before the last one
        ((NestedScrollView) home.findViewById(R.id.nestscrollView)).fullScroll(View.FOCUS_DOWN);
        // Gives the scroll time to trigger the next request.
        advance(600);
        waitFor(() -> texts(wall).contains("2024-03-01"));

        // a photo opens full size among the day's photos; a video opens its player
        tap(grid(wall, 1), 1);
        Intent browse = shadowOf(home).getNextStartedActivity();
        BrowseActivity photos = Robolectric.buildActivity(BrowseActivity.class, browse).setup().get();
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.title)).getText().toString());
        // The newest day's first cell is the video post, uploaded an hour after the photo that
        // day.
        tap(grid(wall, 0), 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalManageVideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.fileUrl("v1.mp4"), play.getStringExtra("localVideopath"));
        MyJCVideoPlayerStandard player = Robolectric.buildActivity(LocalManageVideoPreviewActivity.class, play).setup().get()
                .findViewById(R.id.videoView);
        // The player gets the same file address the wall passed in the intent.
        assertEquals(server.fileUrl("v1.mp4"), player.url);
        // it starts at once, and on mobile data first asks whether to go on
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // a day with more than the wall shows opens its own page, 30 at a time
        wall.getChildAt(2).findViewById(R.id.btn_wall_item_more).performClick();
        AlbumPhotosWallMoreActivity more = Robolectric.buildActivity(AlbumPhotosWallMoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView day = more.findViewById(R.id.photoswallmore_rv);
        // Scrolling to the last of the first batch, position 29, must load the next batch, taking
        // the count to 60.
        waitFor(() -> day.getAdapter().getItemCount() == 30);
        assertTrue(shownTexts(more).contains("2024-04-20"));
        day.smoothScrollToPosition(29);
        advance(2000);
        waitFor(() -> day.getAdapter().getItemCount() == 60);
        View cell = day.getChildAt(2);
        cell.findViewById(R.id.gridview_item_iv).performClick();
        photos = Robolectric.buildActivity(BrowseActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // The viewer's index follows the cell's adapter position among all 60 loaded, e.g. a cell
        // at position 31 shows 32/60.
        assertEquals((day.getChildAdapterPosition(cell) + 1) + "/60", ((TextView) photos.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void wallShowsEachMembersPhotosOfADay() throws Exception {
        int me = user("13600000072");
        int friend = user("13600000073");
        album(4702, me, friend);
        String[] many = new String[12];
        for (int i = 0; i < many.length; i++) {
            many[i] = "m" + i;
        }
        // The same day holds my 12 photos early and the friend's 2 later; one more photo of mine
        // falls on the day before.
        post(4702, me, "2024-06-02 09:00:00", many);
        post(4702, friend, "2024-06-02 11:00:00", "f1", "f2");
        post(4702, me, "2024-06-01 09:00:00", "m12");

        AlbumStatusActivity home = openWall(me, 4702);
        RecyclerView wall = home.findViewById(R.id.photoswall_rv);
        waitFor(() -> texts(wall).contains("成员排序"));
        // The first row's toggle switches the wall to one row per member and day.
        wall.getChildAt(0).findViewById(R.id.wall_item_change).performClick();
        waitFor(() -> texts(wall).contains("全部照片"));
        // the day's newest poster first; each member's grid holds nine, the ninth with the count
        assertEquals(Arrays.asList("2024-06-02", "全部照片", "2024-06-02", "12", "2024-06-01"), texts(wall));
        assertTrue(wall.getChildAt(0).findViewById(R.id.wall_item_avatar).isShown());
        assertEquals(2, grid(wall, 0).getCount());
        assertEquals(9, grid(wall, 1).getCount());

        tap(grid(wall, 0), 1);
        BrowseActivity photos = Robolectric.buildActivity(BrowseActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) photos.findViewById(R.id.title)).getText().toString());
        wall.getChildAt(0).findViewById(R.id.wall_item_avatar).performClick();
        // The avatar opens the poster's page, passing their id as a string.
        assertEquals(String.valueOf(friend), shadowOf(home).getNextStartedActivity().getStringExtra("userid"));
        // Tapping that ninth, counted cell opens my own post page instead of the photo viewer.
        tap(grid(wall, 1), 8);
        Intent member = shadowOf(home).getNextStartedActivity();
        assertEquals(UserStatusActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(String.valueOf(me), member.getStringExtra("userid"));

        wall.getChildAt(0).findViewById(R.id.wall_item_change).performClick();
        waitFor(() -> texts(wall).contains("成员排序"));
        assertEquals(Arrays.asList("2024-06-02", "成员排序", "2024-06-01"), texts(wall));
        // Back in day mode the day's two posters share one grid: 12 + 2 = 14 cells.
        assertEquals(14, grid(wall, 0).getCount());
    }

    /** Conscrypt off: the upload service builds Qiniu's OkHttp, which reads the JDK's socket factory (see PersonalCloudTest). */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void theOldWallSendsChosenPhotosToAnotherAlbum() throws Exception {
        int me = user("13600000075");
        album(4704, me);
        int trip = albumOf(me, "旅行相册");
        // Two tiny files served under the photos' names, so their addresses return content.
        server.files.put("w1.jpg", new byte[]{1});
        server.files.put("w2.jpg", new byte[]{2});
        post(4704, me, "2024-07-01 09:00:00", "w1", "w2");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set as the active network before any screen is built.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The picked-photo set is a static field, so earlier tests' picks are cleared before
        // picking two.
        SelectedImg.mSelectedImage.clear();
        app.setCurID(me);
        app.setCurGid(4704);

        // the old photo wall's transfer: its grid of the album's photos, both picked
        PicWallActivity old = Robolectric.buildActivity(PicWallActivity.class, new Intent(app, PicWallActivity.class)).setup().get();
        tap(old.findViewById(R.id.iv_upLoad));
        tap(old.findViewById(R.id.tv_transfer));
        TransferActivity transfer = next(old, TransferActivity.class);
        Intent load;
        // Other services may be started first, so started services are taken until the album
        // content one; Robolectric runs none of them, so the test creates it and delivers the
        // start command itself.
        do {
            load = shadowOf(app).getNextStartedService();
        } while (!AlbumContentService.class.getName().equals(load.getComponent().getClassName()));
        Robolectric.buildService(AlbumContentService.class, load).create().startCommand(0, 1);
        RecyclerView grid = transfer.findViewById(R.id.rv_home_album);
        // Waits for the album's two photos to be bound, then lets pending work run before the
        // cells are clicked.
        waitFor(() -> grid.getChildCount() == 2);
        advance(100);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.ll_item_album_wall).performClick();
        }

        // on to the album chooser, which sends them to the album ticked
        tap(transfer.findViewById(R.id.iv_upLoad));
        CardSyncUploadActivity albums = next(transfer, CardSyncUploadActivity.class);
        assertEquals("0", albums.getIntent().getStringExtra("ispush"));
        ListView list = albums.findViewById(R.id.cardsnyc_listview);
        // Two albums are listed: this one and the trip album.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            if (((YNAlbum) list.getAdapter().getItem(i)).getGroupid() == trip) {
                // Clicks the trip album's row on a view freshly made by the adapter, not one on
                // screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.sync_item).performClick();
            }
        }
        tap(albums.findViewById(R.id.cardsnyc_sure));
        // The upload sent to the trip album must carry both picked photos.
        Map<String, Object> sent = uploadedPost("egroupid", trip);
        assertEquals(2, ((List<?>) sent.get("url")).size());
    }

    @Test
    public void anAlbumWithoutPhotosShowsAnEmptyWall() throws Exception {
        int userid = user("13600000074");
        album(4703, userid);
        // A post with text only, so the album has posts but no photos.
        server.store.addPost(4703, userid, "只有文字");
        AlbumStatusActivity home = openWall(userid, 4703);
        View empty = home.findViewById(R.id.rl_null);
        waitFor(empty::isShown);
        assertTrue(texts(empty).contains("照片墙还是空的"));
        // The empty notice shows and the wall's list holds no rows.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.photoswall_rv)).getAdapter().getItemCount());
    }
}
