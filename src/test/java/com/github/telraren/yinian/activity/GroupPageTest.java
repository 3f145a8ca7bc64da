/*
 * Tests the group page and the Me page against the fake server by checking what they display.
 * Helpers make users and albums in the server store and open the group page for a group set as the
 * app's current group. Another helper reads back every visible text in a view tree, and shown
 * polls those texts while moving the clock. Each test records the activity it opens in host, and
 * leave closes that activity after the test.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.fragment.FragmentCamera;
import com.github.telraren.yinian.fragment.FragmentUser;
import com.github.telraren.yinian.service.CameraService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

/** The oldest group page (GroupInfoActivity: the group's posts and its members) and the old Me page (FragmentUser, in its host MainActivity). */
public class GroupPageTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static int user(String phone, String nickname) throws Exception {
        // Registers the account, then sets its nickname directly in the server store, where the
        // screens read it.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /**
     * The first member is the creator, so at least one member must be given or members[0] throws.
     * The members are copied into a mutable ArrayList so the server can add and remove them later;
     * gpic is empty and gtype is 0.
     */
    private static Map<String, Object> album(String name, Integer... members) {
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "gtime", Store.now(), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }

    /** Waits for what the screen shows: the list redraws on the next frames, so the clock moves on as it waits. */
    private static void shown(java.util.function.BooleanSupplier condition) {
        // Each poll moves the clock 50 ms before checking, so the condition sees the state after
        // those frames.
        waitFor(() -> {
            advance(50);
            return condition.getAsBoolean();
        });
    }

    /** The texts shown inside the view (a page of the group page). */
    private static List<String> texts(View view) {
        // Depth-first: a view's own text comes before its children's, and children come in their
        // order.
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so hidden rows and pages
        // add nothing. Buttons and other TextView subclasses count too.
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A finger drags the list down from its top, as far as the refresh needs, and lets go. */
    private static void pullDown(View list) {
        // All events share this down time, and their event times grow with the finger's position,
        // so the drag reads as about 300 px over half a second.
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger lands at y = 100, halfway across the list's width.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        // Moves through y = 120, 160, ... 400: eight steps of 40 px.
        for (int y = 120; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at y = 400 ends the drag, which releases the pull.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 400, 0));
    }

    /**
     * The activity a test opened through this field, closed by leave; it stays null when a test
     * sets none.
     */
    private ActivityController<?> host;

    /** The user leaves the page: its host closes (the page's controller keeps its pages until then). */
    @After
    public void leave() {
        // A test that opened no host leaves this null, and then nothing is closed.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    /** The group page of the group, as the current group (the page reads it from the application). */
    private GroupInfoActivity groupPage(int me, Map<String, Object> album) {
        // The user id and the current group must both be set before setup, because the page reads
        // them from the application as it is created.
        app().setCurID(me);
        YNGroup group = new YNGroup();
        // YNGroup holds the group id as a string, while the store holds it as an integer.
        group.setGroupid(String.valueOf(album.get("groupid")));
        group.setGname((String) album.get("gname"));
        app().setCurGroup(group);
        ActivityController<GroupInfoActivity> page = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(app(), GroupInfoActivity.class)).setup();
        // Kept so that leave closes the page after the test.
        host = page;
        return page.get();
    }

    @Test
    public void theGroupPageShowsThePostsNewOnesOnAPullAndTheMembers() throws Exception {
        int me = user("13800001401", "小林");
        int friend = user("13800001402", "阿芳");
        Map<String, Object> album = album("毕业旅行", me, friend);
        // One post goes in this album, and one by the same friend in another album of hers, which
        // her posts page below must leave out.
        server.store.addPost((Integer) album.get("groupid"), friend, "海边的日落", server.fileUrl("sunset.jpg"));
        server.store.addPost((Integer) album("她的相册", friend).get("groupid"), friend, "别处的照片", server.fileUrl("else.jpg"));
        GroupInfoActivity info = groupPage(me, album);
        ViewPager pager = info.findViewById(R.id.vp_group_pager);
        // Page 0 of the pager is the posts list.
        View posts = pager.getChildAt(0);
        shown(() -> texts(posts).contains("海边的日落"));
        // The post's author name is shown with it.
        assertTrue(texts(posts).contains("阿芳"));
        // shownTexts covers the whole screen, which includes the album name.
        assertTrue(shownTexts(info).contains("毕业旅行"));

        // A friend posts; pulling the list down fetches what is newer (yinian/EventRefresh) to its top.
        server.store.addPost((Integer) album.get("groupid"), friend, "第二天的日出", server.fileUrl("sunrise.jpg"));
        // The new post exists only in the store; it reaches the list only after the pull starts a
        // refresh.
        pullDown(posts.findViewById(R.id.page_tab_listview));
        shown(() -> texts(posts).contains("第二天的日出"));
        assertTrue(server.requests.contains("/YinianProject/yinian/EventRefresh"));

        // The members tab shows everyone in the group (yinian/ShowGroupMember).
        tap(info.findViewById(R.id.rb_group_users));
        // Tapping the members tab switches the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        View members = pager.getChildAt(1);
        // Both the creator and the friend appear, by their nicknames.
        shown(() -> texts(members).containsAll(Arrays.asList("小林", "阿芳")));

        // A member's name opens that member's posts in this group.
        tap(withText(members, "阿芳"));
        // The tap only queues the start, so the activity is then built from that intent by hand.
        Intent opened = shadowOf(info).getNextStartedActivity();
        assertEquals(UserStatusActivity.class.getName(), opened.getComponent().getClassName());
        UserStatusActivity hers = Robolectric.buildActivity(UserStatusActivity.class, opened).setup().get();
        // Her newest post in this group; she has two photos here (the third is in her other album).
        shown(() -> shownTexts(hers).containsAll(Arrays.asList("第二天的日出", "当前相册已传照片2张")));
        // The post from her other album is left out.
        assertFalse(shownTexts(hers).contains("别处的照片"));
    }


    @Test
    public void aGroupGoneFromTheServerShowsNoPostsAndSaysSoForTheMembers() throws Exception {
        int me = user("13800001403", "小周");
        Map<String, Object> album = album("旧相册", me);
        // The album is removed before the page opens, so the server no longer knows the group id
        // the page asks about.
        server.store.albums.remove(album);
        GroupInfoActivity info = groupPage(me, album);
        shown(() -> "相册不存在".equals(ShadowToast.getTextOfLatestToast()));
        ViewPager pager = info.findViewById(R.id.vp_group_pager);
        // The posts list still holds exactly one row, though no post was loaded.
        assertEquals(1, ((android.widget.ListView) pager.getChildAt(0).findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void theMePageShowsTheUsersOwnPosts() throws Exception {
        int me = user("13800001404", "小陈");
        int friend = user("13800001405", "老王");
        Map<String, Object> album = album("家", me, friend);
        server.store.addPost((Integer) album.get("groupid"), me, "我的第一张", server.fileUrl("first.jpg"));
        server.store.addPost((Integer) album.get("groupid"), friend, "不是我的", server.fileUrl("other.jpg"));
        // The Me page reads the current user from the application, so the id and the user must be
        // set before the fragment is added.
        app().setCurID(me);
        YNUser self = new YNUser();
        self.setUserid(me);
        self.setUnickname("小陈");
        app().setCurUser(self);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        host = main;
        // commitNow attaches the fragment at once, before the wait below.
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.main_content, new FragmentUser()).commitNow();
        shown(() -> shownTexts(main.get()).contains("我的第一张"));
        assertTrue(shownTexts(main.get()).contains("小陈"));
        // The friend's post in the same album is left out.
        assertFalse(shownTexts(main.get()).contains("不是我的"));
    }

    @Test
    public void theGroupListOpensAGroupsPage() throws Exception {
        int me = user("13800001406", "小吴");
        Map<String, Object> album = album("同学会", me);
        server.store.addPost((Integer) album.get("groupid"), me, "合影", server.fileUrl("class.jpg"));
        app().setCurID(me);
        // The groups the app holds (its log-in loads them); the list page gets them from its CameraService.
        YNGroup group = new YNGroup();
        group.setGroupid(String.valueOf(album.get("groupid")));
        group.setGname("同学会");
        // Cleared first so the list holds only this group.
        app().getGroupItems().clear();
        app().getGroupItems().add(group);
        // Routes bindService for CameraService to the binder of a real service instance, so the
        // list page connects to it.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CameraService.class),
                Robolectric.setupService(CameraService.class).onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        host = main;
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.main_content, new FragmentCamera()).commitNow();
        shown(() -> shownTexts(main.get()).contains("同学会"));
        // Drains the started-activity queue, so the check below sees only what the invite click
        // starts.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the host started on its own
        }

        // The invite button starts the invite chooser and sets this group as the current group id.
        main.get().findViewById(R.id.btn_camera_list_invite).performClick();
        assertEquals(InviteChooseActivity.class.getName(), nextStarted(main.get()));
        assertEquals(album.get("groupid"), app().getCurGid());
        // The group's image opens its group page. That page is built and closed here, because host
        // already holds the main screen.
        main.get().findViewById(R.id.iv_camera_list_img).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<GroupInfoActivity> page = Robolectric.buildActivity(GroupInfoActivity.class, opened).setup();
        shown(() -> shownTexts(page.get()).contains("合影"));
        page.pause().stop().destroy();
    }

    @Test
    public void theMePageOfAUserTheServerDoesNotKnowSaysSo() throws Exception {
        // An id the server never issued, with an empty user, so the server's reply makes the Me
        // page show its error toast.
        app().setCurID(999999);
        app().setCurUser(new YNUser());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        host = main;
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.main_content, new FragmentUser()).commitNow();
        shown(() -> "哎呀，系统迷糊了 哦多克~~~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
