/*
 * Checks the upload of usage statistics. Leaving a screen, or a "record" broadcast, makes the app
 * start StatisticsService with an action; runNext then runs that command, and StatisticsRoutes
 * collects what the server received. When an upload fails, its JSON is kept under failJson in
 * SpUtils and sent before the next record.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.service.StatisticsService;
import com.github.telraren.yinian.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import replacement.StatisticsRoutes;

public class StatisticsTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the StatisticsService the app started next, with that action, as Android would. */
    private static void runNext(String action) {
        // Robolectric records started services without running them, so this picks up the next
        // start and checks it is StatisticsService with the expected action.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(StatisticsService.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
        // The service is built with the recorded intent so that onStartCommand sees the same
        // action.
        Robolectric.buildService(StatisticsService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aScreensRecordIsUploadedWhenTheUserLeavesIt() throws Exception {
        app().setCurID(1241);
        // The record count is taken before the run, so the new record is found at this index.
        int before = StatisticsRoutes.RECORDS.size();
        // Pausing the screen makes it send its record; advance(0) then runs the posted work that
        // starts the upload.
        Robolectric.buildActivity(NewsActivity.class, new Intent(app(), NewsActivity.class)).setup().pause();
        advance(0);
        runNext("uploadRecode");
        waitFor(() -> StatisticsRoutes.RECORDS.size() > before);
        Map<String, Object> record = StatisticsRoutes.RECORDS.get(before);
        assertEquals("消息中心_3", record.get("key"));
        // The key names the news-centre screen. The user id is compared as 1241.0 because it
        // arrives as a Double.
        assertEquals(1241.0, record.get("userid"));
    }

    @Test
    public void aFailedUploadIsKeptAndSentWithTheNextRecord() throws Exception {
        String server = System.getProperty("app.server");
        // The server address is pointed at a place the upload cannot reach, so it fails; the
        // finally block restores it for later tests.
        System.setProperty("app.server", "http://127.0.0.1:9");
        try {
            app().sendBroadcast(new Intent("record").putExtra("key", "邀请码_4").putExtra("value", 1));
            advance(0);
            runNext("uploadRecode");
            // The failed record is waiting in failJson.
            waitFor(() -> SpUtils.getString(app(), "failJson").contains("邀请码_4"));
        } finally {
            System.setProperty("app.server", server);
        }
        int before = StatisticsRoutes.RECORDS.size();
        app().sendBroadcast(new Intent("record").putExtra("key", "我的空间_3").putExtra("value", 2));
        advance(0);
        // With a failure pending, the next start uses the failJson action, which resends the kept
        // record.
        runNext("failJson");
        waitFor(() -> SpUtils.getString(app(), "failJson").isEmpty());
        // The kept record reaches the server first, before the new one, and failJson is cleared.
        assertEquals("邀请码_4", StatisticsRoutes.RECORDS.get(before).get("key"));
    }
}
