/*
 * Drives the message page end to end against the in-process test server. Each test seeds users,
 * albums, posts and messages into server.store and OldMessageRoutes, then opens FragmentMessage
 * inside a fresh MainActivity through messages. It clicks rows that row and holds find by walking
 * the view tree. The host controller is kept in a field so that leave can close it after each
 * test; the test that closes it itself sets it to null first. Waits go through shown, which moves
 * the clock on between checks, or through waitFor directly when nothing has to redraw.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.fragment.FragmentMessage;
import com.github.telraren.yinian.service.MsgService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.OldMessageRoutes;
import replacement.Store;

/** The oldest message screens: FragmentMessage, whose host is MainActivity (it reports unread counts to it). */
public class OldMessagesTest extends AppTestBase {

    /**
     * Casts the Robolectric application to BaseApplication so the tests can set and read the app's
     * current user, group list and unread counts.
     */
    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the new user's numeric id, cut out of register's response text by a regex that keeps
     * only the digits after "userid":, so a body such as {"userid":42,...} gives 42. If the body
     * had no such field, replaceAll would leave it whole and parseInt would throw
     * NumberFormatException. The nickname is written straight into the store's user record, not
     * through the app.
     */
    private static int user(String phone, String nickname) throws Exception {
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /**
     * Adds an album to the server store and returns that same map, so a test can later read the
     * members list as the server changes it. members[0] becomes gcreator, so at least one member
     * must be passed or the call throws ArrayIndexOutOfBoundsException. The members go into a new
     * ArrayList because the list from Arrays.asList is fixed-size and cannot grow when a user
     * joins.
     */
    private static Map<String, Object> album(String name, Integer... members) {
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "gtime", Store.now(), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }

    /**
     * Controller of the MainActivity opened by messages. It is null until then, and null again
     * once a test has destroyed the host itself, so leave skips it.
     */
    private ActivityController<MainActivity> host;

    /** The user leaves the page: its host closes (the page's controller keeps its pages until then). */
    @After
    public void leave() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    /** The message page of a logged-in user, in its host MainActivity. */
    private MainActivity messages(int userid) {
        // Set before the activity is built so that the page starts as this user.
        app().setCurID(userid);
        // Android binds the page's MsgService for it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MsgService.class),
                Robolectric.setupService(MsgService.class).onBind(null));
        // setup takes the activity through create, start and resume before the fragment is added
        // to it.
        host = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        MainActivity main = host.get();
        // commitNow attaches the fragment synchronously, so its views exist when messages returns
        // instead of after a later pass of the main looper.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new FragmentMessage()).commitNow();
        return main;
    }

    /** Waits for what the screen shows: the list redraws on the next frames, so the clock moves on as it waits. */
    private static void shown(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first advances the clock by 50, so posted redraws and delayed work run
            // between checks.
            advance(50);
            return condition.getAsBoolean();
        });
    }

    /** The shown view with the id that holds the text. */
    private static View row(View view, int id, String text) {
        // A hidden view and everything under it are skipped, so a row that is still in the tree
        // but hidden, or sits under a hidden tab, is never matched.
        if (!view.isShown()) {
            return null;
        }
        // A view matches when it has the id and some TextView at any depth under it shows exactly
        // the text. The search is depth-first in child order, so of two equal rows the earlier one
        // is returned.
        if (view.getId() == id && holds(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the view is a TextView whose whole text equals the given one, or a ViewGroup
     * holding such a TextView at any depth. Unlike row, it does not look at visibility.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seeds one comment message, two invitations and one notice for the user. Accepting an
     * invitation must add the user to that album on the server and to the app's group list, and
     * refusing must leave the album's members as they were. Both choices must remove the
     * invitation from the server's messages. The comment then opens its post, which the user
     * deletes, and the notice shows on the notification tab.
     */
    @Test
    public void aMessageIsReadItsPostDeletedAndInvitationsAcceptedOrRefused() throws Exception {
        int me = user("13800001321", "阿青");
        int friend = user("13800001322", "阿松");
        Map<String, Object> ours = album("我们的相册", me, friend);
        Map<String, Object> party = album("聚会相册", friend);
        Map<String, Object> trip = album("旅行相册", friend);
        // The post is the test user's own, which is why the image browser later shows its delete
        // button.
        Map<String, Object> post = server.store.addPost((Integer) ours.get("groupid"), me, "山顶日出", server.fileUrl("sunrise.png"));
        // A type 0 message points at its post through meid, the post's eid as a string.
        OldMessageRoutes.MESSAGES.add(Store.record("type", 0, "to", me, "mid", server.store.nextId(), "mcontent", "阿松评论了你：好美",
                "mtime", Store.now(), "meid", String.valueOf(post.get("eid")), "efirstpic", server.fileUrl("sunrise.png"), "unickname", "阿松", "upic", ""));
        // Type 1 entries are invitations, and iggroupid names the album to join.
        OldMessageRoutes.MESSAGES.add(Store.record("type", 1, "to", me, "igid", server.store.nextId(), "igcontent", "邀请你加入聚会相册",
                "igtime", Store.now(), "iggroupid", String.valueOf(party.get("groupid")), "unickname", "阿松", "upic", ""));
        OldMessageRoutes.MESSAGES.add(Store.record("type", 1, "to", me, "igid", server.store.nextId(), "igcontent", "邀请你加入旅行相册",
                "igtime", Store.now(), "iggroupid", String.valueOf(trip.get("groupid")), "unickname", "阿松", "upic", ""));
        OldMessageRoutes.NOTICES.add(Store.record("to", me, "nid", server.store.nextId(), "ncontent", "欢迎使用忆年", "ntime", Store.now(),
                "unickname", "忆年", "upic", ""));

        MainActivity main = messages(me);
        // Waits until all three message rows have been drawn before any of them is clicked.
        shown(() -> shownTexts(main).containsAll(Arrays.asList("阿松评论了你：好美", "邀请你加入聚会相册", "邀请你加入旅行相册")));

        // Accept one invitation, refuse the other.
        row(main.getWindow().getDecorView(), R.id.ll_msg_invate_item, "邀请你加入聚会相册").findViewById(R.id.msg_invate_yes).performClick();
        // Waiting for the row to disappear means the server has answered and the list has redrawn
        // before the members are checked.
        shown(() -> !shownTexts(main).contains("邀请你加入聚会相册"));
        // party is the same map the server store holds, so the server's change to its members list
        // is visible here.
        assertTrue(((List<?>) party.get("members")).contains(me));
        assertTrue(app().getGroupItems().stream().anyMatch(g -> g.getGname().equals("聚会相册")));
        row(main.getWindow().getDecorView(), R.id.ll_msg_invate_item, "邀请你加入旅行相册").findViewById(R.id.msg_invate_no).performClick();
        shown(() -> !shownTexts(main).contains("邀请你加入旅行相册"));
        assertFalse(((List<?>) trip.get("members")).contains(me));
        // Both invitations, the accepted one and the refused one, must be gone from the server's
        // message list.
        assertTrue(OldMessageRoutes.MESSAGES.stream().noneMatch(m -> m.get("to").equals(me) && m.get("type").equals(1)));

        // Read the message: its post opens in the image browser, where its publisher deletes it.
        row(main.getWindow().getDecorView(), R.id.ll_msg_news_item, "阿松评论了你：好美").performClick();
        // peekNextStartedActivity leaves the intent in place, so next can still take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BrowseImgsActivity browse = next(main, BrowseImgsActivity.class);
        assertTrue(shownTexts(browse).contains("山顶日出"));
        assertEquals(View.VISIBLE, browse.findViewById(R.id.btn_delete_status).getVisibility());
        browse.findViewById(R.id.btn_delete_status).performClick();
        // The delete first asks for confirmation, and clicking the positive button of the latest
        // dialog gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The browser finishing marks the delete as done, after which the post must be gone from
        // the server's events.
        waitFor(browse::isFinishing);
        assertNull(Store.find(server.store.events, "eid", post.get("eid")));

        // The notification tab.
        tap(main.findViewById(R.id.rb_notice));
        shown(() -> shownTexts(main).contains("欢迎使用忆年"));
        // The pages name the test host 203.0.113.1; app.server sent their requests here instead.
        assertTrue(server.requests.containsAll(Arrays.asList("/YinianProject/yinian/ShowMessageList", "/YinianProject/yinian/EnterGroup",
                "/YinianProject/yinian/DeleteMessage", "/YinianProject/yinian/ShowSingleEvent", "/YinianProject/yinian/DeleteEvent",
                "/YinianProject/yinian/ShowNotificationList")));
    }

    /**
     * Sets an unread comment count and opens the page, then destroys the host as soon as
     * ShowMessageList has been requested. The check is that the app's comment count still reaches
     * zero and nothing crashes while the late answer is handled.
     */
    @Test
    public void leavingTheMessagesBeforeTheyHaveLoadedDoesNotCrash() throws Exception {
        int me = user("13800001327", "阿梅");
        app().getYnCount().setComment(1);
        // Only requests after this index are searched, so the ones already recorded by register do
        // not count.
        int asked = server.requests.size();
        messages(me);
        // The user goes back as soon as the page has asked for its messages; the answer comes after it has closed.
        while (!server.requests.subList(asked, server.requests.size()).contains("/YinianProject/yinian/ShowMessageList")) {
            // Runs main-looper tasks one at a time, so the loop stops as soon as the request has
            // been seen instead of running the work that follows it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        host.pause().stop().destroy();
        // Cleared so leave does not destroy the host a second time.
        host = null;
        waitFor(() -> app().getYnCount().getComment() == 0);
    }

    /**
     * Gives the user two messages: one about the other member's post, which exists, and one whose
     * meid the page must report as deleted. Clicking the second must show the deleted toast and
     * open nothing. The first opens in the browser without the delete button, and its report names
     * both the post and its publisher.
     */
    @Test
    public void aDeletedPostIsReportedAsDeletedAndAnotherUsersPostCanOnlyBeReported() throws Exception {
        int me = user("13800001323", "阿桃");
        int friend = user("13800001324", "阿李");
        Map<String, Object> ours = album("同学相册", me, friend);
        Map<String, Object> kept = server.store.addPost((Integer) ours.get("groupid"), friend, "毕业照", server.fileUrl("class.png"));
        OldMessageRoutes.MESSAGES.add(Store.record("type", 0, "to", me, "mid", server.store.nextId(), "mcontent", "阿李提到了你",
                "mtime", Store.now(), "meid", String.valueOf(kept.get("eid")), "efirstpic", "", "unickname", "阿李", "upic", ""));
        OldMessageRoutes.MESSAGES.add(Store.record("type", 0, "to", me, "mid", server.store.nextId(), "mcontent", "阿李评论了你的旧照片",
                "mtime", Store.now(), "meid", "999999", "efirstpic", "", "unickname", "阿李", "upic", ""));

        MainActivity main = messages(me);
        shown(() -> shownTexts(main).contains("阿李评论了你的旧照片"));
        row(main.getWindow().getDecorView(), R.id.ll_msg_news_item, "阿李评论了你的旧照片").performClick();
        waitFor(() -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null when nothing was started, so the deleted post opened
        // no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(main.getWindow().getDecorView(), R.id.ll_msg_news_item, "阿李提到了你").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BrowseImgsActivity browse = next(main, BrowseImgsActivity.class);
        // The button is GONE, not only invisible, because the user is not the post's publisher.
        assertEquals(View.GONE, browse.findViewById(R.id.btn_delete_status).getVisibility());
        browse.findViewById(R.id.btn_submit_report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report record holds the post's eid and the publisher's user id, both as strings.
        assertTrue(OldMessageRoutes.REPORTS.stream().anyMatch(r -> r.get("eventId").equals(String.valueOf(kept.get("eid")))
                && r.get("eduserid").equals(String.valueOf(friend))));
    }

    /**
     * Opens another member's post from its message, then taps the post's text area in the browser;
     * only the class name of the next started intent is compared.
     */
    @Test
    public void thePostsTextInTheImageBrowserOpensItsComments() throws Exception {
        int me = user("13800001325", "阿柳");
        int friend = user("13800001326", "阿杨");
        Map<String, Object> ours = album("郊游相册", me, friend);
        Map<String, Object> post = server.store.addPost((Integer) ours.get("groupid"), friend, "湖边野餐", server.fileUrl("lake.png"));
        OldMessageRoutes.MESSAGES.add(Store.record("type", 0, "to", me, "mid", server.store.nextId(), "mcontent", "阿杨评论了你",
                "mtime", Store.now(), "meid", String.valueOf(post.get("eid")), "efirstpic", "", "unickname", "阿杨", "upic", ""));

        MainActivity main = messages(me);
        shown(() -> shownTexts(main).contains("阿杨评论了你"));
        row(main.getWindow().getDecorView(), R.id.ll_msg_news_item, "阿杨评论了你").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BrowseImgsActivity browse = next(main, BrowseImgsActivity.class);
        tap(browse.findViewById(R.id.ll_content_show));
        assertEquals(ShowCommentActivity.class.getName(), nextStarted(browse));
    }
}
