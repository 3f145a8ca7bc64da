/*
 * Tests of the banner carousels on the events page and the Find page. Each test seeds a banner
 * record in the server store, tagged by place ("activity" or "main") and by btype. It lets the
 * screen start AlbumService, runs that service by hand, and taps the single banner in the
 * LoopViewPager. A btype 2 banner carries an album ID in bdata and makes that album current
 * through TargetService. A btype 0 banner carries a web address and opens it in
 * YNBannerWebActivity.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.service.AlbumService;
import com.github.telraren.yinian.service.TargetService;
import com.github.telraren.yinian.view.LoopViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import replacement.Store;

public class BannerTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the service the app started next, with that action, as Android would. */
    private static void runNext(Class<? extends Service> type, String action) {
        // Robolectric only records started services, so the test pops the oldest recorded start.
        // If another service was started first, the class or action assert fails.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
        // Creates the service from the recorded intent and delivers onStartCommand with flags 0
        // and start ID 1.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /** Taps the one banner the screen's pager shows once the banners have come. */
    private static void tapTheBanner(android.app.Activity screen) {
        LoopViewPager pager = (LoopViewPager) screen.findViewById(R.id.vp_home_banner);
        // The pager gets its children only after the banner list has come back, so this waits for
        // the first one.
        waitFor(() -> pager.getChildCount() > 0);
        // Exactly one banner was seeded for this place, so child 0 must be that banner.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
    }

    @Test
    public void anEventsPageBannerMakesItsAlbumTheCurrentOne() throws Exception {
        // The user is registered but is not in the album's member list, which holds only user 1.
        int me = Integer.parseInt(register("13800001295", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        app().setCurID(me);
        Map<String, Object> album = Store.record("groupid", 1295, "gname", "迎新活动", "gpic", "", "gtype", "官方相册",
                "members", new ArrayList<>(Arrays.asList(1)), "top", new ArrayList<>());
        server.store.albums.add(album);
        // Place "activity" puts this banner on the events page; btype 2 with bdata "1295" points
        // it at the seeded album.
        server.store.banners.add(Store.record("place", "activity", "bpic", server.fileUrl("event.png"), "btype", 2, "bdata", "1295"));
        ActivityActivity events = Robolectric.buildActivity(ActivityActivity.class,
                new Intent(app(), ActivityActivity.class)).setup().get();

        // On the events page the banner fetch follows a connectivity broadcast. The broadcast has
        // to be handled before runNext can find the service start.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
        runNext(AlbumService.class, "activityBinner");
        tapTheBanner(events);
        // Tapping an album banner starts TargetService; running it loads album 1295 and makes it
        // the current album.
        runNext(TargetService.class, "com.github.telraren.GETTARALBUM");
        waitFor(() -> app().getCurGid() == 1295);
        assertEquals("迎新活动", YNSingleton.getInstance().getCurAlbum().getGname());
        server.store.albums.remove(album); // the official album lists of other tests stay theirs
    }

    @Test
    public void aFindPageWebBannerOpensItsPage() throws Exception {
        // Only the current ID is set; this test never registers the user.
        app().setCurID(1296);
        server.store.banners.add(Store.record("place", "main", "bpic", server.fileUrl("main.png"), "btype", 0,
                "bdata", "https://www.memoryapp.example/banner/1296.html"));
        FindActivity find = Robolectric.buildActivity(FindActivity.class, new Intent(app(), FindActivity.class)).setup().get();

        // The Find page starts the banner fetch during setup, so no broadcast is needed here.
        runNext(AlbumService.class, "com.github.telraren.BANNER");
        tapTheBanner(find);
        // The tap starts the web screen as an activity. The test builds that screen from the
        // captured intent so the address extra travels the same way it would on a device.
        Intent opened = shadowOf(find).getNextStartedActivity();
        assertEquals(YNBannerWebActivity.class.getName(), opened.getComponent().getClassName());
        YNBannerWebActivity page = Robolectric.buildActivity(YNBannerWebActivity.class, opened).setup().get();
        assertEquals("https://www.memoryapp.example/banner/1296.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.yn_webView)).getLastLoadedUrl());
    }
}
