/*
 * Opens album screens directly with Robolectric. Most tests register a user, add an album through
 * album, seed its posts or music albums in server.store, and set the app's current user and group
 * id before the screen starts. The checks read adapter counts, shown texts, the started intent,
 * broadcasts or the colours drawn in image views. shown samples those colours, and click finds a
 * TextView by its text.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.AlbumMusicPhotoFragment;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import replacement.Store;

/** The older album screens nothing in the app starts, each opened by an explicit intent. */
public class OrphanAlbumScreensTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static int user(String phone) throws Exception {
        // The regex keeps only the digits after "userid": in register's response text.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    /**
     * Adds an album with the caller's group id and the given members, in order. No creator or time
     * is set, so a test that needs gtime writes it itself.
     */
    private static void album(int groupid, Integer... members) {
        server.store.albums.add(Store.record("groupid", groupid, "gname", "家庭相册", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
    }

    @Test
    public void oldPhotoWallShowsTheDaysAndSearchesAMonth() throws Exception {
        int userid = user("13600000141");
        album(4801, userid);
        // today is formatted yyyy-MM-dd, the same form as the wall's day headers, so it can be
        // found among the shown texts.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's post has two photos and the old post one, so searching this month must title it
        // with a count of 2.
        server.store.addPost(4801, userid, "", server.fileUrl("t1.jpg"), server.fileUrl("t2.jpg")).put("euploadtime", today + " 08:00:00");
        server.store.addPost(4801, userid, "", server.fileUrl("o1.jpg")).put("euploadtime", "2024-01-05 08:00:00");
        app().setCurID(userid);
        app().setCurGid(4801);

        AlbumPhotosWallActivity wall = Robolectric.buildActivity(AlbumPhotosWallActivity.class).setup().get();
        RecyclerView days = wall.findViewById(R.id.photoswall_rv);
        waitFor(() -> days.getAdapter().getItemCount() >= 2);
        assertTrue(shownTexts(wall).containsAll(Arrays.asList(today, "2024-01-05")));

        // the month picker (this month) shows only this month's days, the month's photo count in the title
        wall.findViewById(R.id.allphotos).performClick();
        // The picker is confirmed without being changed, so the month searched is the one it opens
        // on.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_select_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), "确定");
        // month is the first seven characters of today, its yyyy-MM part; the title must show it
        // followed by the photo count in brackets.
        String month = today.substring(0, 7);
        TextView title = wall.findViewById(R.id.allphotos_tv);
        waitFor(() -> title.getText().toString().equals(month + "(2)"));
        assertTrue(shownTexts(wall).contains(today));
        assertTrue(!shownTexts(wall).contains("2024-01-05"));
    }

    @Test
    public void theWallByMemberLoadsItsNextPageAtTheBottom() throws Exception {
        int me = user("13600000147");
        int friend = user("13600000148");
        album(4807, me, friend);
        // seven days of photos (a page is five), the newest day by both members
        for (int day = 1; day <= 7; day++) {
            // Days 1 to 7 stay single digits, so appending them to the prefix ending in 0 builds
            // well-formed two-digit days.
            server.store.addPost(4807, me, "", server.fileUrl("d" + day + ".jpg")).put("euploadtime", "2024-03-0" + day + " 08:00:00");
        }
        server.store.addPost(4807, friend, "", server.fileUrl("f7.jpg")).put("euploadtime", "2024-03-07 09:00:00");
        app().setCurID(me);
        app().setCurGid(4807);

        AlbumPhotosWallActivity wall = Robolectric.buildActivity(AlbumPhotosWallActivity.class).setup().get();
        RecyclerView rows = wall.findViewById(R.id.photoswall_rv);
        // By day, the first page holds five rows, days 7 down to 3.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        tap(wall.findViewById(R.id.membersort));
        // five days, one row per member a day
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        rows.smoothScrollToPosition(5);
        // smoothScrollToPosition animates, so the clock is moved on to let it reach the bottom.
        advance(2000);
        // Reaching the bottom loads the next page, days 2 and 1, one row each, which takes the
        // count from 6 to 8.
        waitFor(() -> rows.getAdapter().getItemCount() == 8);
        rows.scrollToPosition(7);
        // The oldest day is the last row, so seeing it proves the second page was drawn.
        waitFor(() -> shownTexts(wall).contains("2024-03-01"));
    }

    @Test
    public void theOtherHalfJoinsALoversAlbum() throws Exception {
        int creator = user("13600000142");
        int other = user("13600000143");
        album(4802, creator);
        // gtime is set 100 days back, which the screen must show as its day count.
        Store.find(server.store.albums, "groupid", 4802).put("gtime", LocalDate.now().minusDays(100) + " 10:00:00");
        app().setCurID(other);
        app().setCurGid(4802);

        AlbumLoversStatusActivity lovers = Robolectric.buildActivity(AlbumLoversStatusActivity.class).setup().get();
        TextView days = lovers.findViewById(R.id.astatus_days_num);
        waitFor(() -> "100".equals(days.getText().toString()));
        // The screen shows the name with a trailing space.
        assertEquals("家庭相册 ", ((TextView) lovers.findViewById(R.id.album_name)).getText().toString());
        // Opening the screen as the second user added that user to the album on the server, after
        // the creator.
        assertEquals(Arrays.asList(creator, other), Store.find(server.store.albums, "groupid", 4802).get("members"));

        // its invite opens the invite screen, and either back closes it
        tap(lovers.findViewById(R.id.tv_lovers_invite));
        assertEquals(InviteChooseActivity.class.getName(), nextStarted(lovers));
        tap(lovers.findViewById(R.id.rl_lovers_back));
        assertTrue(lovers.isFinishing());
        // A second instance checks the other back button, since the first one has finished.
        AlbumLoversStatusActivity again = Robolectric.buildActivity(AlbumLoversStatusActivity.class).setup().get();
        tap(again.findViewById(R.id.rl_albumstatus_back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theMusicAlbumsPhotosShowAndItsAddCellOpensThePicker() throws Exception {
        // mSelectedImage is static, so it is cleared here as well as at the end; if an assertion
        // fails first, this clear keeps a later run from inheriting its entries.
        SelectedImg.mSelectedImage.clear();
        for (String name : Arrays.asList("m1.jpg", "m2.jpg")) {
            java.io.File photo = new java.io.File(app().getFilesDir(), name);
            // One-byte files are written so that each path names a file that exists.
            java.nio.file.Files.write(photo.toPath(), new byte[]{1});
            SelectedImg.mSelectedImage.add(photo.getPath());
        }
        // the grid of the picked photos opens (each cell sized once) behind its add cell
        SwitchPhotoActivity photos = Robolectric.buildActivity(SwitchPhotoActivity.class).setup().get();
        RecyclerView grid = photos.findViewById(R.id.rv_switch_photo);
        // Two photos plus the add cell make three children.
        waitFor(() -> grid.getChildCount() == 3);
        // Moving the clock on lets each cell's one-time sizing finish before the tap.
        advance(100);
        // Child 0 is the add cell, and tapping it must start LocalMusicManageActivity.
        tap(grid.getChildAt(0));
        assertEquals(LocalMusicManageActivity.class.getName(), nextStarted(photos));
        SelectedImg.mSelectedImage.clear();
    }

    @Test
    public void theManagersMenuOpensTheMemoryCardManager() {
        YNAlbum album = new YNAlbum();
        // With gtype "0" the menu must show pp_timecard and hide tv_contributre.
        album.setGtype("0");
        YNSingleton.getInstance().setCurAlbum(album);

        AlbumStatusIntentActivity menu = Robolectric.buildActivity(AlbumStatusIntentActivity.class).setup().get();
        assertTrue(menu.findViewById(R.id.pp_timecard).isShown());
        assertTrue(!menu.findViewById(R.id.tv_contributre).isShown());
        menu.findViewById(R.id.pp_mcard).performClick();
        assertTrue(menu.isFinishing());
        // Clicking pp_mcard must finish the menu and leave as its last broadcast one whose key
        // extra is recordCard_4.
        assertEquals("recordCard_4", shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getStringExtra("key"));
        LocalMemoryCardManageActivity manager = next(menu, LocalMemoryCardManageActivity.class);
        assertEquals("确定", ((TextView) manager.findViewById(R.id.btn_local_manage_sure)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the guide's pictures are drawn
    public void theTimelineShowsTheAlbumsPostsAndItsGuide() throws Exception {
        int userid = user("13600000144");
        album(4804, userid);
        server.store.addPost(4804, userid, "早饭", server.fileUrl("e1.jpg"));
        server.store.addPost(4804, userid, "晚饭", server.fileUrl("e2.jpg"));
        app().setCurID(userid);
        app().setCurGid(4804);

        TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        // the newest first; the screen holds one
        RecyclerView posts = timeline.findViewById(R.id.album_status_list);
        waitFor(() -> shownTexts(timeline).contains("晚饭"));
        // Both posts are in the adapter even though the screen shows only the newest.
        assertEquals(2, posts.getAdapter().getItemCount());

        // the guide shows on "lead" until it is stepped through, then stays hidden
        timeline.sendBroadcast(new Intent("lead"));
        waitFor(() -> timeline.findViewById(R.id.rl_lead).isShown());
        // each step shows its pictures, which the code names by number
        assertEquals(Arrays.asList(0xFFE91E63, 0xFFFFC107), shown(timeline, R.id.iv_skip, R.id.iv_first_circle));
        timeline.findViewById(R.id.iv_skip).performClick();
        assertEquals(Arrays.asList(0xFFE91E63, 0xFF3F51B5, 0xFF00BCD4),
                shown(timeline, R.id.iv_skip2, R.id.iv_share_qrcode, R.id.iv_third_circle));
        timeline.findViewById(R.id.iv_skip2).performClick();
        assertEquals(Arrays.asList(0xFF9C27B0, 0xFF009688, 0xFF8BC34A),
                shown(timeline, R.id.iv_skip_all, R.id.iv_share_all, R.id.iv_first_circle_all));
        timeline.findViewById(R.id.iv_skip_all).performClick();
        assertTrue(!timeline.findViewById(R.id.rl_lead).isShown());
        // Stepping through the last page stores true under TimeLineLead.
        assertTrue(SpUtils.getBoolean(timeline, "TimeLineLead"));
    }

    @Test
    public void theMusicAlbumPageListsTheAlbumsMusicAlbumsNewestFirst() throws Exception {
        int userid = user("13600000146");
        server.store.user(String.valueOf(userid)).put("unickname", "小乐");
        album(4805, userid);
        album(4806, userid);
        // Two music albums belong to group 4805 and one to 4806, so only the first two must be
        // listed.
        for (Object[] made : new Object[][]{{4805, "毕业季", "2024-06-01 10:00"}, {4805, "海边之夏", "2024-07-01 10:00"}, {4806, "别处的", "2024-08-01 10:00"}}) {
            server.store.musicAlbums.add(Store.record("maID", server.store.nextId(), "groupid", made[0], "userid", userid,
                    "maName", made[1], "maCover", server.fileUrl("m.jpg"), "maTime", made[2], "templetUrl", server.fileUrl("music.html")));
        }
        app().setCurID(userid);
        app().setCurGid(4805);
        YNAlbum album = new YNAlbum();
        album.setGroupid(4805);
        // This is the datas YNSingleton, a different class from the constants one imported above.
        com.github.telraren.yinian.datas.YNSingleton.getInstance().setCurAlbum(album);
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        // The music album page in the album's home, where it belongs.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new AlbumMusicPhotoFragment()).commitNow();

        RecyclerView list = home.findViewById(R.id.music_status_recyclerview);
        // The count is read from the inner adapter, not from the YNRecyclerViewAdapter wrapper
        // around it.
        waitFor(() -> ((YNRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == 2);
        // Measured and laid out by hand, 1080 wide and at most 1920 tall, so that the layout
        // manager has views attached at positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View newest = list.getLayoutManager().findViewByPosition(0);
        // Position 0 holds the album with the later maTime, and position 1 the earlier one.
        assertEquals("2024-07-01 10:00", ((TextView) newest.findViewById(R.id.music_status_time)).getText().toString());
        assertEquals("小乐", ((TextView) newest.findViewById(R.id.music_status_user_name)).getText().toString());
        assertEquals("2024-06-01 10:00", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.music_status_time)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its picture is drawn
    public void theMoreIntroductionShowsItsPictureAndGoesBack() {
        MoreIntroduceActivity intro = Robolectric.buildActivity(MoreIntroduceActivity.class).setup().get();
        // The middle colour is read through the same helper that shown uses.
        assertEquals(0xFF9E9E9E, middleColour(intro.findViewById(R.id.iv_introduce)));
        intro.findViewById(R.id.iv_back).performClick();
        assertTrue(intro.isFinishing());
    }

    /** The colours at the middle of the image views once their pictures have loaded. */
    private static List<Integer> shown(Activity screen, int... ids) {
        // Each id is looked up and cast to ImageView; the wait ends only once every view has a
        // drawable, and the colours come back in the order of the ids.
        List<ImageView> views = Arrays.stream(ids).mapToObj(id -> (ImageView) screen.findViewById(id)).collect(Collectors.toList());
        waitFor(() -> views.stream().allMatch(view -> view.getDrawable() != null));
        return views.stream().map(AppTestBase::middleColour).collect(Collectors.toList());
    }

    /** Clicks the view showing the text. */
    private static boolean click(View view, String text) {
        // Searches depth-first without checking visibility. If performClick returns false for a
        // match, the search goes on to later views, and the method returns false when no click
        // succeeded.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
