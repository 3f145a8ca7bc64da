/*
 * Tests the screen that copies an existing post into another album of the same user. transfer
 * seeds the server store with albums whose only member is the user, adds a post to the first
 * album, makes that post the current status and the first album the current one, and only then
 * builds the activity. The screen lists the user's other albums, warns when none is picked or none
 * exists, and on confirming adds a copy of the post to the chosen album.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import replacement.Store;

public class TransferEventTest extends AppTestBase {

    /** The user's post in their first album, opened for transfer; returns the screen. */
    private static TransferEventActivity transfer(int me, int... albums) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int groupid : albums) {
            // Each album's members list is a mutable ArrayList holding only this user, so every
            // listed album belongs to them.
            server.store.albums.add(Store.record("groupid", groupid, "gname", "相册" + groupid, "gpic", "", "gtype", "4",
                    "members", new ArrayList<>(Arrays.asList(me)), "top", new ArrayList<>()));
        }
        // The post always goes to the first album given, which is the album the screen copies
        // from.
        Map<String, Object> post = server.store.addPost(albums[0], me, "毕业照", server.fileUrl("grad.png"));
        YNStatus status = new YNStatus();
        status.setEid((Integer) post.get("eid"));
        // The post reaches the screen only through its eid on the singleton's current status, so
        // it must be set before the activity is built.
        YNSingleton.getInstance().setCurStatus(status);
        app.setCurID(me);
        app.setCurGid(albums[0]);
        return Robolectric.buildActivity(TransferEventActivity.class, new Intent(app, TransferEventActivity.class)).setup().get();
    }

    private static int user(String phone) throws Exception {
        // Cuts the userid out of the register response, e.g. ...,"userid":57,... gives 57.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    @Test
    public void aPostIsCopiedToAnotherAlbumOfTheUser() throws Exception {
        TransferEventActivity transfer = transfer(user("13800001261"), 1261, 1262);
        ListView list = (ListView) transfer.findViewById(R.id.cardsnyc_listview);
        waitFor(() -> shownTexts(transfer).contains("相册1262"));
        // Only one row is shown: of the two albums, 1261 holds the post being copied and is left
        // out.
        assertEquals(1, list.getAdapter().getCount());
        transfer.findViewById(R.id.cardsnyc_sure).performClick();
        assertEquals("请选择空间", ShadowToast.getTextOfLatestToast());

        // Picks the album by tapping its row's sync_item; without it, confirming only gives the
        // toast checked above.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sync_item).performClick();
        transfer.findViewById(R.id.cardsnyc_sure).performClick();
        waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(transfer.isFinishing());
        List<Map<String, Object>> copied = Store.having(server.store.events, "url", server.fileUrl("grad.png"));
        // The last event with the photo's url is the copy, since the original in 1261 was stored
        // first.
        assertEquals(1262, copied.get(copied.size() - 1).get("egroupid"));
    }

    @Test
    public void aUserWithNoOtherAlbumIsToldSo() throws Exception {
        TransferEventActivity transfer = transfer(user("13800001263"), 1263);
        waitFor(() -> "没有可同步的空间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(transfer.isFinishing());
    }
}
