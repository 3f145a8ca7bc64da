/*
 * Tests of an album's chat history screen and its member screen, run against the test server's
 * chat routes. Messages go out through EMClient with their text Base64-encoded by TextBase64Util,
 * and the history screen is expected to show the decoded text. The history screen is opened with
 * the group's IM ID as userId and chatType 2. The cases cover a member renaming themself, a
 * history reply that arrives while the screen is stopped, a sender nickname holding double quotes,
 * and a fetch that cannot reach the server.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.huanxin.ui.ChatHistoryActivity2;
import com.github.telraren.yinian.huanxin.ui.ChatMemberActivity;
import com.github.telraren.yinian.service.AlbumContentService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import easeui.utils.TextBase64Util;
import replacement.ChatRoutes;
import replacement.ReplacementServer;
import replacement.Store;

public class ChatHistoryTest extends AppTestBase {

    /**
     * Builds and sets up the history screen for a group conversation with the given IM ID.
     */
    private static ChatHistoryActivity2 history(String gimid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity2.class)
                .putExtra("userId", gimid).putExtra("chatType", 2);
        return Robolectric.buildActivity(ChatHistoryActivity2.class, intent).setup().get();
    }

    /** Runs the AlbumContentService the member screen started, as Android would. */
    private static void runMembers() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlbumContentService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers onStartCommand with flags 0 and start ID 1.
        Robolectric.buildService(AlbumContentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aMemberNamesThemselfAndReadsBackAMessageSentInTheAlbumChat() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        logIn("13800001251");
        // The current group is set on the application and in the singleton, and the server album
        // lists her as its only member.
        app.setCurGid(1251);
        server.store.albums.add(Store.record("groupid", 1251, "gname", "登山社", "gpic", "", "gtype", "4",
                "members", new ArrayList<>(Arrays.asList(app.getCurID())), "top", new ArrayList<>()));
        YNAlbum album = new YNAlbum();
        album.setGroupid(1251);
        YNSingleton.getInstance().setCurAlbum(album);
        // Sends to "gim1251", the album's chat ID, as a group message.
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode("周末一起去爬山"), "gim1251");
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The status is read right after sendMessage returns, so the send must complete within the
        // call.
        assertEquals(EMMessage.Status.SUCCESS, message.status());

        ChatMemberActivity members = Robolectric.buildActivity(ChatMemberActivity.class,
                new Intent(app, ChatMemberActivity.class).putExtra("gimid", "gim1251")).setup().get();
        runMembers();
        RecyclerView grid = (RecyclerView) members.findViewById(R.id.rv_chatmember_album);
        // The grid should hold two items once the member service's answer has arrived.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        members.findViewById(R.id.all_member_zonename_view).performClick();
        AlertNameActivity editor = next(members, AlertNameActivity.class);
        ((EditText) editor.findViewById(R.id.et_alert_name)).setText("爬山队长");
        editor.findViewById(R.id.tv_alert_name_ok).performClick();
        // Hands the name editor's result back through the request the member screen started for a
        // result.
        shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the rename the member screen starts the service again, and this runs that second
        // start.
        runMembers();
        // The label and the member's own cell both show the name the server now keeps.
        waitFor(() -> Collections.frequency(shownTexts(members), "爬山队长") == 2);

        members.findViewById(R.id.all_member_history_view).performClick();
        ChatHistoryActivity2 history = next(members, ChatHistoryActivity2.class);
        waitFor(() -> shownTexts(history).contains("周末一起去爬山"));
    }

    @Test
    public void aHistoryThatArrivesAfterTheUserSteppedAwayIsShownOnReturn() throws Exception {
        // The server answers the history only once the user has switched to another app.
        CountDownLatch away = new CountDownLatch(1);
        // The history route blocks the server thread on the latch until the screen has been
        // stopped.
        server.route("yinian/ShowChatHistoryMessage", p -> {
            try {
                away.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // A single text message in the payload shape the screen parses: a txt body with Base64
            // text and an empty ext object.
            return ReplacementServer.ok(Store.record("msg_id", "m1253", "from", "1253", "to", "gim1253", "timestamp", 1L,
                    "payload", Store.record("bodies", List.of(Store.record("type", "txt", "msg", TextBase64Util.encode("明早八点集合"))), "ext", "{}")));
        });
        try {
            ActivityController<ChatHistoryActivity2> screen = Robolectric.buildActivity(ChatHistoryActivity2.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity2.class)
                            .putExtra("userId", "gim1253").putExtra("chatType", 2)).setup();
            // Pause, saved state and stop put the screen in the background, as switching to
            // another app does.
            screen.pause().saveInstanceState(new Bundle()).stop();
            // Releases the held reply while the screen is stopped.
            away.countDown();
            ChatHistoryActivity2 history = screen.get();
            // Waits for a fragment to be attached while the screen is still stopped.
            waitFor(() -> !history.getSupportFragmentManager().getFragments().isEmpty());
            screen.restart().resume();
            waitFor(() -> shownTexts(history).contains("明早八点集合"));
        } finally {
            // Counting down again keeps a blocked server thread from being left behind if the test
            // fails before release.
            away.countDown();
            // Reinstalls the chat routes, replacing the blocking route for the tests that follow.
            ChatRoutes.install(server, server.store);
        }
    }

    @Test
    public void aMessageFromAMemberWithQuotesInTheirNicknameShowsInTheHistory() throws Exception {
        logIn("13800001253");
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode("明天见"), "gim1253");
        message.setChatType(EMMessage.ChatType.GroupChat);
        // A nickname with double quotes is set as an attribute, and the history must still show
        // the message text.
        message.setAttribute("accountName", "阿\"星\"");
        EMClient.getInstance().chatManager().sendMessage(message);

        ChatHistoryActivity2 history = history("gim1253");
        waitFor(() -> shownTexts(history).contains("明天见"));
    }

    @Test
    public void aHistoryThatCannotBeFetchedSaysSo() throws Exception {
        String server = System.getProperty("app.server");
        // The server property is pointed at a local port the fetch cannot reach, and it is
        // restored in finally.
        System.setProperty("app.server", "http://127.0.0.1:9");
        try {
            ChatHistoryActivity2 history = history("gim1252");
            waitFor(() -> "访问失败，请检查网络连接状况".equals(ShadowToast.getTextOfLatestToast()));
            // On failure the screen shows the network toast and attaches no fragment.
            assertTrue(history.getSupportFragmentManager().getFragments().isEmpty());
        } finally {
            System.setProperty("app.server", server);
        }
    }
}
