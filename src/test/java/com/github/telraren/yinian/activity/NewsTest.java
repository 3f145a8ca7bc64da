/*
 * Drives the news screen against the in-process server. Another user comments on the tested user's
 * post and invites them into an album through posted forms; the news screen is then opened, and
 * its three lists are filled by running NewsService by hand. One test accepts the invitation and
 * clears comments through the menu. The other checks that an invitation to an album removed since
 * then stays on screen with an error toast.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.service.NewsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import replacement.Store;

public class NewsTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static int user(String phone) throws Exception {
        // The userid is the digits after "userid": in the registration reply.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    /** A form posted to the server as another user's app would. */
    private static String post(String route, String form) throws Exception {
        // The form is sent as given, with no URL-encoding, so callers build it already joined with
        // & and =.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/" + route).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * The album has only the owner as member, in an ArrayList the test later checks for the
     * invited user.
     */
    private static Map<String, Object> album(int groupid, int owner) {
        Map<String, Object> album = Store.record("groupid", groupid, "gname", "毕业旅行", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(owner)), "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }

    /** The news centre of the user, with the three lists its fragments ask NewsService for. */
    private static NewsActivity openNews(int userid) {
        app().setCurID(userid);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app(), NewsActivity.class)).setup().get();
        // After the advance, three started intents are taken, each of which must be NewsService.
        // Each is created and given one start command with start id 1, because Robolectric does
        // not run started services itself.
        advance(500);
        for (int i = 0; i < 3; i++) {
            Intent started = shadowOf(app()).getNextStartedService();
            assertEquals(NewsService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(NewsService.class, started).create().startCommand(0, 1);
        }
        return news;
    }

    @Test
    public void newsAreReadAnInvitationAcceptedAndCommentsCleared() throws Exception {
        int owner = user("13800001201"), me = user("13800001202");
        Map<String, Object> album = album(1201, owner);
        Map<String, Object> mine = server.store.addPost(1201, me, "春游", server.fileUrl("p.png"));
        post("yinian/SendComment1", "eventId=" + mine.get("eid") + "&commentUserId=" + owner + "&commentedUserId=10&content=真好看");
        // The phone number is the one the invited user registered with just above.
        post("yinian/Invite", "phonenumber=13800001202&groupid=1201&userid=" + owner);

        NewsActivity news = openNews(me);
        waitFor(() -> shownTexts(news).contains("真好看") && shownTexts(news).contains("邀请你加入相册「毕业旅行」"));
        news.findViewById(R.id.news_invate_yes).performClick();
        // The accept button leaves the view once the invitation is taken; then the store's member
        // list holds the user and the owner's notices report the acceptance.
        waitFor(() -> news.findViewById(R.id.news_invate_yes) == null);
        assertTrue(((List<?>) album.get("members")).contains(me));
        assertTrue(post("yinian/GetNewsNotice", "userid=" + owner + "&id=0&type=initialize").contains("接受了你的邀请"));

        // Clearing asks for confirmation. After the positive button the toast appears, the comment
        // leaves the screen, and the server's comment list for the user comes back empty.
        shadowOf(news).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shownTexts(news).contains("真好看"));
        assertTrue(post("yinian/GetNewsComment", "userid=" + me + "&id=0&type=initialize").contains("\"data\":[]"));
    }

    @Test
    public void anInvitationToAnAlbumDeletedSinceStaysAndSaysSo() throws Exception {
        int owner = user("13800001203"), me = user("13800001204");
        Map<String, Object> album = album(1202, owner);
        post("yinian/Invite", "phonenumber=13800001204&groupid=1202&userid=" + owner);
        // The album is removed after the invitation, so accepting names a group the store no
        // longer has.
        server.store.albums.remove(album);

        NewsActivity news = openNews(me);
        waitFor(() -> news.findViewById(R.id.news_invate_yes) != null);
        news.findViewById(R.id.news_invate_yes).performClick();
        waitFor(() -> "哎呀，系统迷糊了 哦多克~~~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownTexts(news).contains("邀请你加入相册「毕业旅行」"));
        // The invitation text stays and no activity is started.
        assertNull(nextStarted(news));
    }
}
