/*
 * Checks the time compass and the time machine, which fetch a user's albums and photos from the
 * test server. The compass shows the user's album and today's month on a globe of month views;
 * tapping a month fills a gallery with that month's photos. The time machine shows one page per
 * photo of the current album, and it must close its progress dialog when the album is unknown.
 * Albums and posts are seeded straight into the server store before the screens are built.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNCompassPic;
import com.github.telraren.yinian.view.GlobeViewSwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import replacement.Store;

public class TimeCompassTest extends AppTestBase {

    /** A finger put down and lifted at the middle of the view. */
    private static void tapCentre(View view) {
        // Both events share one down time, so the view treats them as a single gesture.
        long now = SystemClock.uptimeMillis();
        // The view's centre is used; an unlaid-out view has size zero, which gives the point (0,
        // 0).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after touching down, short enough to count as a tap.
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theTimeCompassShowsTheUsersPhotosOfTheMonth() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        int me = Integer.parseInt(register("13800001231", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // Album 1231 has the user as its only member and no pinned items.
        server.store.albums.add(Store.record("groupid", 1231, "gname", "海边的夏天", "gpic", "", "gtype", "4",
                "members", new ArrayList<>(Arrays.asList(me)), "top", new ArrayList<>()));
        // The seeded post carries two pictures, which the gallery should list in the same order.
        server.store.addPost(1231, me, "海边", server.fileUrl("sea1.png"), server.fileUrl("sea2.png"));
        app.setCurID(me);
        YNTimeLineActivity compass = Robolectric.buildActivity(YNTimeLineActivity.class,
                new Intent(app, YNTimeLineActivity.class)).setup().get();
        // The album's name shows once the compass has loaded the user's albums.
        waitFor(() -> "海边的夏天".equals(((TextView) compass.findViewById(R.id.tv_timeline_group_name)).getText().toString()));
        compass.findViewById(R.id.rl_timeline_start).performClick();
        // The group picker opens as a popup; item 0 is the only album.
        compass.findViewById(R.id.rl_timeline_group_name).performClick();
        ((AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_spiner_item))
                .performItemClick(null, 0, 0);
        // Calendar.MONTH counts from zero, so one is added; for example March gives 2, and the
        // compass reports "3".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), compass.getCurMonth());

        GlobeViewSwitchView globe = (GlobeViewSwitchView) compass.findViewById(R.id.globeView);
        // The selected position can be negative. Adding 3 maps it to a child index, for example -1
        // to 2.
        int shown = globe.getSelectPosition();
        View month = globe.getChildAt(shown >= 0 ? shown : shown + 3);
        tapCentre(month);
        AdapterView<?> gallery = (AdapterView<?>) compass.findViewById(R.id.third_gallery);
        // Both photos of this month arrive in the gallery.
        waitFor(() -> gallery.getCount() == 2);
        assertEquals(server.fileUrl("sea1.png"), ((YNCompassPic) gallery.getItemAtPosition(0)).getPoriginal());
        assertEquals(server.fileUrl("sea2.png"), ((YNCompassPic) gallery.getItemAtPosition(1)).getPoriginal());
    }

    @Test
    public void aUserWithoutAlbumsIsToldTheCompassFailed() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(Integer.parseInt(register("13800001232", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1")));
        Robolectric.buildActivity(YNTimeLineActivity.class, new Intent(app, YNTimeLineActivity.class)).setup();
        // With no albums on the server, the compass reports that the request failed.
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTimeMachineShowsTheAlbumsPhotosOnePerPage() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        int me = Integer.parseInt(register("13800001233", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.albums.add(Store.record("groupid", 1233, "gname", "旅行", "gpic", "", "gtype", "4",
                "members", new ArrayList<>(Arrays.asList(me)), "top", new ArrayList<>()));
        // Three pictures in the post should give three pages.
        server.store.addPost(1233, me, "山顶", server.fileUrl("top1.png"), server.fileUrl("top2.png"), server.fileUrl("top3.png"));
        app.setCurID(me);
        // The current album id chooses which album the time machine loads.
        app.setCurGid(1233);
        TimeMachineActivity machine = Robolectric.buildActivity(TimeMachineActivity.class,
                new Intent(app, TimeMachineActivity.class)).setup().get();
        ViewPager pages = (ViewPager) machine.findViewById(R.id.viewpager);
        waitFor(() -> pages.getAdapter().getCount() == 3);
    }

    @Test
    public void theTimeMachineOfAnAlbumTheServerLacksClosesItsProgressDialog() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(Integer.parseInt(register("13900320003", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1")));
        // No album 1239 on the server: it answers error 1010.
        app.setCurGid(1239);
        Robolectric.buildActivity(TimeMachineActivity.class, new Intent(app, TimeMachineActivity.class)).setup();
        // The progress dialog is already showing when setup returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The error reply must dismiss the dialog.
        waitFor(() -> !loading.isShowing());
    }
}
