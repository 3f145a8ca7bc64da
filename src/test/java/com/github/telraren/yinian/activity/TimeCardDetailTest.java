/*
 * Follows a time card from its detail screen to the large-picture view, a comment and deletion by
 * its maker. The card is created in the server store and copied into YNSingleton as the current
 * status, which the detail screen reads on creation. The user id, album and user are set on
 * BaseApplication first. Pictures are served by the test server, and the detail screen asks for a
 * signed address before it loads one.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class TimeCardDetailTest extends AppTestBase {

    @Test
    public void aTimeCardIsViewedCommentedOnAndDeleted() throws Exception {
        // register returns the server's JSON reply as text; the regex keeps the digits that follow
        // "userid":.
        int me = Integer.parseInt(register("13800001043", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "语音图集");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);
        // A Gson round trip turns the stored user map into a YNUser.
        app.setCurUser(new Gson().fromJson(new Gson().toJson(server.store.user(String.valueOf(me))), YNUser.class));
        // A one-byte file is enough for the picture address to resolve.
        server.files.put("tcard.png", new byte[]{1});
        // A private address, as the server keeps it: the detail asks for it signed before showing it.
        Map<String, Object> card = server.store.addPost(groupid, me, "", server.fileUrl("tcard.png") + "?e=1");
        // The memory time and place fill the card's date and place header.
        card.put("ememorytime", "2016-05-20 10:00:00");
        card.put("eplace", "西湖");
        // The status must be set before the activity is built, because the detail screen reads it
        // on creation.
        YNSingleton.getInstance().setCurStatus(new Gson().fromJson(new Gson().toJson(card), YNStatus.class));

        TimeCardDetailActivity detail = Robolectric.buildActivity(TimeCardDetailActivity.class,
                new Intent(app, TimeCardDetailActivity.class)).setup().get();
        ViewPager pictures = detail.findViewById(R.id.id_loopviewpager);
        // The pictures are ready once the adapter exists and the signing request has reached the
        // server.
        waitFor(() -> pictures.getAdapter() != null && server.requests.contains("/YinianProject/yinian/ShowUserHead"));
        assertEquals(1, pictures.getAdapter().getCount());
        // The date is split into year, English month abbreviation and the day between dots,
        // followed by the place.
        assertTrue(shownTexts(detail).containsAll(List.of("2016", "MAY", "·20·", "西湖")));

        // A tap on the picture shows it large, fetched signed again; a tap there closes it.
        pictures.measure(0, 0);
        // Measuring and laying out makes the ViewPager create its page views, so getChildAt(0) is
        // not null.
        pictures.layout(0, 0, 1080, 1920);
        pictures.getChildAt(0).findViewById(R.id.iv_image_browse).performClick();
        TimeCardBigPicActivity big = next(detail, TimeCardBigPicActivity.class);
        ViewPager large = big.findViewById(R.id.id_loopviewpager);
        waitFor(() -> large.getAdapter() != null);
        assertEquals(1, large.getAdapter().getCount());
        large.measure(0, 0);
        large.layout(0, 0, 1080, 1920);
        // Once the picture's load ends, its spinner goes.
        waitFor(() -> !large.getChildAt(0).findViewById(R.id.rl_view_progress).isShown());
        large.getChildAt(0).findViewById(R.id.iv_image_browse).performClick();
        // A tap on the large picture closes that screen.
        assertTrue(big.isFinishing());

        detail.findViewById(R.id.timecard_detail_comment).performClick();
        MemoryCardDetailCommentActivity comments = next(detail, MemoryCardDetailCommentActivity.class);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("真好看");
        comments.findViewById(R.id.btn_comment).performClick();
        // These are the live comments list of the card record on the server, so it grows when the
        // reply is stored.
        List<Map<String, Object>> onServer = (List<Map<String, Object>>) card.get("comments");
        waitFor(() -> onServer.size() == 1);
        assertEquals("真好看", onServer.get(0).get("ccontent"));

        // Back from the comments opens the time card again, where its maker deletes it.
        comments.onBackPressed();
        // The reassigned detail is the newly started screen; the popup and dialog below belong to
        // it.
        detail = next(comments, TimeCardDetailActivity.class);
        detail.findViewById(R.id.tcarde_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The delete item asks for confirmation, and the positive button confirms it.
        more.getContentView().findViewById(R.id.pp_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        // The card's eid is no longer among the server's events.
        assertNull(Store.find(server.store.events, "eid", card.get("eid")));
    }
}
