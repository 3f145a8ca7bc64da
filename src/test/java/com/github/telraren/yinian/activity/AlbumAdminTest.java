/*
 * Drives a logged-in user's album screens against the replacement server: pinning and unpinning on
 * the home list, creating an album from the empty home, searching, and renaming from an album's
 * home. Each test registers its own phone number and seeds albums straight into the server's
 * store. It then builds screens with Robolectric and checks both the shown texts and the store's
 * records. The server and its store are static, so users and albums from earlier tests stay in
 * them. A static tap timestamp in SystemUtils is reset before each test.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

public class AlbumAdminTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Seeds an ordinary album (gtype "4", groupNewType 2) whose creator is its only member and
     * that nobody has pinned. The returned map is the same object added to the store's list, so
     * the tests read the server's later changes through it.
     */
    private static Map<String, Object> addAlbum(String name, int creator) {
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "4",
                "groupNewType", 2, "gcreator", String.valueOf(creator), "members", new ArrayList<>(Arrays.asList(creator)),
                "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }

    private static MainActivity mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }


    /**
     * True only when the first text is shown before the second. If the second is missing, indexOf
     * gives -1 and the result is false. For ["旅行相册", "同学相册"] it compares 0 < 1, which is true.
     */
    private static boolean listedInOrder(Activity main, String first, String second) {
        List<String> texts = shownTexts(main);
        return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
    }

    /** Taps the pin mark on the album's card and confirms the dialog. */
    private static void tapPin(MainActivity main, String album) {
        // Searches only the cards the RecyclerView has bound. The pin mark is tapped on every card
        // that shows the name, and then the latest dialog is confirmed.
        RecyclerView list = main.findViewById(R.id.rv_home_list_album);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (withText(card, album) != null) {
                card.findViewById(R.id.item_albumsettop).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void pinningAnAlbumPutsItFirstAndUnpinningPutsItBack() throws Exception {
        int userid = logIn("13800000521");
        addAlbum("旅行相册", userid);
        Map<String, Object> classmates = addAlbum("同学相册", userid);
        MainActivity main = mainScreen();
        // Unpinned, the albums are expected in the order they were added to the store.
        waitFor(() -> listedInOrder(main, "旅行相册", "同学相册"));

        tapPin(main, "同学相册");
        waitFor(() -> listedInOrder(main, "同学相册", "旅行相册"));
        // The server records a pin by putting the user's id in the album's "top" list, and clears
        // it on unpin.
        assertEquals(Arrays.asList(userid), classmates.get("top"));

        tapPin(main, "同学相册");
        waitFor(() -> listedInOrder(main, "旅行相册", "同学相册"));
        assertTrue(((List<?>) classmates.get("top")).isEmpty());
    }

    @Test
    public void creatingAnAlbumOpensItsHomeAndListsIt() throws Exception {
        int userid = logIn("13800000522");
        MainActivity main = mainScreen();
        // With no albums, the home shows its empty view, which holds the link to the "about"
        // screen.
        waitFor(() -> main.findViewById(R.id.home_list_album_null).isShown());
        tap(main.findViewById(R.id.home_list_album_null_sortabout));

        SortUnderStandActivity about = next(main, SortUnderStandActivity.class);
        TextView tip = about.findViewById(R.id.understand1_tip);
        // The tip counts every user in the shared store, including accounts made by other tests.
        waitFor(() -> tip.getText().toString().equals(server.store.users.size() + "位用户"));
        about.findViewById(R.id.btn_sortunder_createalbum).performClick();
        // Half a second of looper time lets the about screen finish after it starts the create
        // screen.
        advance(500);
        assertTrue(about.isFinishing());

        CreateZoneActivity create = next(about, CreateZoneActivity.class);
        // Picks the family type. Its album is named from the preset names checked below.
        withText(create.findViewById(R.id.createzone_gd), "家人").performClick();
        tapCreate(create);
        // peek leaves the intent in place for the getNextStartedActivity call that follows.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent home = shadowOf(create).getNextStartedActivity();
        assertEquals(AlbumStatusActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromcreatezone", false));

        Map<String, Object> album = Store.having(server.store.albums, "members", userid).get(0);
        String name = (String) album.get("gname");
        assertTrue(Arrays.asList("全家福", "我们这一家人", "快乐家族", "Family", "Home").contains(name));
        assertEquals(4, album.get("groupNewType"));
        assertEquals(String.valueOf(userid), album.get("gcreator"));
        // The new album becomes the app's current one.
        assertEquals(Integer.parseInt(album.get("groupid").toString()), app().getCurGid());
        // The main screen built earlier lists the new album without being rebuilt.
        waitFor(() -> shownTexts(main).contains(name));
    }

    @Test
    public void withoutATypeTheAlbumIsNamedUnnamed() throws Exception {
        int userid = logIn("13800000523");
        CreateZoneActivity create = Robolectric.buildActivity(CreateZoneActivity.class).setup().get();
        tapCreate(create);
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Map<String, Object> album = Store.having(server.store.albums, "members", userid).get(0);
        assertEquals("未命名相册", album.get("gname"));
        // Without a chosen type, the album gets the "未命名相册" name and groupNewType 13.
        assertEquals(13, album.get("groupNewType"));
    }

    /**
     * SystemUtils.isFastClick keeps the time of the last tap in a static, which outlives a test
     * while the test clock starts over: each test starts from its first value.
     */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // Sets the static to 0 by reflection, so each test's first tap is compared against time
        // zero.
        Field last = SystemUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Taps "create" a while after opening the screen (isFastClick ignores a tap within a second of the last). */
    private static void tapCreate(CreateZoneActivity create) {
        advance(1000);
        create.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void searchFindsAnAlbumAndOpensItsHome() throws Exception {
        int userid = logIn("13800000524");
        addAlbum("家庭相册", userid);
        Map<String, Object> classmates = addAlbum("同学聚会", userid);
        MainActivity main = mainScreen();
        waitFor(() -> shownTexts(main).contains("同学聚会"));
        tap(main.findViewById(R.id.title_search));

        SearchZoneActivity search = next(main, SearchZoneActivity.class);
        EditText field = search.findViewById(R.id.et_searchalbum);
        // "旅行" matches neither album name; 100 ms of looper time lets the filter apply before the
        // check.
        field.setText("旅行");
        advance(100);
        assertTrue(shownTexts(search).contains("没有找到相关的相册"));
        assertFalse(search.findViewById(R.id.searchalbum_list_recycler).isShown());

        field.setText("同学");
        advance(100);
        assertTrue(shownTexts(search).contains("同学聚会"));
        assertFalse(shownTexts(search).contains("家庭相册"));
        ((View) withText(search.findViewById(R.id.searchalbum_list_recycler), "同学聚会").getParent()).performClick();
        assertEquals(AlbumStatusActivity.class.getName(), nextStarted(search));
        // Opening a found album sets both the current group id and the singleton's current album
        // before the search screen finishes.
        assertEquals(Integer.parseInt(classmates.get("groupid").toString()), app().getCurGid());
        assertEquals("同学聚会", YNSingleton.getInstance().getCurAlbum().getGname());
        assertTrue(search.isFinishing());
    }

    @Test
    public void renamingFromTheHeaderRefusesEmptyAndSensitiveNames() throws Exception {
        int userid = logIn("13800000525");
        Map<String, Object> album = addAlbum("毕业旅行", userid);
        MainActivity main = mainScreen();
        waitFor(() -> shownTexts(main).contains("毕业旅行"));
        app().setCurGid(Integer.parseInt(album.get("groupid").toString()));
        AlbumStatusActivity home = Robolectric.buildActivity(AlbumStatusActivity.class).setup().get();
        TextView name = home.findViewById(R.id.album_name);
        waitFor(() -> name.getText().toString().startsWith("毕业旅行"));

        // An empty name is refused on the device with a shown message.
        rename(home, "");
        assertTrue(shownTexts(home).contains("名称不能为空"));
        rename(home, "赌博小组");
        // The server refuses a name with a sensitive word and names the word in a toast; the
        // stored name stays as it was.
        waitFor(() -> "有以下敏感词[\"赌博\"]无法修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("毕业旅行", album.get("gname"));

        rename(home, "我们的毕业旅行");
        waitFor(() -> name.getText().toString().startsWith("我们的毕业旅行"));
        assertEquals("我们的毕业旅行", album.get("gname"));
        assertTrue(shownTexts(home).contains("修改成功"));
        // The main screen built before the rename shows the new name too.
        waitFor(() -> shownTexts(main).contains("我们的毕业旅行"));
    }

    /**
     * Opens the rename dialog, types the name and confirms. The 10 ms of looper time lets the
     * dialog's handling run.
     */
    private static void rename(AlbumStatusActivity home, String newName) {
        tap(home.findViewById(R.id.iv_album_editgname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pp_edit)).setText(newName);
        dialog.findViewById(R.id.btn_ok).performClick();
        advance(10);
    }
}
