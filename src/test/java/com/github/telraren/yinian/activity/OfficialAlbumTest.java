/*
 * Checks the official album list screen. Two albums with different gtype values are seeded; for
 * each list the screen shows, the OfficialAlbumService intent it starts is run by hand. Switching
 * tabs starts a new intent, so showTab taps the tab and then runs it. Tapping an album opens
 * AlbumStatusActivity with that album and sets the application's current group.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.service.OfficialAlbumService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import replacement.Store;

public class OfficialAlbumTest extends AppTestBase {

    /** Taps a tab of the list screen and runs the OfficialAlbumService its list starts. */
    private static void showTab(OfficialAlbumListActivity list, int tab) {
        list.findViewById(tab).performClick();
        runListService();
    }

    private static void runListService() {
        // Queued work runs first so the service intent is there to take. The service is then
        // created and given one start command, since Robolectric does not run started services
        // itself.
        advance(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfficialAlbumService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(OfficialAlbumService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void anOfficialAlbumIsOpenedFromItsList() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        int me = Integer.parseInt(register("13800001221", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // The two albums differ in gtype and groupid; the tab checks show each appears only under
        // its own tab.
        server.store.albums.add(Store.record("groupid", 1221, "gname", "忆年官方", "gpic", "", "gtype", "官方相册",
                "members", new ArrayList<>(Arrays.asList(1)), "top", new ArrayList<>()));
        server.store.albums.add(Store.record("groupid", 1001222, "gname", "新生相册", "gpic", "", "gtype", "4",
                "members", new ArrayList<>(Arrays.asList(1)), "top", new ArrayList<>()));
        app.setCurID(me);
        OfficialAlbumListActivity list = Robolectric.buildActivity(OfficialAlbumListActivity.class,
                new Intent(app, OfficialAlbumListActivity.class)).setup().get();
        // The official tab is the chosen one when the screen opens: its list shows.
        runListService();
        waitFor(() -> shownTexts(list).contains("忆年官方"));

        showTab(list, R.id.btn_newstudent);
        waitFor(() -> shownTexts(list).contains("新生相册"));
        assertFalse(shownTexts(list).contains("忆年官方"));

        showTab(list, R.id.btn_officalalbum);
        waitFor(() -> shownTexts(list).contains("忆年官方"));
        list.findViewById(R.id.ll_official_item_album).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(AlbumStatusActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("忆年官方", ((YNAlbum) opened.getSerializableExtra("yn_album")).getGname());
        // Opening the album also sets the application's current group id to its groupid.
        assertEquals(1221, app.getCurGid());
    }
}
