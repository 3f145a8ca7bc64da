/*
 * Drives the memory-card detail screen against the in-process server. A user is registered and a
 * card with a time, a place and a tag is added to her album. The application's current id, album
 * id and user are set, and the app's singleton gets the card as its current status, all before the
 * activity is built; the intent carries no extras. The test then sends a comment and deletes it
 * from the comment screen, deletes the card through the more menu, and checks each step against
 * the server's store as well as the views.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.YNSingleton;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import replacement.Store;

public class MemoryCardDetailTest extends AppTestBase {

    @Test
    public void aMemoryCardIsViewedCommentedOnAndDeleted() throws Exception {
        // The user id is cut from the registration reply with a regex that keeps the digits after
        // "userid":, so a reply holding "userid":42 yields 42.
        int me = Integer.parseInt(register("13800001003", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "记录卡片");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);
        // The store's user record is sent through Gson to JSON and back as YNUser, so the app
        // holds a bean built from the store's map.
        app.setCurUser(new Gson().fromJson(new Gson().toJson(server.store.user(String.valueOf(me))), YNUser.class));
        // One byte is stored under this name so the card's picture URL points at content the
        // server can return.
        server.files.put("mcard.png", new byte[]{1});
        Map<String, Object> card = server.store.addPost(groupid, me, "第一张记录卡片", server.fileUrl("mcard.png"));
        // Time, place and a tag are added to the stored map after it is created. The later
        // assertion expects this date split as 2016 and 05.20.
        card.put("ememorytime", "2016-05-20 10:00:00");
        card.put("eplace", "西湖");
        card.put("tags", List.of(Store.record("tagContent", "旅行")));
        // The card is set on the singleton after the same JSON round trip, converted to YNStatus.
        YNSingleton.getInstance().setCurStatus(new Gson().fromJson(new Gson().toJson(card), YNStatus.class));

        MemoryCardDetailActivity detail = Robolectric.buildActivity(MemoryCardDetailActivity.class,
                new Intent(app, MemoryCardDetailActivity.class)).setup().get();
        // Setup counts as done once the last request the server saw is the head-picture route;
        // advance then runs the UI work that follows.
        waitFor(() -> server.requests.get(server.requests.size() - 1).endsWith("yinian/ShowUserHead"));
        advance(10);
        assertTrue(shownTexts(detail).containsAll(List.of("第一张记录卡片", "西湖", "2016", "05.20")));

        detail.findViewById(R.id.mcarde_comment).performClick();
        MemoryCardDetailCommentActivity comments = next(detail, MemoryCardDetailCommentActivity.class);
        // Requests are counted before tapping send with an empty box; the equal count after 100 ms
        // shows that an empty comment sends nothing.
        int requests = server.requests.size();
        comments.findViewById(R.id.btn_comment).performClick();
        advance(100);
        assertEquals(requests, server.requests.size());
        ((EditText) comments.findViewById(R.id.et_comment)).setText("真好看");
        comments.findViewById(R.id.btn_comment).performClick();
        // This is the store's own comment list, so the waits below see the server's changes.
        List<Map<String, Object>> onServer = (List<Map<String, Object>>) card.get("comments");
        // The wait ends when the server holds one comment and the empty-list tip is hidden.
        waitFor(() -> onServer.size() == 1 && comments.findViewById(R.id.comment_tip).getVisibility() == View.GONE);
        assertEquals("真好看", onServer.get(0).get("ccontent"));

        // Her own comment: a tap offers to delete it.
        RecyclerView list = comments.findViewById(R.id.rv_status_detail_list);
        // Measuring and laying out at 1080 by 1920 by hand lets the RecyclerView create rows, so
        // getChildAt can reach the new comment's row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_comment_del).performClick();
        // Deletion is confirmed on both sides: the store's list empties and the empty tip shows
        // again.
        waitFor(() -> onServer.isEmpty() && comments.findViewById(R.id.comment_tip).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.mcarde_more).performClick();
        // The more menu is a PopupWindow, taken from the application's shadow.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.pp_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog deletes the card. The screen finishes and
        // no event with the card's eid is left in the store.
        waitFor(detail::isFinishing);
        assertNull(Store.find(server.store.events, "eid", card.get("eid")));
    }
}
