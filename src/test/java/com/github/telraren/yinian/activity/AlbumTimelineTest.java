/*
 * Checks the album home's timeline and rank tabs against posts placed directly in the fake
 * server's store. Users come from real registrations with a nickname set in the store, and albums
 * are added with ids from the store's counter. open sets the current album and group id in the app
 * and the shared singleton before building the album home. Tests cover paging older posts on
 * scroll, the empty timeline, like and upload rankings, a poster's own page and a failed request
 * on that page.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

public class AlbumTimelineTest extends AppTestBase {

    private static int user(String phone, String nickname) throws Exception {
        // The digits after "userid": in the registration reply become the id, e.g. 42 from
        // "userid":42.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /** Makes an album of these members; returns its group id. */
    private static int album(String name, Integer... members) {
        // Each call takes a fresh id from the store, so albums made in one test never share a
        // group id.
        int groupid = server.store.nextId();
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
        return groupid;
    }

    /** Opens the album's home as the album list does: the current album and group id first. */
    private static AlbumStatusActivity open(int userid, int groupid) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(userid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        app.setCurGid(groupid);
        return Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
    }

    /** The user scrolls the album's page to its bottom. */
    private static void scrollToBottom(AlbumStatusActivity home) {
        // Lets pending layout and loading settle so the content height is final before scrolling.
        advance(100);
        NestedScrollView scroll = home.findViewById(R.id.nestscrollView);
        // Scrolls to the largest offset, content height minus view height; e.g. 3000 px of content
        // in a 1000 px view scrolls to 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // Time for the scroll handler to ask for the next page.
        advance(600);
    }

    /** Whether a view under root shows the text. */
    private static boolean shows(View root, String text) {
        // A matching text counts only if it is actually shown; a hidden match returns false and
        // the caller's loop goes on with the remaining children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads a TextView's text by id; an id of another view type throws ClassCastException.
     */
    private static String text(AlbumStatusActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineShowsTheNewestPostsAndLoadsOlderOnScroll() throws Exception {
        int userid = user("13700000041", "小林");
        int groupid = album("旅行相册", userid);
        for (int i = 1; i <= 12; i++) {
            server.store.addPost(groupid, userid, "第" + i + "天", server.url() + "/files/p" + i + ".jpg");
        }
        AlbumStatusActivity home = open(userid, groupid);
        waitFor(() -> shownTexts(home).contains("第12天"));
        List<String> texts = shownTexts(home);
        // The header keeps a space after the name; one member and one photo per post give 1人 and
        // 12张.
        assertTrue(texts.containsAll(Arrays.asList("旅行相册 ", "1人", "12张", "第3天")));
        // The first load stops before 第2天, so the two oldest posts need the scroll.
        assertFalse(texts.contains("第2天"));

        scrollToBottom(home);
        waitFor(() -> shownTexts(home).contains("第1天"));
        assertTrue(shownTexts(home).contains("第2天"));
        // A second scroll past the last page shows the end-of-list notice instead of loading more.
        scrollToBottom(home);
        waitFor(() -> shownTexts(home).contains("已经到底了"));
    }

    @Test
    public void anAlbumWithoutPostsShowsItsEmptyTimeline() throws Exception {
        int userid = user("13700000042", "小周");
        AlbumStatusActivity home = open(userid, album("新相册", userid));
        waitFor(() -> home.findViewById(R.id.rv_status_null).isShown()
                && shownTexts(home).containsAll(Arrays.asList("新相册 ", "0张", "相册里还没有动态")));
    }

    @Test
    public void rankTabRanksLikesAndUploads() throws Exception {
        int me = user("13700000043", "阿青");
        int friend = user("13700000044", "阿紫");
        int groupid = album("同学相册", me, friend);
        // My post has three photos and no likes; the friend's post has one photo and my like.
        server.store.addPost(groupid, me, "操场", "http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg");
        Map<String, Object> liked = server.store.addPost(groupid, friend, "毕业照", "http://127.0.0.1/d.jpg");
        ((List<Object>) liked.get("like")).add(Store.record("likeUserID", me, "unickname", "阿青"));
        AlbumStatusActivity home = open(me, groupid);
        waitFor(() -> shownTexts(home).contains("毕业照"));

        // The rank tab opens on the like ranking.
        tap(home.findViewById(R.id.btn_album_paihang));
        RecyclerView ranking = home.findViewById(R.id.photospaihang_rv);
        waitFor(() -> shows(ranking, "阿紫"));
        // The like ranking: only 阿紫's post has a like; my own row says I'm not ranked.
        assertEquals(1, ranking.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.photospaihang_mine).isShown());
        assertEquals("无", text(home, R.id.photospaihang_mine_mingci));
        assertEquals("0", text(home, R.id.photospaihang_mine_num));

        // Switches the same list to the upload ranking.
        home.findViewById(R.id.albumpaihang_photo).performClick();
        waitFor(() -> shows(ranking, "阿青"));
        // The upload ranking: 阿青 with 3 photos, then 阿紫 with 1; my own row is first place with 3.
        assertEquals(2, ranking.getAdapter().getItemCount());
        assertTrue(shows(ranking.getChildAt(0), "3") && shows(ranking.getChildAt(1), "阿紫"));
        assertEquals("1", text(home, R.id.photospaihang_mine_mingci));
        assertEquals("3", text(home, R.id.photospaihang_mine_num));
    }

    @Test
    public void aPostersAvatarOpensTheirPostsInThisAlbum() throws Exception {
        int me = user("13700000045", "阿明");
        int friend = user("13700000046", "阿红");
        int groupid = album("家庭相册", me, friend);
        server.store.addPost(groupid, friend, "晚饭", "http://127.0.0.1/e.jpg", "http://127.0.0.1/f.jpg");
        server.store.addPost(groupid, me, "早饭", "http://127.0.0.1/g.jpg");
        // A post in another album by the same friend must not appear on their page for this album.
        server.store.addPost(album("别的相册", friend), friend, "别处的动态", "http://127.0.0.1/h.jpg");
        AlbumStatusActivity home = open(me, groupid);
        waitFor(() -> shownTexts(home).contains("晚饭"));

        RecyclerView list = home.findViewById(R.id.album_status_list);
        // Row 1 is the friend's post, since my later post takes the top row.
        list.getChildAt(1).findViewById(R.id.status_item_avatar).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserStatusActivity.class.getName(), next.getComponent().getClassName());
        UserStatusActivity member = Robolectric.buildActivity(UserStatusActivity.class, next).setup().get();
        // The poster's page counts and lists only their posts in this album: two photos and 晚饭.
        waitFor(() -> shownTexts(member).containsAll(Arrays.asList("阿红", "当前相册已传照片2张", "晚饭")));
        assertFalse(shownTexts(member).contains("早饭"));
        assertFalse(shownTexts(member).contains("别处的动态"));
    }

    @Test
    public void aMembersPostsOfAnAlbumDeletedMeanwhileCloseTheLoadingDialog() throws Exception {
        int me = user("13700000091", "阿亮");
        int friend = user("13700000092", "阿芳");
        int groupid = album("同学相册", me, friend);
        server.store.addPost(groupid, friend, "操场", "http://127.0.0.1/i.jpg");
        AlbumStatusActivity home = open(me, groupid);
        waitFor(() -> shownTexts(home).contains("操场"));

        // The creator deletes the album while the member's page opens: its request fails.
        server.store.albums.removeIf(album -> album.get("groupid").equals(groupid));
        RecyclerView list = home.findViewById(R.id.album_status_list);
        // Row 0 is the friend's only post.
        list.getChildAt(0).findViewById(R.id.status_item_avatar).performClick();
        UserStatusActivity member = Robolectric.buildActivity(UserStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The failed request must close the loading dialog without finishing the page.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(member.isFinishing());
    }
}
