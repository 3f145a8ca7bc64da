package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import replacement.AlbumRoutes;
import replacement.Store;

/** The older invite screen: invite phone contacts to an album by SMS (yinian/Invite). */
public class ContactInviteTest extends AppTestBase {

    /** The device's address book, as the contacts provider answers a phone query. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Wang Fang", "138 0000 0601"});
            cursor.addRow(new Object[]{"Li Lei", "138-0000-0602"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void invitingChosenContactsSendsTheirNumbersAndClosesTheScreen() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        int userid = Integer.parseInt(register("13800000600", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", "家人", "members", new ArrayList<>(), "top", new ArrayList<>());
        server.store.albums.add(album);
        YNAlbum current = new YNAlbum();
        current.setGroupid((Integer) album.get("groupid"));
        current.setGname("家人");
        YNSingleton.getInstance().setCurAlbum(current);

        InviteCodectivity choose = Robolectric.buildActivity(InviteCodectivity.class).setup().get();
        choose.findViewById(R.id.btn_contact_share).performClick();
        ContactInviteActivity contacts = next(choose, ContactInviteActivity.class);

        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());

        ListView list = contacts.findViewById(R.id.lv_contact_user_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        waitFor(contacts::isFinishing);
        assertEquals(String.valueOf(album.get("groupid")), AlbumRoutes.sentInvites.get("13800000601"));
        assertEquals(String.valueOf(album.get("groupid")), AlbumRoutes.sentInvites.get("13800000602"));
        assertTrue(server.requests.stream().anyMatch(path -> path.endsWith("yinian/Invite")));
    }
}
