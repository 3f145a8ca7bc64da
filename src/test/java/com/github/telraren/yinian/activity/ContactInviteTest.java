/*
 * Drives the older invite and join screens against the test server. A fake contacts provider feeds
 * the SMS invite list, and the server's store records the invites sent and the join applications
 * received. Each test registers a user when it needs one and makes an album current through
 * currentAlbum, which both stores the album on the server and puts it into YNSingleton. The test
 * then clicks through the screens and waits for their asynchronous requests before it checks the
 * store.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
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
import java.util.List;
import java.util.Map;

import replacement.AlbumRoutes;
import replacement.Store;

/** The older invite screens: invite phone contacts to an album by SMS (yinian/Invite); apply to join by code (yinian/ApplyGroup). */
public class ContactInviteTest extends AppTestBase {

    /** The device's address book, as the contacts provider answers a phone query. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns true so the provider counts as loaded; it holds no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from the caller's projection, and MatrixCursor.addRow
            // throws unless a row has as many values as there are columns. So the screen must ask
            // for exactly two columns, name first and number second. The uri, selection and sort
            // order are ignored, so every query answers the same two rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers carry spaces and dashes, but the invite test looks them up with digits
            // only, so it passes only if the invite path strips the separators.
            cursor.addRow(new Object[]{"Wang Fang", "139 0000 0601"});
            cursor.addRow(new Object[]{"Li Lei", "139-0000-0602"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: inserting yields no uri, and delete and update below report
         * zero rows changed.
         */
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
        // Registers the provider under the contacts authority, so the screen's queries on
        // ContactsContract uris reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // register answers with the account's JSON, and the regex keeps the digits after
        // "userid":, e.g. {"userid":42,...} becomes 42. A reply without that field is left whole,
        // and parseInt throws.
        int userid = Integer.parseInt(register("13800000600", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        Map<String, Object> album = currentAlbum("家人", "");

        InviteCodectivity choose = Robolectric.buildActivity(InviteCodectivity.class).setup().get();
        // The contact button starts the contact screen, and next picks up that started activity as
        // a live instance.
        choose.findViewById(R.id.btn_contact_share).performClick();
        ContactInviteActivity contacts = next(choose, ContactInviteActivity.class);

        // Inviting before any contact is chosen only shows a toast, and the screen must stay open.
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());

        ListView list = contacts.findViewById(R.id.lv_contact_user_list);
        // Robolectric lays out no list by itself; populateItems creates the row views so that
        // getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Clicks rows 0 and 1, selecting both contacts.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        contacts.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        // The invite is sent asynchronously, and the screen finishes only once the server has
        // answered.
        waitFor(contacts::isFinishing);
        // sentInvites maps each digits-only number to the group id it was invited to, both as
        // strings.
        assertEquals(String.valueOf(album.get("groupid")), AlbumRoutes.sentInvites.get("13900000601"));
        assertEquals(String.valueOf(album.get("groupid")), AlbumRoutes.sentInvites.get("13900000602"));
        assertTrue(server.requests.stream().anyMatch(path -> path.endsWith("yinian/Invite")));
    }

    /**
     * Makes a fresh album on the server and sets it as the app's current album, which the invite
     * screens read instead of an intent extra. The returned map is the stored record itself, so
     * later server changes, such as new applicants, show up in it.
     */
    private static Map<String, Object> currentAlbum(String name, String invite) {
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "ginvite", invite,
                "members", new ArrayList<>(), "top", new ArrayList<>());
        server.store.albums.add(album);
        YNAlbum current = new YNAlbum();
        current.setGroupid((Integer) album.get("groupid"));
        current.setGname(name);
        current.setGinvite(invite);
        YNSingleton.getInstance().setCurAlbum(current);
        return album;
    }

    @Test
    public void theInvitationLinkOpensTheJoinScreenAndAppliesToTheAlbum() throws Exception {
        int userid = Integer.parseInt(register("13800000610", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        Map<String, Object> album = currentAlbum("同学", "");
        InviteCodectivity choose = Robolectric.buildActivity(InviteCodectivity.class).setup().get();
        // inviteUrl is private, so reflection reads the link the screen built for the current
        // album.
        java.lang.reflect.Field url = InviteCodectivity.class.getDeclaredField("inviteUrl");
        url.setAccessible(true);

        // Resolving the link through the package manager checks that the manifest routes it to the
        // join screen, not just that the activity can start.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse((String) url.get(choose)));
        assertEquals(JoinAlbumActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        JoinAlbumActivity join = Robolectric.buildActivity(JoinAlbumActivity.class, link).setup().get();
        join.findViewById(R.id.btn_submit_join).performClick();
        waitFor(join::isFinishing);
        assertEquals("申请已提交,请等待回信", ShadowToast.getTextOfLatestToast());
        // The server records the applicant's id as a string in the album's applicants list.
        assertEquals(List.of(String.valueOf(userid)), album.get("applicants"));
    }

    @Test
    public void applyingWithoutACodeOrWithAnUnknownOneIsRefused() throws Exception {
        // The album carries its own invite code, so ZZZZ below is a code the server does not know.
        currentAlbum("旅行", "A1B2C3");
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class).setup().get();
        EditText code = apply.findViewById(R.id.et_space);
        // With the field still empty, the click is refused on the spot with a toast.
        apply.findViewById(R.id.bt_sure).performClick();
        assertEquals("请输入空间名称", ShadowToast.getTextOfLatestToast());

        code.setText("ZZZZ");
        apply.findViewById(R.id.bt_sure).performClick();
        // The unknown code is refused only after the server answers, so the test waits for the
        // toast.
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // Its link opens the more-introduction page.
        apply.findViewById(R.id.tv_more_introduce).performClick();
        assertEquals(MoreIntroduceActivity.class.getName(), nextStarted(apply));

        apply = Robolectric.buildActivity(ApplyJoinActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.et_space)).setText("天使");
        // This particular entry makes the screen open the web screen.
        apply.findViewById(R.id.bt_sure).performClick();
        assertEquals(YNWebActivity.class.getName(), nextStarted(apply));
    }
}
