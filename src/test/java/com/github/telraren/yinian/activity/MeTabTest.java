/*
 * Covers the Me tab's screens against the test server: renaming, picking and cropping an avatar,
 * the list of one's own posts, today in history with its share and save paths, the failures when a
 * picture is missing or cannot be written, and settings with the version check. Helpers register
 * users with nicknames, seed albums and posts in the server store, and open the main screen on the
 * Me tab only once the nickname has loaded. Results from other screens are fed back by hand
 * through Robolectric's started-activity records, and outcomes are read back from views, toasts,
 * dialogs, preferences or the server store.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.fragment.HomeMeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.MessageRoutes;
import replacement.Store;

/** Conscrypt off: Qiniu's OkHttp reads the trust manager out of the platform's socket factory, which must be the JDK's. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MeTabTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Registers with a fixed password, then writes the nickname straight into the server's user
     * record so later screens show it.
     */
    private static int user(String phone, String nickname) throws Exception {
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /**
     * The first member becomes the creator, so at least one must be given; with none, members[0]
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void album(int groupid, String name, Integer... members) {
        server.store.albums.add(Store.record("groupid", groupid, "gname", name, "gpic", "", "gtype", "0",
                "gcreator", String.valueOf(members[0]), "members", new ArrayList<>(Arrays.asList(members)), "top", new ArrayList<>()));
    }

    /** The main screen of a logged-in user, on the Me tab once it shows the user's nickname. */
    private static MainActivity meTab(int userid, String nickname) throws InterruptedException {
        // The current user is set before the screen is built, so its loads ask for this user.
        app().setCurID(userid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_me));
        TextView shown = main.findViewById(R.id.tv_user_status_nickname);
        // The nickname arrives from the server, so the tab counts as ready only once it matches.
        waitFor(() -> nickname.equals(shown.getText().toString()));
        return main;
    }


    /**
     * A 64 by 64 PNG of a single colour; two colours give different bytes, so an uploaded file can
     * be matched exactly.
     */
    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Opens the rename dialog, types the name and confirms; the caller checks the outcome, since
     * some replies come later.
     */
    private static void renameTo(MainActivity main, String name) throws InterruptedException {
        tap(main.findViewById(R.id.ic_edit_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pp_edit)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void nicknameChangesAndAnEmptyOrSensitiveOneIsRefused() throws Exception {
        int me = user("13800000081", "旧名字");
        MainActivity main = meTab(me, "旧名字");
        TextView nickname = main.findViewById(R.id.tv_user_status_nickname);

        renameTo(main, "新名字");
        waitFor(() -> "新名字".equals(nickname.getText().toString()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new name is stored on the server, not only shown.
        assertEquals("新名字", server.store.user(String.valueOf(me)).get("unickname"));

        renameTo(main, "爱赌博的人");
        // The server refuses a name holding a flagged word, and the toast lists the word it
        // matched.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("有以下敏感词[\"赌博\"]无法修改"));
        renameTo(main, "");
        // An empty name is refused on the device, so its toast is there at once.
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        // Time passes so any late reply would have landed; the name stays unchanged in the view
        // and on the server.
        advance(500);
        assertEquals("新名字", nickname.getText().toString());
        assertEquals("新名字", server.store.user(String.valueOf(me)).get("unickname"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        int me = user("13800000082", "阿远");
        // Granted up front so the avatar screen can write its files to storage.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = meTab(me, "阿远");
        tap(main.findViewById(R.id.iv_user_status_avatar));
        assertEquals(ModifyMyAvatarActivity.class.getName(), nextStarted(main));

        ModifyMyAvatarActivity avatar = Robolectric.buildActivity(ModifyMyAvatarActivity.class).setup().get();
        assertTrue(shownTexts(avatar).containsAll(Arrays.asList("修改用户头像", "拍照", "从相册选择")));
        avatar.findViewById(R.id.btn_local_photo).performClick();
        // The pick is only recorded; the test answers it with a real PNG as the chosen photo.
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), png(0x3366CC));
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The system crop screen writes the cropped square where the app asked.
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The output location the app asked the crop screen to use; a second colour written there
        // tells the upload apart from the picked file.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] square = png(0xCC6633);
        Files.write(cropped.toPath(), square);
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor(avatar::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String upic = (String) server.store.user(String.valueOf(me)).get("upic");
        // The stored avatar is a URL under the test server's files path; its last segment is the
        // upload's key, whose bytes must equal the cropped square.
        assertTrue(upic.startsWith(server.url() + "/files/"));
        assertArrayEquals(square, server.files.get(upic.substring(upic.lastIndexOf('/') + 1)));
        // The fragment's static avatar path ends up pointing at the cropped file.
        waitFor(() -> cropped.getAbsolutePath().equals(HomeMeFragment.avatarPic));
    }

    @Test
    public void myPostsListsOnlyMyOwnPostsFromAllMyAlbums() throws Exception {
        int me = user("13800000083", "阿宁");
        int friend = user("13800000084", "阿冬");
        // The friend shares the first album, so their post is in one of my albums but must not
        // appear among my own posts.
        album(801, "家庭相册", me, friend);
        album(802, "同学相册", me);
        server.store.addPost(801, me, "包饺子", server.fileUrl("a.jpg"));
        // This post has two pictures, so my posts hold three photos in total.
        server.store.addPost(802, me, "毕业典礼", server.fileUrl("b.jpg"), server.fileUrl("b2.jpg"));
        server.store.addPost(801, friend, "阿冬的动态", server.fileUrl("c.jpg"));
        MainActivity main = meTab(me, "阿宁");

        tap(main.findViewById(R.id.mine_myalbum));
        assertEquals(MyStatusActivity.class.getName(), nextStarted(main));
        MyStatusActivity mine = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
        // The newest first; the older one further down.
        waitFor(() -> shownTexts(mine).containsAll(Arrays.asList("我的动态", "阿宁", "毕业典礼", "相册已传照片3张")));
        assertTrue(shownTexts(mine).contains("刚刚在「同学相册」中上传了照片"));
        android.support.v7.widget.RecyclerView posts = mine.findViewById(R.id.album_status_list);
        // Scrolling to a later row binds the older post so its text becomes visible.
        posts.scrollToPosition(2);
        waitFor(() -> shownTexts(mine).contains("包饺子"));
        assertTrue(shownTexts(mine).contains("刚刚在「家庭相册」中上传了照片"));
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        advance(1000);
        // Even after scrolling to the end and letting time pass, the friend's post never showed.
        assertFalse(shownTexts(mine).contains("阿冬的动态"));
    }

    @Test
    public void todayInHistoryShowsAnOldPostOfThisDayAndSavesItToAnAlbum() throws Exception {
        int me = user("13800000085", "阿秋");
        album(803, "回忆相册", me);
        server.files.put("lastyear.png", png(0x88AA33));
        Map<String, Object> old = server.store.addPost(803, me, "去年今天在山顶", server.fileUrl("lastyear.png"));
        // The upload time moves to this calendar day one year ago, so today in history picks this
        // post.
        old.put("euploadtime", LocalDate.now().minusYears(1) + " 09:30:00");
        server.store.addPost(803, me, "今天的新动态", server.fileUrl("today.png"));
        MainActivity main = meTab(me, "阿秋");
        // The album tab has loaded the albums a memory can be saved to.
        waitFor(() -> YNSingleton.getInstance().getAlbumList().size() == 1);

        tap(main.findViewById(R.id.mine_todayshow));
        assertEquals(TodayShowActivity.class.getName(), nextStarted(main));
        TodayShowActivity today = Robolectric.buildActivity(TodayShowActivity.class).setup().get();
        ViewPager pager = today.findViewById(R.id.vp_today_show);
        waitFor(() -> pager.getAdapter() != null && shownTexts(today).contains("去年今天在山顶"));
        // The pager opens on page 1, the day holding the memory, with the day before on page 0.
        assertEquals(1, pager.getCurrentItem());
        // Yesterday has no memory: its page says so.
        pager.setCurrentItem(0);
        waitFor(() -> shownTexts(today).contains("这一天还没有留下回忆"));
        pager.setCurrentItem(1);
        // Back on the memory's page and settled before its share button is pressed.
        advance(100);

        today.findViewById(R.id.today_show_share).performClick();
        Intent share = shadowOf(today).getNextStartedActivity();
        // The share screen receives the post's picture URL as the TMpic extra and is built from
        // that same intent.
        assertEquals(server.fileUrl("lastyear.png"), share.getStringExtra("TMpic"));
        TodayShareActivity sharing = Robolectric.buildActivity(TodayShareActivity.class, share).setup().get();

        // Sharing to WeChat goes through the share stand-in, which answers as a user who cancels.
        sharing.findViewById(R.id.btn_share_wx_friend).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享取消了"));

        // Event count before saving, so the new event is found at exactly that index.
        int posts = server.store.events.size();
        sharing.findViewById(R.id.btn_share_yinian).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow albums = shadowOf(app()).getLatestPopupWindow();
        ListView list = albums.getContentView().findViewById(R.id.lv_album_list_dir);
        assertEquals(1, list.getAdapter().getCount());
        // Chooses the only album in the popup; saving adds one event for this user in album 803.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> server.store.events.size() == posts + 1);
        Map<String, Object> saved = server.store.events.get(posts);
        assertEquals(803, saved.get("egroupid"));
        assertEquals(me, saved.get("userid"));
        // The success toast comes after the stored event, so it is awaited separately.
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void todayInHistoryShowsTheDayAgainWhenTheScreenIsRecreated() throws Exception {
        int me = user("13900320001", "阿原");
        server.files.put("seaside.png", png(0x0000FF));
        Map<String, Object> old = server.store.addPost(albumOf(me, "海边相册"), me, "前年今天去海边", server.fileUrl("seaside.png"));
        // Two years back on today's date, so today in history shows it.
        old.put("euploadtime", LocalDate.now().minusYears(2) + " 08:00:00");
        app().setCurID(me);
        ActivityController<TodayShowActivity> today = Robolectric.buildActivity(TodayShowActivity.class).setup();
        waitFor(() -> shownTexts(today.get()).contains("前年今天去海边"));

        // A configuration change (the phone turned) re-creates the screen, and the system its pages.
        today.recreate();
        // The re-created screen must load and show the memory again.
        waitFor(() -> shownTexts(today.get()).contains("前年今天去海边"));
    }

    /** Her post of three years ago, shown by today in history, opened to share. */
    private static TodayShareActivity shareMemory(int me, String picture) throws Exception {
        // The post sits three years back on today's date, so today in history shows it and its
        // share button opens the share screen.
        Map<String, Object> old = server.store.addPost(albumOf(me, "旧照相册"), me, "三年前的今天", server.fileUrl(picture));
        old.put("euploadtime", LocalDate.now().minusYears(3) + " 10:00:00");
        app().setCurID(me);
        TodayShowActivity today = Robolectric.buildActivity(TodayShowActivity.class).setup().get();
        waitFor(() -> shownTexts(today).contains("三年前的今天"));
        today.findViewById(R.id.today_show_share).performClick();
        return next(today, TodayShareActivity.class);
    }

    @Test
    public void uploadingAMemoryWhosePictureIsGoneClosesTheProgressDialog() throws Exception {
        // The post's picture is no longer on the file server: its download answers 404.
        TodayShareActivity sharing = shareMemory(user("13900320002", "阿遥"), "lost-memory.png");

        sharing.findViewById(R.id.btn_share_yinian).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is up while the picture is being fetched.
        assertTrue(progress.isShowing());
        // The download fails; the dialog, which the user can't cancel, goes away.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aMemoryThePhoneCantWriteIsNeitherSavedNorUploaded() throws Exception {
        server.files.put("pond.png", png(0x336699));
        TodayShareActivity sharing = shareMemory(user("13900370001", "阿墨"), "pond.png");
        // A file stands where the app's picture folder should be.
        File folder = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian");
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was at that path, so a plain file now blocks
        // the folder.
        assertTrue(folder.createNewFile());

        sharing.findViewById(R.id.btn_share_local).performClick();
        // Saving to the phone fails because the folder cannot be made where the file stands.
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clears recorded toasts so the next check sees only the upload path's message.
        ShadowToast.reset();
        sharing.findViewById(R.id.btn_share_yinian).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The upload path writes the picture locally first, so it fails the same way and closes
        // its dialog.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // Removes the blocking file so later tests can create the folder.
        folder.delete();
    }

    @Test
    public void settingsSetTheNetworkAndAboutChecksTheVersionBothWays() throws Exception {
        int me = user("13800000086", "阿岚");
        MainActivity main = meTab(me, "阿岚");
        tap(main.findViewById(R.id.mine_setting));
        assertEquals(SettingActivity.class.getName(), nextStarted(main));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.setting_network).performClick();
        Dialog network = ShadowDialog.getLatestDialog();
        assertTrue(network.isShowing());
        network.findViewById(R.id.ll_network_wifi).performClick();
        // Choosing an option closes the dialog.
        assertFalse(network.isShowing());
        // The Wi-Fi choice is stored as OnlyWIFI under networkType in the mynetwork preferences.
        assertEquals("OnlyWIFI", app().getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getString("networkType", ""));

        setting.findViewById(R.id.setting_upload).performClick();
        assertEquals(UpLoadActivity.class.getName(), nextStarted(setting));
        setting.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(setting));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The shown version is 1.0, so with no newer release the check reports up to date.
        assertTrue(shownTexts(about).contains("1.0"));
        tap(about.findViewById(R.id.rl_about_checkupdate));
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Adds a 1.1 release to a static list shared by all tests; the finally block removes it
        // even when an assertion fails.
        MessageRoutes.RELEASES.add(Store.record("versionNo", "1.1"));
        try {
            tap(about.findViewById(R.id.rl_about_checkupdate));
            // The update prompt appears only after the version reply, so it is awaited.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("检测到有新的版本，请下载更新！", shadowOf(update).getMessage().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
            waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
            // Takes the request at index 0 when there is one, otherwise the one at index 1.
            DownloadManager.Request request = shadowOf(downloads).getRequest(0) != null ? shadowOf(downloads).getRequest(0) : shadowOf(downloads).getRequest(1);
            // The download points at the APK for the new version on the test server.
            assertEquals(Uri.parse(server.fileUrl("yinian-1.1.apk")), shadowOf(request).getUri());
        } finally {
            MessageRoutes.RELEASES.removeIf(release -> "1.1".equals(release.get("versionNo")));
        }
    }
}
