/*
 * Drives the album timeline and post screens through Robolectric against the test server's
 * in-memory store, checking both what the screens show and what the store ends up holding. Each
 * test first seeds users, an album and a post straight into the store with the static helpers,
 * then logs a user in and builds the screen. It then taps views and follows the intents each
 * screen starts. Before the album page is built, `open` sets the current user, album and group id
 * on the application and on `YNSingleton`. Results arriving over the network are awaited with
 * `waitFor`; anything refused without a server call is asserted at once.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.datas.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

public class PostInteractionTest extends AppTestBase {

    private static int user(String phone, String nickname) throws Exception {
        // `register` answers with JSON text; the regex keeps only the digits after `"userid":`.
        // For example, `{"code":0,"userid":42}` gives "42" and then 42. If the key is missing,
        // `replaceAll` returns the text unchanged and `parseInt` throws.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // The nickname is written into the store's user record, which `logIn` later reads back.
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /** Makes an album of these members, the first its creator; returns its group id. */
    private static int album(String name, Integer... members) {
        // The group id comes from the store's own counter, so albums made in one test run don't
        // share ids.
        int groupid = server.store.nextId();
        // Calling this with no members throws `ArrayIndexOutOfBoundsException` at `members[0]`.
        // The member list is a fresh mutable `ArrayList`, so the store can add to it or remove
        // from it.
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
        return groupid;
    }

    /** The user as logged in: the id and the profile AlbumService keeps. */
    private static void logIn(int userid) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Both the id and a `YNUser` are set, because screens may read either one.
        app.setCurID(userid);
        YNUser me = new YNUser();
        me.setUserid(userid);
        // This reads the nickname that `user` stored, so `user` has to have run for this id first;
        // otherwise the nickname is null.
        me.setUnickname((String) server.store.user(String.valueOf(userid)).get("unickname"));
        me.setUpic("");
        app.setCurUser(me);
    }

    /** Opens the album's home as the album list does, and waits for the post's text on its timeline. */
    private static AlbumStatusActivity open(int userid, int groupid, String postText) {
        // The user, album and group id are all set before `buildActivity`, so the state is already
        // in place when the screen starts.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        logIn(userid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        YNSingleton.getInstance().setCurAlbum(album);
        app.setCurGid(groupid);
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        // The timeline loads over the network, so this blocks until the post's text appears among
        // the screen's shown texts.
        waitFor(() -> shownTexts(home).contains(postText));
        // The album's information (its creator, which the post screens read) has loaded too.
        waitFor(() -> YNSingleton.getInstance().getCurAlbum().getGcreator() != null);
        return home;
    }

    /** The first post on the album's timeline. */
    private static View firstPost(AlbumStatusActivity home) {
        // Takes index 0 of the laid-out list, which is the topmost row; every test here has a
        // single post on its timeline. This is null if nothing has been laid out yet.
        return ((RecyclerView) home.findViewById(R.id.album_status_list)).getChildAt(0);
    }

    private static List<Map<String, Object>> list(Map<String, Object> post, String field) {
        // An unchecked cast of the list held under the field. The tests read it again after the
        // screens act, to see what the server stored.
        return (List<Map<String, Object>>) post.get(field);
    }

    private static String toast() {
        // Text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMemberCommentsOnAPostFromTheAlbum() throws Exception {
        int owner = user("13700000051", "小何");
        int friend = user("13700000052", "小吕");
        int groupid = album("毕业相册", owner, friend);
        Map<String, Object> post = server.store.addPost(groupid, owner, "合影", "http://127.0.0.1/a.jpg");
        AlbumStatusActivity home = open(friend, groupid, "合影");

        // Tapping the post's comment button starts the comment screen; `getNextStartedActivity`
        // removes that intent from the queue, so it is read once.
        firstPost(home).findViewById(R.id.goto_comment).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumCommentActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the comment screen gets whatever extras the album page
        // put on it.
        AlbumCommentActivity comment = Robolectric.buildActivity(AlbumCommentActivity.class, next).setup().get();
        EditText input = comment.findViewById(R.id.et_comment);

        // An empty comment is refused on the spot.
        shadowOf(comment).setCurrentFocus(input);
        // Whitespace-only input counts as empty, so the refusal needs no server call and the toast
        // is asserted without waiting.
        input.setText("   ");
        comment.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals("输入内容为空，重新输入", toast());
        // A comment with a sensitive word is refused after the server's check.
        input.setText("一起去赌博");
        comment.findViewById(R.id.btn_comment_submit).performClick();
        // Unlike the empty case, this needs a server round trip, so the test waits for the toast
        // text.
        waitFor(() -> toast().contains("敏感词"));
        // Nothing is stored for the refused comment.
        assertTrue(list(post, "comments").isEmpty());

        input.setText("拍得真好");
        comment.findViewById(R.id.btn_comment_submit).performClick();
        // On success the comment screen finishes itself, which marks when the store has the
        // comment.
        waitFor(comment::isFinishing);
        assertEquals(1, list(post, "comments").size());
        Map<String, Object> sent = list(post, "comments").get(0);
        assertEquals("拍得真好", sent.get("ccontent"));
        // Both sides go through `String.valueOf`, so the id compares the same whatever numeric
        // type the stored map holds.
        assertEquals(String.valueOf(friend), String.valueOf(((Map<?, ?>) sent.get("commentUser")).get("userid")));
    }

    @Test
    public void theAlbumPageSendsAnInlineComment() throws Exception {
        int owner = user("13700000059", "小唐");
        int friend = user("13700000060", "小宋");
        int groupid = album("邻居相册", owner, friend);
        Map<String, Object> post = server.store.addPost(groupid, owner, "烧烤", "http://127.0.0.1/h.jpg");
        AlbumStatusActivity home = open(friend, groupid, "烧烤");
        // The post becomes the current one, as a tap on its comment button makes it.
        firstPost(home).findViewById(R.id.goto_comment).performClick();
        // The singleton's comment is cleared after the tap and before the broadcasts are sent.
        YNSingleton.getInstance().setYnComment(null);

        // Sent unchecked from the page, an empty text and a sensitive word are refused by the server.
        home.sendBroadcast(new Intent("addcomment").putExtra("content", ""));
        // Each `waitFor` matches the exact toast text, so each broadcast's answer must arrive
        // before the next one is sent.
        waitFor(() -> "评论不能为空".equals(toast()));
        home.sendBroadcast(new Intent("addcomment").putExtra("content", "来点毒品"));
        waitFor(() -> "评论含有敏感词".equals(toast()));
        home.sendBroadcast(new Intent("addcomment").putExtra("content", "好香"));
        waitFor(() -> "评论成功".equals(toast()));
        // Only the third broadcast's text reaches the store.
        assertEquals(1, list(post, "comments").size());
        assertEquals("好香", list(post, "comments").get(0).get("ccontent"));
    }

    @Test
    public void aMemberLikesAPostOnceAndDeletesTheirComment() throws Exception {
        int owner = user("13700000053", "小韩");
        int friend = user("13700000054", "小杨");
        int groupid = album("球队相册", owner, friend);
        Map<String, Object> post = server.store.addPost(groupid, owner, "决赛", "http://127.0.0.1/b.jpg");
        // A comment by the friend is written into the store before the page opens, so it appears
        // in the post's comment list and is one the friend may delete.
        list(post, "comments").add(Store.record("cid", server.store.nextId(), "ceid", post.get("eid"), "ctime", Store.now(),
                "commentUser", Store.record("userid", friend, "unickname", "小杨", "upic", ""),
                "commentedUser", Store.record("userid", 10, "unickname", ""), "ccontent", "加油"));
        AlbumStatusActivity home = open(friend, groupid, "决赛");

        firstPost(home).findViewById(R.id.item_zan_menu).performClick();
        // The "liked" toast is shown at the tap, before the store has the like, hence the separate
        // wait below.
        assertEquals("点赞成功", toast());
        waitFor(() -> list(post, "like").size() == 1);
        assertEquals(String.valueOf(friend), String.valueOf(list(post, "like").get(0).get("likeUserID")));
        // Moves the test clock 100 ms before the like counter on the row is read.
        advance(100);
        assertEquals("1", ((TextView) firstPost(home).findViewById(R.id.item_menu_facenum)).getText().toString());
        // Liked once: a second tap only says so.
        firstPost(home).findViewById(R.id.item_zan_menu).performClick();
        assertEquals("已点赞", toast());
        // The second tap adds no second like to the store.
        assertEquals(1, list(post, "like").size());

        ListView comments = firstPost(home).findViewById(R.id.card_lv_comments);
        // Tapping row 0 of the post's comment list opens a dialog, and that dialog's delete entry
        // is then tapped.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_comment_del).performClick();
        // Deletion is confirmed by the success toast, after which the store's comment list is
        // empty.
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(list(post, "comments").isEmpty());
    }

    @Test
    public void aPostsDetailOpensFromTheAlbumAndTakesComments() throws Exception {
        int owner = user("13700000055", "小许");
        int friend = user("13700000056", "小郑");
        int groupid = album("公司相册", owner, friend);
        // Two photo URLs are given, so the post carries a picture list of two.
        Map<String, Object> post = server.store.addPost(groupid, owner, "年会", "http://127.0.0.1/c.jpg", "http://127.0.0.1/d.jpg");
        AlbumStatusActivity home = open(friend, groupid, "年会");

        // Tapping the post body, not the comment button, opens the detail screen.
        firstPost(home).findViewById(R.id.ll_status).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TimelineDetailActivity.class.getName(), next.getComponent().getClassName());
        TimelineDetailActivity detail = Robolectric.buildActivity(TimelineDetailActivity.class, next).setup().get();
        // Moves the clock 100 ms so the detail has bound its views before its texts are read.
        advance(100);
        assertTrue(shownTexts(detail).containsAll(Arrays.asList("小许", "年会")));

        EditText input = detail.findViewById(R.id.et_comment);
        shadowOf(detail).setCurrentFocus(input);
        input.setText("真热闹");
        // Sends the comment as the keyboard's send key would, instead of through a submit button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list(post, "comments").size() == 1);
        // The comment count shown on the detail becomes "1" once the store holds the comment.
        waitFor(() -> shownTexts(detail).contains("1"));
        assertEquals("真热闹", list(post, "comments").get(0).get("ccontent"));
    }

    @Test
    public void aPostsDetailOpensByItsEventId() throws Exception {
        int owner = user("13700000057", "小冯");
        int groupid = album("家乡相册", owner);
        Map<String, Object> post = server.store.addPost(groupid, owner, "老街", "http://127.0.0.1/e.jpg");
        logIn(owner);

        // The cast makes the boxed id from the map unbox to an `int` extra, so `putExtra(String,
        // int)` is called.
        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (Integer) post.get("eid"))).setup().get();
        waitFor(() -> shownTexts(detail).contains("老街"));
        assertTrue(shownTexts(detail).containsAll(Arrays.asList("家乡相册", "小冯")));

        // A post that is gone says so and closes.
        TimelineDetailNetWorkActivity gone = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", 999999)).setup().get();
        waitFor(gone::isFinishing);
        assertEquals("动态已删除", toast());
    }

    @Test
    public void aPostsDetailNamesWhoLikedItThoughTheirNicknamesHaveCornerBrackets() throws Exception {
        int owner = user("13700000065", "小金");
        Map<String, Object> post = server.store.addPost(album("合唱团相册", owner), owner, "演出", "http://127.0.0.1/i.jpg");
        // The like records carry nicknames wrapped in corner brackets, as the server may store
        // them.
        list(post, "like").add(Store.record("likeUserID", 4101, "unickname", "『阿星』", "upic", ""));
        list(post, "like").add(Store.record("likeUserID", 4102, "unickname", "『小月』", "upic", ""));
        logIn(owner);

        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (Integer) post.get("eid"))).setup().get();
        // The names are shown without their brackets, joined by a comma and followed by the
        // "liked" suffix.
        waitFor(() -> shownTexts(detail).contains("阿星,小月 已点赞"));
    }

    @Test
    public void enteringTheAlbumBeforeAPostsDetailHasLoadedWaitsForIt() throws Exception {
        int owner = user("13700000061", "小董");
        int groupid = album("老家相册", owner);
        Map<String, Object> post = server.store.addPost(groupid, owner, "门前的河", "http://127.0.0.1/g.jpg");
        logIn(owner);

        ActivityController<TimelineDetailNetWorkActivity> opening = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (Integer) post.get("eid"))).create();
        TimelineDetailNetWorkActivity detail = opening.get();
        // Tapped before the detail has come back: nothing happens yet.
        tap(detail.findViewById(R.id.top_enteralbum));
        // The early tap neither finishes the screen nor leads anywhere yet.
        assertFalse(detail.isFinishing());
        // The rest of the lifecycle is run, after which the detail loads and the same tap then
        // starts the album page.
        opening.start().resume().visible();
        waitFor(() -> shownTexts(detail).contains("门前的河"));
        tap(detail.findViewById(R.id.top_enteralbum));
        assertEquals(AlbumStatusActivity.class.getName(), nextStarted(detail));
    }

    @Test
    public void theCreatorPinsAPostOfAnotherMember() throws Exception {
        // The logged-in user is the album's creator, while the post belongs to the other member.
        int owner = user("13700000063", "小唐");
        int member = user("13700000064", "小许");
        int groupid = album("同学相册", owner, member);
        Map<String, Object> post = server.store.addPost(groupid, member, "操场", "http://127.0.0.1/h.jpg");
        logIn(owner);
        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (Integer) post.get("eid"))).setup().get();
        waitFor(() -> shownTexts(detail).contains("操场"));

        tap(detail.findViewById(R.id.ic_detailstatus_more));
        // `next` takes the menu screen that the detail's more button started.
        PopStatusMoreActivity more = next(detail, PopStatusMoreActivity.class);
        assertTrue(shownTexts(more).contains("置顶"));
        tap(more.findViewById(R.id.more_zhiding));
        // Pinning asks for confirmation in a dialog first; its OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(more::isFinishing);
        // The post's level becomes 1 once it is pinned; it is read as a string because its stored
        // type may vary.
        assertEquals("1", String.valueOf(post.get("elevel")));
    }

    @Test
    public void theCreatorPinsAPostAndDeletesOneOfItsPhotos() throws Exception {
        int owner = user("13700000058", "小罗");
        int groupid = album("旅游相册", owner);
        Map<String, Object> post = server.store.addPost(groupid, owner, "海边", "http://127.0.0.1/f.jpg", "http://127.0.0.1/g.jpg");
        AlbumStatusActivity home = open(owner, groupid, "海边");

        // The timeline row's more button opens the menu.
        firstPost(home).findViewById(R.id.ic_itemstatus_more).performClick();
        // The album page's receiver opens the menu.
        Intent[] started = new Intent[1];
        // The intent is started on the application, not on the album page, so it is polled from
        // the application's shadow. The one-element array lets the lambda hand the intent out.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(PopStatusMoreActivity.class.getName(), next.getComponent().getClassName());
        // `next` is kept so the menu can be opened a second time with the same intent.
        PopStatusMoreActivity more = Robolectric.buildActivity(PopStatusMoreActivity.class, next).setup().get();
        assertTrue(shownTexts(more).contains("置顶"));
        tap(more.findViewById(R.id.more_zhiding));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(more::isFinishing);
        assertEquals("1", String.valueOf(post.get("elevel")));

        // A fresh menu opened for the now-pinned post offers to unpin it instead.
        more = Robolectric.buildActivity(PopStatusMoreActivity.class, next).setup().get();
        assertTrue(shownTexts(more).contains("取消置顶"));
        // Moves the clock 400 ms before the delete entry is tapped.
        advance(400);
        tap(more.findViewById(R.id.more_delete));
        // The photo-delete picker is also started from the application context.
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumStatusDeleteSelectActivity.class.getName(), next.getComponent().getClassName());
        AlbumStatusDeleteSelectActivity delete = Robolectric.buildActivity(AlbumStatusDeleteSelectActivity.class, next).setup().get();
        assertTrue(shownTexts(delete).containsAll(Arrays.asList("相册删除", "立即删除")));

        // Nothing picked: refused on the spot.
        delete.findViewById(R.id.btn_done).performClick();
        // The "pick at least one photo" toast comes at once, with no server call.
        assertEquals("至少选择一张图片", toast());

        GridView grid = delete.findViewById(R.id.daoselect_gridView);
        // Moves the clock 100 ms so the grid has its cells before one is tapped.
        advance(100);
        // Picks the first of the post's two photos.
        grid.getChildAt(0).findViewById(R.id.iv_item_share_photo).performClick();
        delete.findViewById(R.id.btn_done).performClick();
        waitFor(delete::isFinishing);
        // The store removes the picked photo both from `picList` and from `url`, leaving only the
        // second address.
        assertEquals(1, list(post, "picList").size());
        assertEquals(List.of("http://127.0.0.1/g.jpg"), post.get("url"));
        // The current status kept in the singleton still has a picture list afterwards.
        assertFalse(YNSingleton.getInstance().getCurStatus().getPicList().isEmpty());
    }
}
