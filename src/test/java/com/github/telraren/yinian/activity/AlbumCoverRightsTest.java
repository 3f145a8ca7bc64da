/*
 * Tests album settings reached the way a user reaches them: setting a preset cover, uploading an
 * own photo through gallery pick and crop, and limiting uploads to the creator or to chosen
 * members, including the member search of a big album. Accounts are made through the registration
 * route and albums are seeded into the store, which the tests then read for gpic and gAuthority.
 * The test plays the other apps itself: it takes the intent the screen started for a result,
 * writes any file, and feeds a result back. Upload rights are checked by posting straight to the
 * server's UploadEvent route and reading the reply's code.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.datas.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import replacement.Store;

/** Conscrypt off: the settings and upload screens make Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlbumCoverRightsTest extends AppTestBase {


    /**
     * Pulls the user id out of the reply JSON with a regex. If the reply has no "userid",
     * replaceAll returns the whole reply and parseInt throws. The nickname is stored so member
     * lists show it.
     */
    private static int account(String phone, String nickname) throws Exception {
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        return userid;
    }

    /**
     * Members are the creator followed by the others. gAuthority starts at 0, which the rights
     * screen shows as "all" and which lets any member upload; the tests see 1 after "creator only"
     * and 2 after chosen members.
     */
    private static Map<String, Object> addAlbum(String name, int creator, Integer... others) {
        List<Integer> members = new ArrayList<>(Arrays.asList(creator));
        members.addAll(Arrays.asList(others));
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "4",
                "groupNewType", 2, "gcreator", String.valueOf(creator), "gtime", Store.now(), "gOrigin", 0, "gAuthority", 0, "members", members,
                "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }

    /**
     * Like withText but matching a prefix, since shown names may carry more text: "老周(创建者)" starts
     * with "老周".
     */
    private static View startingWith(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = startingWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs the user in, opens the album from the home list and its settings from the album's home. */
    private static AlbumSettingActivity openSettings(int userid, String name) {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownTexts(home).contains(name));
        RecyclerView list = home.findViewById(R.id.rv_home_list_album);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (startingWith(list.getChildAt(i), name) != null) {
                // Opens the album by tapping the card view of each card that shows the name.
                list.getChildAt(i).findViewById(R.id.cardView).performClick();
            }
        }
        AlbumStatusActivity albumHome = next(home, AlbumStatusActivity.class);
        TextView header = albumHome.findViewById(R.id.album_name);
        waitFor(() -> header.getText().toString().startsWith(name));
        tap(albumHome.findViewById(R.id.iv_albumstatus_setting));
        return next(albumHome, AlbumSettingActivity.class);
    }

    /** The settings' cover row opens the preset covers; they are shown once loaded. */
    private static AlertAlbumCoverActivity openCovers(AlbumSettingActivity settings) {
        tap(settings.findViewById(R.id.rl_manage_bg));
        AlertAlbumCoverActivity covers = next(settings, AlertAlbumCoverActivity.class);
        GridView grid = covers.findViewById(R.id.alertcover_gd);
        // The three preset covers arrive asynchronously; the grid is usable once its adapter holds
        // all of them.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        return covers;
    }

    @Test
    public void theCreatorPicksAPresetCover() throws Exception {
        int me = account("13800000621", "老赵");
        Map<String, Object> album = addAlbum("春游相册", me);
        AlertAlbumCoverActivity covers = openCovers(openSettings(me, "春游相册"));

        GridView grid = covers.findViewById(R.id.alertcover_gd);
        // Clicks position 1, the second preset, which the server serves as cover_preset2.png.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitFor(covers::isFinishing);
        assertEquals(server.fileUrl("cover_preset2.png"), album.get("gpic"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(YNSingleton.getInstance().getCurAlbum().getGpic().endsWith("/cover_preset2.png"));
    }

    /** The crop app's part: it writes the cut picture where it was asked to and answers. */
    private static Uri cropAnswers(Activity screen, int result, byte[] picture) throws Exception {
        // The screen must have started the crop action for a result; the cut picture is expected
        // at the file path given in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A null picture leaves the output unwritten, as a crop that produced nothing.
        if (picture != null) {
            Files.write(new File(output.getPath()).toPath(), picture);
        }
        // The result code is passed through as given; the failure test uses 404, which is neither
        // RESULT_OK nor RESULT_CANCELED.
        shadowOf(screen).receiveResult(crop.intent, result, new Intent());
        return output;
    }

    /** The upload screen, reached from the covers' add button, with a photo picked from the gallery. */
    private static UploadAlbumCoverActivity pickOwnPhoto(AlertAlbumCoverActivity covers) throws Exception {
        // Storage permission is granted beforehand, so the upload screen goes straight to the
        // gallery instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        covers.findViewById(R.id.iv_alertcover_add).performClick();
        // The covers screen finishes when it hands over to the upload screen.
        assertTrue(covers.isFinishing());
        UploadAlbumCoverActivity upload = next(covers, UploadAlbumCoverActivity.class);
        upload.findViewById(R.id.btn_local_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A real 80×80 PNG in external storage stands for the gallery photo; the gallery's answer
        // points at it by file URI.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/mine.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return upload;
    }

    @Test
    public void theCreatorUploadsAnOwnPhotoAsCover() throws Exception {
        int me = account("13800000622", "老钱");
        Map<String, Object> album = addAlbum("自拍相册", me);
        UploadAlbumCoverActivity upload = pickOwnPhoto(openCovers(openSettings(me, "自拍相册")));

        // These bytes are not an image. The check below proves the upload sends the crop output
        // unchanged, because the server's stored file equals them.
        byte[] cut = "cropped picture".getBytes(StandardCharsets.UTF_8);
        cropAnswers(upload, Activity.RESULT_OK, cut);
        waitFor(upload::isFinishing);
        String gpic = (String) album.get("gpic");
        assertTrue(gpic.startsWith(server.url() + "/files/") && gpic.endsWith(".png"));
        // The stored file is keyed by the last path segment of the gpic URL.
        assertTrue(Arrays.equals(cut, server.files.get(gpic.substring(gpic.lastIndexOf('/') + 1))));
    }

    @Test
    public void aFailedCropUploadsNothing() throws Exception {
        int me = account("13800000623", "老孙");
        Map<String, Object> album = addAlbum("失败相册", me);
        UploadAlbumCoverActivity upload = pickOwnPhoto(openCovers(openSettings(me, "失败相册")));

        cropAnswers(upload, 404, null);
        assertEquals("处理图片失败", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        // gpic keeps the empty string it was seeded with.
        assertEquals("", album.get("gpic"));
    }

    /** The member sends a post of an uploaded photo to the album, as the upload queue does; returns the reply's code. */
    private static String uploadAs(int userid, Map<String, Object> album) throws Exception {
        // Puts post.png in the server's files, since the post below names it as its picture.
        server.files.put("post.png", new byte[]{1});
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/app/UploadEvent").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("userid=" + userid + "&groupid=" + album.get("groupid") + "&picAddress=post.png&content=hi").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // (?s) lets . cross newlines, and the lazy .*? takes the first "code" value: "0"
            // accepted, "1015" refused. A reply without a code comes back whole.
            return in.useDelimiter("\\A").next().replaceAll("(?s).*?\"code\":\"(\\d+)\".*", "$1");
        }
    }

    /**
     * Gives the drawable resource a mark image was created from, which tells selected from
     * unselected.
     */
    private static int mark(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCreatorLimitsWhoMayUpload() throws Exception {
        int me = account("13800000624", "老周");
        int li = account("13800000625", "小李");
        int zhang = account("13800000626", "小张");
        Map<String, Object> album = addAlbum("班级相册", me, li, zhang);
        AlbumSettingActivity settings = openSettings(me, "班级相册");
        tap(settings.findViewById(R.id.rl_manage_uploadquanxian));
        AlbumQuanXianActivity rights = next(settings, AlbumQuanXianActivity.class);
        // A new album starts with "all members" selected, so a plain member may upload.
        waitFor(() -> mark(rights, R.id.quanxian_all_select) == R.drawable.icon_selected_after);
        assertEquals("0", uploadAs(li, album));

        rights.findViewById(R.id.rl_quanxian_creator).performClick();
        waitFor(() -> mark(rights, R.id.quanxian_creator_select) == R.drawable.icon_selected_after);
        // Choosing "creator only" stores gAuthority 1; the member is then refused with 1015 and
        // the creator accepted.
        assertEquals(1, album.get("gAuthority"));
        assertEquals("1015", uploadAs(li, album));
        assertEquals("0", uploadAs(me, album));

        rights.findViewById(R.id.rl_quanxian_port).performClick();
        AlbumQuanXianSmallActivity some = next(rights, AlbumQuanXianSmallActivity.class);
        // The creator is listed with the "(创建者)" suffix.
        waitFor(() -> shownTexts(some).containsAll(Arrays.asList("老周(创建者)", "小李", "小张")));
        RecyclerView list = some.findViewById(R.id.rv_members);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (startingWith(list.getChildAt(i), "小李") != null) {
                // Selects only 小李, so after confirming, 小李 may upload and 小张 is refused.
                list.getChildAt(i).findViewById(R.id.ll_item_album_member).performClick();
            }
        }
        some.findViewById(R.id.quanxian_sure).performClick();
        waitFor(some::isFinishing);
        waitFor(() -> mark(rights, R.id.quanxian_port_select) == R.drawable.icon_selected_after);
        assertEquals("0", uploadAs(li, album));
        assertEquals("1015", uploadAs(zhang, album));
    }

    @Test
    public void inABigAlbumTheCreatorFindsTheMembersWhoMayUpload() throws Exception {
        int me = account("13800000629", "老冯");
        int li = account("13800000630", "小陈");
        int jiang = account("13800000620", "小蒋");
        Map<String, Object> album = addAlbum("年级相册", me, li, jiang);
        // 99 extra member ids make 102 members in all, and the rights screen then opens the
        // big-album chooser instead of the small one.
        for (int i = 0; i < 99; i++) {
            ((List<Integer>) album.get("members")).add(900000 + i);
        }
        AlbumSettingActivity settings = openSettings(me, "年级相册");
        tap(settings.findViewById(R.id.rl_manage_uploadquanxian));
        AlbumQuanXianActivity rights = next(settings, AlbumQuanXianActivity.class);
        rights.findViewById(R.id.rl_quanxian_port).performClick();
        AlbumQuanXianBigActivity some = next(rights, AlbumQuanXianBigActivity.class);
        waitFor(() -> shownTexts(some).containsAll(Arrays.asList("102人", "老冯(创建者)")));

        some.findViewById(R.id.btn_search).performClick();
        // An empty search is refused with a toast before any request.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) some.findViewById(R.id.quanxianbig_search_edit)).setText("陈");
        some.findViewById(R.id.btn_search).performClick();
        ViewGroup found = some.findViewById(R.id.rv_searces);
        // "陈" matches only 小陈 among the members.
        waitFor(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.ll_item_album_member).performClick();
        // The chosen member is shown on the screen before confirming.
        waitFor(() -> shownTexts(some).contains("小陈"));
        some.findViewById(R.id.btn_sure).performClick();
        waitFor(some::isFinishing);
        // Chosen members are stored as gAuthority 2.
        assertEquals(2, album.get("gAuthority"));
        assertEquals("0", uploadAs(li, album));
        assertEquals("1015", uploadAs(jiang, album));
    }

    @Test
    public void aMemberIsNotOfferedUploadRights() throws Exception {
        int owner = account("13800000627", "老吴");
        int me = account("13800000628", "小郑");
        addAlbum("社团相册", owner, me);
        AlbumSettingActivity settings = openSettings(me, "社团相册");
        // A member who is not the creator does not see the upload rights row in the settings.
        assertFalse(settings.findViewById(R.id.rl_manage_uploadquanxian).isShown());
    }
}
