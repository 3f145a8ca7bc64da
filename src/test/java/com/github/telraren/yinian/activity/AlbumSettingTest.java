/*
 * Exercises the album settings screen as a logged-in user reaches it, through the home list, the
 * album home and its settings button, with the fake server's store as the record of what changed.
 * Albums go straight into the store through addAlbum, each user comes from a real registration,
 * and openSettings sets the current user before building the home activity. The tests cover
 * renaming with its word check and creator-only rule, dissolving versus leaving, and the help
 * screen. They also cover removing members from the member list's pop-up and a member list whose
 * request fails.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.pop.PopMemberItemMore;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

/** Conscrypt off: the settings screen makes Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlbumSettingTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static int account(String phone) throws Exception {
        // Takes the digits after "userid": in the registration reply, e.g. 42 from a reply holding
        // "userid":42.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    /**
     * The creator is always the first member and is also written as gcreator in string form; e.g.
     * addAlbum(n, 5, 6, 7) stores members [5, 6, 7], the order later equality checks compare
     * against.
     */
    private static Map<String, Object> addAlbum(String name, int creator, Integer... others) {
        List<Integer> members = new ArrayList<>(Arrays.asList(creator));
        members.addAll(Arrays.asList(others));
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "4",
                "groupNewType", 2, "gcreator", String.valueOf(creator), "gtime", Store.now(), "gOrigin", 0, "gAuthority", 0, "members", members,
                "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }


    /** Logs the user in, opens the album from the home list and its settings from the album's home. */
    private static AlbumSettingActivity openSettings(int userid, String name, MainActivity[] main) throws Exception {
        // The current user is set before MainActivity is built, so the home list is built for this
        // user.
        app().setCurID(userid);
        // main is a one-element array so the caller also gets the home activity back, to check its
        // list after a settings change.
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity home = main[0];
        waitFor(() -> shownTexts(home).contains(name));
        RecyclerView list = home.findViewById(R.id.rv_home_list_album);
        // Only rows currently laid out as children are searched, so the album must be among the
        // rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) {
                list.getChildAt(i).findViewById(R.id.cardView).performClick();
            }
        }
        AlbumStatusActivity albumHome = next(home, AlbumStatusActivity.class);
        TextView header = albumHome.findViewById(R.id.album_name);
        // startsWith because the header text can carry more after the name.
        waitFor(() -> header.getText().toString().startsWith(name));
        tap(albumHome.findViewById(R.id.iv_albumstatus_setting));
        return next(albumHome, AlbumSettingActivity.class);
    }


    private static void confirm() {
        // Presses OK on whichever dialog opened last; callers tap the control that opens the
        // confirm dialog just before.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void theCreatorRenamesTheAlbumButNotWithASensitiveWord() throws Exception {
        int me = account("13800000601");
        Map<String, Object> album = addAlbum("旅行相册", me);
        MainActivity[] main = new MainActivity[1];
        AlbumSettingActivity settings = openSettings(me, "旅行相册", main);

        tap(settings.findViewById(R.id.rl_manage_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pp_edit)).setText("赌博相册");
        confirm();
        // The rejected rename is reported in a toast naming the blocked word, and the stored name
        // stays unchanged.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("赌博"));
        assertEquals("旅行相册", album.get("gname"));

        tap(settings.findViewById(R.id.rl_manage_name));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pp_edit)).setText("毕业旅行");
        confirm();
        waitFor(() -> "毕业旅行".equals(album.get("gname")));
        waitFor(() -> shownTexts(settings).contains("毕业旅行"));
        // The accepted name must reach the store, the open settings screen and the home list,
        // where the old name must be gone.
        waitFor(() -> shownTexts(main[0]).contains("毕业旅行") && !shownTexts(main[0]).contains("旅行相册"));
    }

    @Test
    public void onlyTheCreatorMayRename() throws Exception {
        int owner = account("13800000602");
        int me = account("13800000603");
        Map<String, Object> album = addAlbum("同学相册", owner, me);
        AlbumSettingActivity settings = openSettings(me, "同学相册", new MainActivity[1]);

        tap(settings.findViewById(R.id.rl_manage_name));
        // A member sees the creator-only notice and the stored name is untouched.
        assertTrue(shownTexts(settings).contains("只有创建者才能修改"));
        assertEquals("同学相册", album.get("gname"));
    }

    @Test
    public void theCreatorDeletesTheAlbum() throws Exception {
        int me = account("13800000604");
        Map<String, Object> album = addAlbum("家庭相册", me);
        MainActivity[] main = new MainActivity[1];
        AlbumSettingActivity settings = openSettings(me, "家庭相册", main);
        // The creator's exit row is labelled to dissolve the album; a member's row, in the next
        // test, says leave.
        assertTrue(shownTexts(settings).contains("解散相册"));

        tap(settings.findViewById(R.id.rl_manage_exit));
        confirm();
        waitFor(settings::isFinishing);
        // Dissolving removes the whole album record from the store, not just the creator's
        // membership.
        assertNull(Store.find(server.store.albums, "groupid", album.get("groupid")));
        waitFor(() -> !shownTexts(main[0]).contains("家庭相册"));
    }

    @Test
    public void aMemberLeavesTheAlbum() throws Exception {
        int owner = account("13800000605");
        int me = account("13800000606");
        Map<String, Object> album = addAlbum("公司相册", owner, me);
        MainActivity[] main = new MainActivity[1];
        AlbumSettingActivity settings = openSettings(me, "公司相册", main);
        assertTrue(shownTexts(settings).contains("退出相册"));

        tap(settings.findViewById(R.id.rl_manage_exit));
        confirm();
        waitFor(settings::isFinishing);
        // Leaving takes only this user out; the owner stays as the sole member.
        assertEquals(Arrays.asList(owner), album.get("members"));
        waitFor(() -> !shownTexts(main[0]).contains("公司相册"));
    }

    @Test
    public void theServiceScreenShowsItsQuestionsAndAnswers() throws Exception {
        int me = account("13800000607");
        addAlbum("客服相册", me);
        AlbumSettingActivity settings = openSettings(me, "客服相册", new MainActivity[1]);
        tap(settings.findViewById(R.id.rl_manage_kefu));
        AlbumkefuActivity kefu = next(settings, AlbumkefuActivity.class);

        assertTrue(shownTexts(kefu).contains("相册客服"));
        assertTrue(shownTexts(kefu).contains("2. 怎样修改相册名称？"));
        // Each answer starts collapsed and its body shows only after its question row is tapped.
        assertFalse(kefu.findViewById(R.id.answer2_context).isShown());
        tap(kefu.findViewById(R.id.answer2));
        assertTrue(kefu.findViewById(R.id.answer2_context).isShown());
    }

    private static int named(String phone, String nickname) throws Exception {
        int userid = account(phone);
        // Sets the nickname directly in the server's user record, which the member list then
        // shows.
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /** Opens the member list from the album's settings and taps the member's row. */
    private static PopMemberItemMore tapMember(AlbumMemberActivity members, String nickname) throws Exception {
        RecyclerView list = members.findViewById(R.id.rv_members);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), nickname) != null) {
                list.getChildAt(i).findViewById(R.id.ll_item_album_member).performClick();
            }
        }
        // The pop-up is a private field of the member screen, read by reflection; if that field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field pop = AlbumMemberActivity.class.getDeclaredField("popMemberItemMore");
        pop.setAccessible(true);
        PopMemberItemMore more = (PopMemberItemMore) pop.get(members);
        // The click may show the pop-up later, so the helper waits for it before handing it back.
        waitFor(more::isShowing);
        return more;
    }

    @Test
    public void theCreatorRemovesAMember() throws Exception {
        int me = named("13800000611", "老王");
        int li = named("13800000612", "小李");
        int zhang = named("13800000613", "小张");
        Map<String, Object> album = addAlbum("同事相册", me, li, zhang);
        AlbumSettingActivity settings = openSettings(me, "同事相册", new MainActivity[1]);
        tap(settings.findViewById(R.id.rl_manage_member));
        AlbumMemberActivity members = next(settings, AlbumMemberActivity.class);
        waitFor(() -> shownTexts(members).containsAll(Arrays.asList("老王", "小李", "小张")));

        PopMemberItemMore more = tapMember(members, "小李");
        // The delete button's label names the member tapped.
        assertEquals("踢出小李该成员", more.btn_set_delete.getText().toString());
        more.btn_set_delete.performClick();
        waitFor(() -> !((List<?>) album.get("members")).contains(li));
        // Removal keeps the order of the remaining members.
        assertEquals(Arrays.asList(me, zhang), album.get("members"));
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberCannotRemoveOthers() throws Exception {
        int owner = named("13800000614", "老周");
        int me = named("13800000615", "小孙");
        Map<String, Object> album = addAlbum("邻居相册", owner, me);
        AlbumSettingActivity settings = openSettings(me, "邻居相册", new MainActivity[1]);
        tap(settings.findViewById(R.id.rl_manage_member));
        AlbumMemberActivity members = next(settings, AlbumMemberActivity.class);
        waitFor(() -> shownTexts(members).contains("老周"));

        PopMemberItemMore more = tapMember(members, "老周");
        // For a member, the pop-up offers viewing while its delete button is hidden, and the
        // stored list stays the same.
        assertTrue(more.btn_set_look.isShown());
        assertFalse(more.btn_set_delete.isShown());
        assertEquals(Arrays.asList(owner, me), album.get("members"));
    }

    @Test
    public void aMemberListThatCannotBeFetchedLeavesTheScreenUsable() throws Exception {
        int me = named("13800000616", "老吴");
        addAlbum("断网相册", me);
        AlbumSettingActivity settings = openSettings(me, "断网相册", new MainActivity[1]);
        // This local server hides the shared test server field inside the method; it keeps the
        // property's value so it can be restored.
        String server = System.getProperty("app.server");
        // Points the app at a local port where the request fails, after the settings screen was
        // already reached through the test server.
        System.setProperty("app.server", "http://127.0.0.1:9");
        try {
            tap(settings.findViewById(R.id.rl_manage_member));
            next(settings, AlbumMemberActivity.class);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDrawableAlertDialog);
            // The loading dialog shown for the member list must close when its request fails,
            // leaving the screen usable.
            waitFor(() -> !loading.isShowing());
        } finally {
            // Restored in finally so later tests reach the test server again even if an assertion
            // fails.
            System.setProperty("app.server", server);
        }
    }
}
