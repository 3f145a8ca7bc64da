/*
 * Covers the oldest group screens against the fake server. The tests create an album with a name
 * and a type, rename it, set a cropped cover picture, delete it, and remove members from the old
 * member list. They play both sides of each screen exchange: they catch the intents a screen
 * starts for a result, build or answer the other screen by hand, and feed the result back. They
 * also run the member-removal service themselves. Checks read the server store, its request log,
 * toasts and dialogs.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.service.RemoveMemberService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.Store;

/** The oldest group screens. Conscrypt off: they make Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupsTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private static int account(String phone) throws Exception {
        // Keeps the userid digits from register's JSON reply, e.g. {"userid":42,...} gives 42; a
        // reply without the field makes parseInt throw.
        return Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
    }

    private static byte[] png(int rgb) throws Exception {
        // A 32 by 32 image filled with one colour and encoded as PNG by the JVM's ImageIO.
        // Different colours give different bytes, which lets the cover test tell the picked file
        // from the cropped one.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The create screen with a name typed and a type picked from its drop-down list. */
    private static NewGroupActivity newGroup(String name, int type) {
        NewGroupActivity create = Robolectric.buildActivity(NewGroupActivity.class, new Intent(app(), NewGroupActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.tv_value_one)).setText(name);
        // A negative type skips the drop-down, leaving the album without a type.
        if (type >= 0) {
            create.findViewById(R.id.spinnerid).performClick();
            // Clicking the spinner opens its list as a popup window, so the latest popup is that
            // list.
            PopupWindow types = shadowOf(app()).getLatestPopupWindow();
            ListView list = types.getContentView().findViewById(R.id.lv_spiner_item);
            // The list has not been laid out, so getView builds the row for the chosen position to
            // pass to the click; type is that position.
            list.performItemClick(list.getAdapter().getView(type, null, list), type, type);
        }
        return create;
    }

    @Test
    public void aGroupIsCreatedRenamedGivenACoverAndDeleted() throws Exception {
        int me = account("13800001301");
        app().setCurID(me);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewGroupActivity create = newGroup("毕业旅行", 3);
        // The right title-bar button submits the new album.
        create.findViewById(R.id.titlebar_tv_right).performClick();
        waitFor(create::isFinishing);
        // The new album is found by its creator, this test's user id as a string.
        Map<String, Object> album = Store.find(server.store.albums, "gcreator", String.valueOf(me));
        assertEquals("毕业旅行", album.get("gname"));
        // Position 3 of the type list is stored as gtype 3.
        assertEquals("3", album.get("gtype"));
        assertEquals(String.valueOf(me), album.get("gcreator"));
        // The app loads its group list after creating, and the new group is the last entry.
        waitFor(() -> !app().getGroupItems().isEmpty());
        YNGroup group = app().getGroupItems().get(app().getGroupItems().size() - 1);
        assertEquals(String.valueOf(album.get("groupid")), group.getGroupid());

        // Rename: the manage screen opens the name screen and shows what it returns.
        app().setCurGroup(group);
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class,
                new Intent(app(), GroupManageActivity.class)).setup().get();
        manage.findViewById(R.id.ll_group_manage_alert).performClick();
        // The click starts the name screen for a result, and the test builds that screen from the
        // captured intent.
        ShadowActivity.IntentForResult rename = shadowOf(manage).getNextStartedActivityForResult();
        AlertGroupNameActivity name = Robolectric.buildActivity(AlertGroupNameActivity.class, rename.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_alert_group_name)).setText("  海边毕业旅行 ");
        name.findViewById(R.id.titlebar_tv_right).performClick();
        waitFor(name::isFinishing);
        assertEquals("海边毕业旅行", album.get("gname"));
        // The two screens are separate controllers, so the name screen's result is handed back to
        // the manage screen by hand.
        shadowOf(manage).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertTrue(shownTexts(manage).contains("海边毕业旅行"));

        // Cover: picked, cropped, uploaded to Qiniu (the server), then set on the group.
        manage.findViewById(R.id.iv_alertgroup_avatar).performClick();
        // The avatar opens a popup, whose pick-photo button starts the gallery picker.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_setuser_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), png(0x3366CC));
        // Answers the pick with a file uri of the first PNG, and the screen then asks to crop it.
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File cropped = File.createTempFile("cropped", ".png");
        byte[] square = png(0xCC6633);
        Files.write(cropped.toPath(), square);
        // The crop screen (a gallery app) answers with its content uri of the cropped file.
        Uri croppedUri = Uri.parse("content://com.example.gallery/cropped/1301");
        // The cropped picture can be reached two ways: a query on the uri returns a row whose DATA
        // column holds the file path, and opening the uri as a stream gives its bytes.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{cropped.getAbsolutePath()}});
        shadowOf(app().getContentResolver()).setCursor(croppedUri, row);
        shadowOf(app().getContentResolver()).registerInputStream(croppedUri, new java.io.ByteArrayInputStream(square));
        shadowOf(manage).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(croppedUri));
        // The toast comes after the upload and the server's cover update.
        waitFor(() -> "成功修改组头像".equals(ShadowToast.getTextOfLatestToast()));
        String gpic = (String) album.get("gpic");
        // gpic ends with the upload key after its last slash, and the bytes stored under that key
        // must be the cropped picture, not the picked one.
        assertArrayEquals(square, server.files.get(gpic.substring(gpic.lastIndexOf('/') + 1)));

        // Delete, after the creator confirms.
        manage.findViewById(R.id.btn_group_manage_delete).performClick();
        // Only the dialog's positive button deletes the group.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(manage::isFinishing);
        assertNull(Store.find(server.store.albums, "groupid", album.get("groupid")));
        // The result intent carries reqCode 1; 0 is only the fallback getIntExtra returns when the
        // extra is missing.
        assertEquals(1, shadowOf(manage).getResultIntent().getIntExtra("reqCode", 0));
        // The screens name the test host 203.0.113.10; app.server sent their requests here instead.
        assertTrue(server.requests.containsAll(Arrays.asList("/YinianProject/yinian/CreateAlbum", "/YinianProject/yinian/ModifyGroupName",
                "/YinianProject/yinian/GetUploadToken", "/YinianProject/yinian/ModifyGroupPic", "/YinianProject/yinian/DeleteGroup")));
    }

    @Test
    public void aGroupWithoutATypeIsNotCreated() throws Exception {
        app().setCurID(account("13800001302"));
        // Album count before the click, to show that no album is added.
        int albums = server.store.albums.size();
        NewGroupActivity create = newGroup("没有分类", -1);
        create.findViewById(R.id.titlebar_tv_right).performClick();
        // The refusal is immediate, with no server round trip.
        assertEquals("亲爱的，你还没有给相册分类", ShadowToast.getTextOfLatestToast());
        // Half a second later, the screen must still be open and the store unchanged.
        advance(500);
        assertFalse(create.isFinishing());
        assertEquals(albums, server.store.albums.size());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        int me = account("13800001303");
        YNGroup group = new YNGroup();
        // This group id is never stored on the server; the test relies on no request being sent.
        group.setGroupid("9913");
        group.setGname("老名字");
        group.setGcreator(String.valueOf(me));
        AlertGroupNameActivity name = Robolectric.buildActivity(AlertGroupNameActivity.class,
                new Intent(app(), AlertGroupNameActivity.class).putExtra("groupItem", group)).setup().get();
        ((EditText) name.findViewById(R.id.et_alert_group_name)).setText("   ");
        // Request count before the click; it must not change, because a blank name is refused
        // before any request.
        int requests = server.requests.size();
        name.findViewById(R.id.titlebar_tv_right).performClick();
        // Three spaces count as an empty name.
        assertEquals("别忘了设置相册名称哦~", ShadowToast.getTextOfLatestToast());
        advance(500);
        assertFalse(name.isFinishing());
        assertEquals(requests, server.requests.size());
    }
    /** The old album's member list of a user, as its album page opens it (current album, group and chat ids set). */
    private static MemberActivity members(int userid, Map<String, Object> album) {
        // The creator set on the current album decides whether this user may remove members, as
        // the last test shows.
        app().setCurID(userid);
        app().setCurGid((Integer) album.get("groupid"));
        // The album's group chat, where a removal is announced.
        app().setCurgimid("chat-" + album.get("groupid"));
        YNAlbum current = new YNAlbum();
        current.setGroupid((Integer) album.get("groupid"));
        current.setGcreator(String.valueOf(album.get("gcreator")));
        YNSingleton.getInstance().setCurAlbum(current);
        return Robolectric.buildActivity(MemberActivity.class, new Intent(app(), MemberActivity.class)).setup().get();
    }

    /** Waits for what the screen shows: lists redraw on the next frames, so the clock moves on as it waits. */
    private static void shown(java.util.function.BooleanSupplier condition) {
        // Each poll moves the clock 50 ms before checking.
        waitFor(() -> {
            advance(50);
            return condition.getAsBoolean();
        });
    }

    private static View memberRow(MemberActivity screen, String name) {
        // Only rows the RecyclerView has laid out are its children, so a member must be on screen
        // to be found.
        RecyclerView list = screen.findViewById(R.id.rv_members);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shownName = list.getChildAt(i).findViewById(R.id.tv_item_album_member_username);
            if (name.equals(shownName.getText().toString())) {
                // Returns the ll_item_album_member layout inside the matching row, the part the
                // taps go to.
                return list.getChildAt(i).findViewById(R.id.ll_item_album_member);
            }
        }
        // Fails the test when no laid-out row shows that name.
        throw new AssertionError("no member " + name);
    }

    @Test
    public void theCreatorRemovesAMemberFromTheOldMemberList() throws Exception {
        int me = account("13800001304");
        int friend = account("13800001305");
        server.store.user(String.valueOf(me)).put("unickname", "阿海");
        server.store.user(String.valueOf(friend)).put("unickname", "阿山");
        // The creator and the friend are both members, with the creator listed first.
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", "老相册", "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(me), "gtime", Store.now(), "members", new ArrayList<>(Arrays.asList(me, friend)), "top", new ArrayList<>());
        server.store.albums.add(album);
        MemberActivity screen = members(me, album);
        shown(() -> shownTexts(screen).containsAll(Arrays.asList("阿海", "阿山")));

        // Enters selection mode, then removal mode, before any row can be picked.
        screen.findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.rl_remove).performClick();
        // Both rows are tapped, the creator's own included, but only the friend's id is sent
        // below.
        memberRow(screen, "阿海").performClick();
        memberRow(screen, "阿山").performClick();
        screen.findViewById(R.id.iv_complete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation, the screen starts the removal service asynchronously.
        waitFor(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent remove = shadowOf(screen).getNextStartedService();
        assertEquals(String.valueOf(friend), remove.getStringExtra("userid"));
        // Robolectric does not run started services itself, so the intent is handled here by hand.
        Robolectric.buildIntentService(RemoveMemberService.class, remove).create().handleIntent();
        // The list drops the friend once the removal is done.
        shown(() -> !shownTexts(screen).contains("阿山"));
        // Only the creator is left in the server's member list.
        assertEquals(Arrays.asList(me), album.get("members"));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmedRemovalIsNotAskedForAgainByTheNextTapOnComplete() throws Exception {
        int me = account("13800001308");
        int friend = account("13800001309");
        server.store.user(String.valueOf(friend)).put("unickname", "阿河");
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", "旧相册", "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(me), "gtime", Store.now(), "members", new ArrayList<>(Arrays.asList(me, friend)), "top", new ArrayList<>());
        server.store.albums.add(album);
        MemberActivity screen = members(me, album);
        shown(() -> shownTexts(screen).contains("阿河"));

        screen.findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.rl_remove).performClick();
        memberRow(screen, "阿河").performClick();
        screen.findViewById(R.id.iv_complete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedService() != null);
        // A second tap on complete after the removal was confirmed.
        screen.findViewById(R.id.iv_complete).performClick();
        // Had this tap asked again, its new dialog would be the latest one and showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyTheCreatorMayRemoveMembers() throws Exception {
        // This user is a member, but the album's creator is another account.
        int me = account("13800001306");
        int owner = account("13800001307");
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", "别人的相册", "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(owner), "gtime", Store.now(), "members", new ArrayList<>(Arrays.asList(owner, me)), "top", new ArrayList<>());
        server.store.albums.add(album);
        MemberActivity screen = members(me, album);
        screen.findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.rl_remove).performClick();
        // For a non-creator the complete bar stays hidden, so nothing can be confirmed.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_complete).getVisibility());
        android.support.v7.app.AlertDialog refused = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // A dialog explains the refusal instead.
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().contains("只有空间的创建者才能移除成员"));
    }
}
