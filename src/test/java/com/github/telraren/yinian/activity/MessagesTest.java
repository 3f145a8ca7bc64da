/*
 * Exercises likes, comments, replies and the message centre between two registered users who share
 * an album. The helpers build state on the in-process server: user sets a nickname, album adds a
 * group record, and call posts a URL-encoded form to a route as another user's app would.
 * friendReacts combines these into a post with one like and three comments. Each test logs a user
 * in by setting the application's current id, opens screens with Robolectric, and checks both the
 * views and the server's store or request log. requestsTo counts requests by route, so a test can
 * wait for exactly one more.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import replacement.Store;

public class MessagesTest extends AppTestBase {

    /**
     * Registers the user, takes the userid from the reply's JSON by regex, and writes the nickname
     * straight into the store's record, which the screens later show.
     */
    private static int user(String phone, String nickname) throws Exception {
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /**
     * members[0] becomes gcreator, so at least one member must be given or the index fails. Both
     * lists are ArrayLists so they can grow, which the fixed-size list from Arrays.asList cannot.
     */
    private static void album(int groupid, String name, Integer... members) {
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
    }

    /** What another user does through the app's own routes: a form posted to the server. */
    private static String call(String route, String... pairs) throws Exception {
        // pairs alternates names and values. Each value is URL-encoded as UTF-8, and every pair
        // after the first is preceded by &, so ("a","x y","b","1") gives a=x+y&b=1. An odd count
        // throws at pairs[i + 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // With doOutput set, writing the body turns the request into a POST carrying the form.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/" + route).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    private static void logIn(int userid) {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
    }

    /** 小夏 posts in an album with 阿杰; 阿杰 likes it, comments on it and replies to 小夏's own comment. Returns the post. */
    private static Map<String, Object> friendReacts(int author, int friend, int groupid) throws Exception {
        // The steps run in order: the author's own comment, then the friend's like, a plain
        // comment, and a reply naming the author. The later tests rely on this, expecting two
        // received comments and one like for the author.
        album(groupid, "毕业旅行", author, friend);
        Map<String, Object> post = server.store.addPost(groupid, author, "海边的日落", server.fileUrl("sunset.jpg"));
        String eid = String.valueOf(post.get("eid"));
        call("yinian/SendComment1", "commentUserId", String.valueOf(author), "commentedUserId", "10", "eventId", eid, "content", "那天风很大");
        call("yinian/newBriefnessLike", "userid", String.valueOf(friend), "eid", eid, "type", "like");
        call("yinian/SendComment1", "commentUserId", String.valueOf(friend), "commentedUserId", "10", "eventId", eid, "content", "拍得真好");
        call("yinian/SendComment1", "commentUserId", String.valueOf(friend), "commentedUserId", String.valueOf(author), "eventId", eid, "content", "下次还去");
        return post;
    }

    /** The row of the post's comment list that shows the comment. */
    private static View commentRow(RecyclerView comments, String text) {
        // The first pass returns the row whose comment_content equals the text, skipping children
        // without ll_comment, such as the header.
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i).findViewById(R.id.ll_comment);
            if (row != null && text.equals(((TextView) row.findViewById(R.id.comment_content)).getText().toString())) {
                return row;
            }
        }
        // When nothing matches, a second pass records what each row shows, with "header" for rows
        // lacking ll_comment, so the failure names what was on screen.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i).findViewById(R.id.ll_comment);
            shown.add(row == null ? "header" : ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        }
        throw new AssertionError("no comment " + text + " in " + shown);
    }


    private static long requestsTo(String route) {
        // The count covers the whole request log, so callers take it before an action and wait for
        // it to grow.
        return server.requests.stream().filter(path -> path.endsWith(route)).count();
    }

    private static int imageRes(ImageView view) {
        // Gives the resource id the drawable was created from, so the badge's two states can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeCommentReplyAndDeleteFromThePostDetailChangeThePost() throws Exception {
        int author = user("13800000071", "小夏");
        int friend = user("13800000072", "阿杰");
        // The album is seeded directly, while the author's comment goes through the server route
        // so it is stored the way the app stores comments.
        album(701, "家庭相册", author, friend);
        Map<String, Object> post = server.store.addPost(701, author, "第一次露营", server.fileUrl("camp.jpg"));
        String eid = String.valueOf(post.get("eid"));
        call("yinian/SendComment1", "commentUserId", String.valueOf(author), "commentedUserId", "10", "eventId", eid, "content", "星星好多");

        logIn(friend);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the main screen has loaded the friend's user record, so the detail screen
        // acts as the friend.
        waitFor(() -> "阿杰".equals(((BaseApplication) RuntimeEnvironment.getApplication()).getCurUser().getUnickname()));
        // The post opens as the Find tab's feed opens it: by its id.
        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (int) post.get("eid"))).setup().get();
        waitFor(() -> shownTexts(detail).containsAll(Arrays.asList("家庭相册", "小夏", "第一次露营")));
        // The comment button jumps down to the comments.
        tap(detail.findViewById(R.id.timelinedetail_comment_top));
        waitFor(() -> shownTexts(detail).contains("星星好多"));

        // The like is checked in the store: the like list gains the friend's id and likeCnt
        // becomes 1.
        detail.findViewById(R.id.timelinedetail_comment_zan).performClick();
        waitFor(() -> ((List<?>) post.get("like")).size() == 1);
        assertEquals(friend, ((Map<?, ?>) ((List<?>) post.get("like")).get(0)).get("likeUserID"));
        assertEquals(1, post.get("likeCnt"));

        // Tapping 小夏's comment answers her: the comment names her as the one replied to.
        RecyclerView comments = detail.findViewById(R.id.rv_status_detail_list);
        commentRow(comments, "星星好多").performClick();
        EditText box = detail.findViewById(R.id.et_comment);
        assertEquals("//回复小夏:", box.getHint().toString());
        // The box is made the activity's current focus before the send action is fired through its
        // IME action.
        shadowOf(detail).setCurrentFocus(box);
        box.setText("我也想去");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ((List<?>) post.get("comments")).size() == 2);
        // The reply sits at index 0, ahead of the earlier comment, and its commentedUser carries
        // the author's id because the author's comment was tapped.
        Map<?, ?> reply = (Map<?, ?>) ((List<?>) post.get("comments")).get(0);
        assertEquals("我也想去", reply.get("ccontent"));
        assertEquals(author, ((Map<?, ?>) reply.get("commentedUser")).get("userid"));
        // Sent: the box empties and the reply heads the comments.
        waitFor(() -> box.getText().length() == 0);
        waitFor(() -> shownTexts(detail).contains("我也想去"));

        // A comment with a sensitive word is refused before it is sent.
        box.setText("来赌博吧");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The refusal shows as a toast containing 无法评论, and the store still holds 2 comments, so
        // nothing was saved.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("无法评论"));
        assertEquals(2, ((List<?>) post.get("comments")).size());

        // My own comment offers to delete it.
        advance(100);
        commentRow(comments, "我也想去").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_comment_del).performClick();
        waitFor(() -> ((List<?>) post.get("comments")).size() == 1);
        // Deleting brings both the list and commentCnt down to 1.
        assertEquals(1, post.get("commentCnt"));
        waitFor(() -> !shownTexts(detail).contains("我也想去"));
    }

    @Test
    public void messageCentreShowsWhatIsUnreadAndTheAlbumTabBadgeDropsOnceRead() throws Exception {
        int author = user("13800000073", "小夏");
        int friend = user("13800000074", "阿杰");
        // The friend's like, comment and reply in album 702 leave the author with unread comments,
        // likes and mentions.
        friendReacts(author, friend, 702);

        logIn(author);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView badge = main.findViewById(R.id.homealbum_ic_message);
        // The album tab's badge turns to menu_item_message_yes once the unread status has arrived.
        waitFor(() -> badge.getDrawable() != null && imageRes(badge) == R.drawable.menu_item_message_yes);

        tap(main.findViewById(R.id.title_message));
        assertEquals(MessageCenterActivity.class.getName(), nextStarted(main));
        // nextStarted only reports the started intent. The centre is then built separately, so its
        // lifecycle can be driven through the controller.
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        MessageCenterActivity centre = controller.get();
        waitFor(() -> centre.findViewById(R.id.ic_msg_comment_red).isShown());
        assertTrue(centre.findViewById(R.id.ic_msg_zan_red).isShown());
        assertTrue(centre.findViewById(R.id.ic_msg_aite_red).isShown());
        // Points notices have nothing unread, so only that red dot stays hidden.
        assertFalse(centre.findViewById(R.id.ic_msg_jifen_red).isShown());
        assertTrue(shownTexts(centre).containsAll(Arrays.asList("消息中心", "评论", "赞", "@我的", "积分通知")));

        // Read requests are counted before opening comments; exactly one more is expected
        // afterwards.
        long reads = requestsTo("msgCenter/readMsg");
        tap(centre.findViewById(R.id.msg_comment));
        assertEquals(MessageCommentActivity.class.getName(), nextStarted(centre));
        assertFalse(centre.findViewById(R.id.ic_msg_comment_red).isShown());
        waitFor(() -> requestsTo("msgCenter/readMsg") == reads + 1);
        // Leaving the centre asks the album tab to count again: likes and mentions are still unread.
        long counts = requestsTo("msgCenter/getAllMsgStatus");
        // Pausing the centre brings one more getAllMsgStatus request. Likes and mentions are still
        // unread, so after 500 ms the badge is unchanged.
        controller.pause();
        waitFor(() -> requestsTo("msgCenter/getAllMsgStatus") == counts + 1);
        advance(500);
        assertEquals(R.drawable.menu_item_message_yes, imageRes(badge));

        controller.resume();
        tap(centre.findViewById(R.id.msg_zan));
        tap(centre.findViewById(R.id.msg_aite));
        // Opening comments, likes and mentions makes three read requests in all; destroying the
        // centre then lets the badge turn to menu_item_message_no.
        waitFor(() -> requestsTo("msgCenter/readMsg") == reads + 3);
        controller.pause().stop().destroy();
        waitFor(() -> imageRes(badge) == R.drawable.menu_item_message_no);
    }

    @Test
    public void receivedCommentsLikesAndMentionsOpenTheirPost() throws Exception {
        int author = user("13800000075", "小夏");
        int friend = user("13800000076", "阿杰");
        Map<String, Object> post = friendReacts(author, friend, 703);
        logIn(author);

        MessageCommentActivity commentsReceived = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        waitFor(() -> shownTexts(commentsReceived).containsAll(Arrays.asList("评论消息", "阿杰", "下次还去", "拍得真好")));
        // The author's own comment is not listed as a message to her, which leaves the two rows
        // counted next.
        assertFalse(shownTexts(commentsReceived).contains("那天风很大"));
        RecyclerView list = commentsReceived.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row starts TimelineDetailNetWorkActivity. That very intent builds the detail
        // screen, so the post id arrives as the list sends it.
        list.getChildAt(0).findViewById(R.id.ll_view).performClick();
        Intent opened = shadowOf(commentsReceived).getNextStartedActivity();
        assertEquals(TimelineDetailNetWorkActivity.class.getName(), opened.getComponent().getClassName());
        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class, opened).setup().get();
        waitFor(() -> shownTexts(detail).containsAll(Arrays.asList("毕业旅行", "海边的日落")));
        tap(detail.findViewById(R.id.timelinedetail_comment_top));
        // The comment section shows the like and the reply with both names.
        waitFor(() -> shownTexts(detail).containsAll(Arrays.asList("阿杰 已点赞", "阿杰回复小夏:", "下次还去")));

        MessageZanActivity likes = Robolectric.buildActivity(MessageZanActivity.class).setup().get();
        waitFor(() -> shownTexts(likes).containsAll(Arrays.asList("点赞消息", "阿杰", "赞了你的动态")));
        RecyclerView likeList = likes.findViewById(R.id.rv_list);
        assertEquals(1, likeList.getAdapter().getItemCount());
        likeList.getChildAt(0).findViewById(R.id.ll_view).performClick();
        // Each row starts an intent whose int extra eid equals the post's id.
        assertEquals(post.get("eid"), shadowOf(likes).getNextStartedActivity().getIntExtra("eid", 0));

        MessageAiteActivity mentions = Robolectric.buildActivity(MessageAiteActivity.class).setup().get();
        waitFor(() -> shownTexts(mentions).containsAll(Arrays.asList("谁@了我", "阿杰", "在动态中@了你")));
        ((RecyclerView) mentions.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.ll_view).performClick();
        assertEquals(post.get("eid"), shadowOf(mentions).getNextStartedActivity().getIntExtra("eid", 0));

        // 阿杰 himself received nothing.
        logIn(friend);
        // The friend only sent messages, so logged in as the friend the comment list shows its
        // empty text.
        MessageCommentActivity none = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
        waitFor(() -> shownTexts(none).contains("暂无数据"));
    }

    @Test
    public void aDeletedPostSaysSoAndCloses() throws Exception {
        int author = user("13800000077", "小夏");
        album(704, "旧相册", author);
        Map<String, Object> post = server.store.addPost(704, author, "会被删掉", server.fileUrl("old.jpg"));
        // The post is removed from the store right after it is created, so its id matches nothing.
        // The screen shows 动态已删除 and finishes.
        server.store.events.remove(post);
        logIn(author);
        TimelineDetailNetWorkActivity detail = Robolectric.buildActivity(TimelineDetailNetWorkActivity.class,
                new Intent().putExtra("eid", (int) post.get("eid"))).setup().get();
        waitFor(detail::isFinishing);
        assertEquals("动态已删除", ShadowToast.getTextOfLatestToast());
    }
}
