/*
 * Tests album invitations and post sharing: the WeChat ("WEIXIN") share buttons, the QR-code
 * invite poster and sharing a post as a link or as a picture. Helpers create accounts whose
 * avatars the fake server serves, add album records straight to the store and open an album from
 * the home list. Pictures are checked for real by decoding their QR codes with ZXing and by
 * reading pixel colours. The Gallery provider stands in for the media store to capture the rows
 * saved posters insert. State shared across tests, such as Gallery.added and
 * SharePhotoAdapter.mSelectedShare, is static, so the tests that read it clear it first.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SharePhotoAdapter;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import replacement.Store;

/**
 * Native graphics make Bitmap pixels and PNG encoding and decoding real, which the QR decoding and
 * the colour checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteShareTest extends AppTestBase {


    private static byte[] png(int color) {
        // Builds a 120 by 90 image filled with one colour, so any pixel, such as (20, 20), reads
        // back as that colour. PNG ignores the quality of 100 because it is lossless.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** An account with a nickname and an avatar the server serves. */
    private static int account(String phone, String nickname) throws Exception {
        // Takes the user id from the register reply with the same regex as ImportTest.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // Keys the avatar by user id, so user 7 gets "avatar7.png". The user record then points
        // its upic at that file's server URL.
        server.files.put("avatar" + userid + ".png", png(0xFF3F51B5));
        server.store.user(String.valueOf(userid)).put("unickname", nickname);
        server.store.user(String.valueOf(userid)).put("upic", server.fileUrl("avatar" + userid + ".png"));
        return userid;
    }

    private static Map<String, Object> addAlbum(String name, int creator) {
        // The album gets a fresh id from nextId and has its creator as its only member. The
        // members and top lists are mutable ArrayLists.
        Map<String, Object> album = Store.record("groupid", server.store.nextId(), "gname", name, "gpic", "", "gtype", "4",
                "groupNewType", 2, "gcreator", String.valueOf(creator), "gtime", Store.now(), "gOrigin", 0, "gAuthority", 0,
                "members", new ArrayList<>(Arrays.asList(creator)), "top", new ArrayList<>());
        server.store.albums.add(album);
        return album;
    }


    /** Logs the user in and opens the album from the home list. */
    private static AlbumStatusActivity openAlbum(int userid, String name) {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list must show the album name before its rows are searched.
        waitFor(() -> shownTexts(home).contains(name));
        RecyclerView list = home.findViewById(R.id.rv_home_list_album);
        // Only the children currently laid out are searched. Every child whose text matches has
        // its card clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), name) != null) {
                list.getChildAt(i).findViewById(R.id.cardView).performClick();
            }
        }
        AlbumStatusActivity albumHome = next(home, AlbumStatusActivity.class);
        TextView header = albumHome.findViewById(R.id.album_name);
        // The header may carry more text after the name, so only its start is compared.
        waitFor(() -> header.getText().toString().startsWith(name));
        return albumHome;
    }

    /** The text of the QR code in the picture, read as the albums' scan reads it. */
    private static String qrText(Bitmap picture) throws Exception {
        // Copies the ARGB pixels with a row stride equal to the width. ZXing turns them into
        // luminance and binarizes them. decode throws NotFoundException when the picture holds no
        // readable code.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
    }

    private static String post(String route, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/YinianProject/" + route).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static Intent nextIntent(android.app.Activity from) {
        // The one-element array lets the lambda store the intent. getNextStartedActivity consumes
        // the intent it returns, so the intent is kept here instead of being read a second time.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // BitmapFactory returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The device's gallery as it answers an app made for Android 9 (targetSdkVersion 28): it takes a picture's row
     * with the file's path (Robolectric's own media provider refuses the path, as Android 10 does for newer apps).
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so rows persist across tests until a test clears them.
         */
        static final List<ContentValues> added = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // The returned id is the row count after the insert, so the first saved picture gets
            // id 1.
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
    public void theCreatorInvitesByQrCodeAndSavesAndSharesThePoster() throws Exception {
        // Cleared before the provider is registered, because the list outlives earlier tests.
        Gallery.added.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        int me = account("13800000631", "老王");
        Map<String, Object> album = addAlbum("毕业相册", me);
        AlbumStatusActivity albumHome = openAlbum(me, "毕业相册");
        tap(albumHome.findViewById(R.id.iv_albumstatus_invite));
        InviteChooseActivity choose = next(albumHome, InviteChooseActivity.class);
        assertTrue(shownTexts(choose).contains("邀请好友"));

        // The WeChat invitation goes to the share service, which answers as a user who cancels.
        choose.findViewById(R.id.ib_wx_min).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
        // So does the link to WeChat friends.
        ShadowToast.reset();
        // Because the toast was reset just before, only this second button's own cancel toast can
        // satisfy the wait.
        choose.findViewById(R.id.ib_wx_invite).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));

        choose.findViewById(R.id.ib_code_saoyisao).performClick();
        InviteErWeiMaActivity qr = next(choose, InviteErWeiMaActivity.class);
        // Reads the shown QR image through its BitmapDrawable and decodes the link from it.
        String link = qrText(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_showerweima)).getDrawable()).getBitmap());
        assertTrue(link.startsWith("https://www.album-share.example/sharewx/index.html?code="));
        // The join's first step reads the album back from the code.
        String code = Uri.parse(link).getQueryParameter("code");
        // The code is URL-encoded into the form. The server's reply for it must name this album.
        assertTrue(post("group/showGroupInfo", "userid=" + me + "&code=" + URLEncoder.encode(code, "UTF-8")).contains("\"gname\":\"毕业相册\""));

        qr.findViewById(R.id.invite_erweima_save).performClick();
        waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Looks for files starting with "yn_" under yinian/YiNian. saved[0] assumes that at least
        // one was written.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian").listFiles((dir, name) -> name.startsWith("yn_"));
        Bitmap poster = decode(saved[0]);
        // The Gallery row's DATA column must hold the saved file's path.
        assertEquals(saved[0].getPath(), Gallery.added.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // The saved poster is 750 px wide and carries the same link as the on-screen code.
        assertEquals(750, poster.getWidth());
        assertEquals(link, qrText(poster));

        qr.findViewById(R.id.invite_erweima_share).performClick();
        // The started intent is captured and the share screen is built from it by hand. Its
        // "bitmapUrl" extra holds the poster's encoded bytes.
        Intent shareIntent = nextIntent(qr);
        InviteErWeimaShareActivity share = Robolectric.buildActivity(InviteErWeimaShareActivity.class, shareIntent).setup().get();
        byte[] shared = shareIntent.getByteArrayExtra("bitmapUrl");
        assertEquals(link, qrText(BitmapFactory.decodeByteArray(shared, 0, shared.length)));
        share.findViewById(R.id.btn_share_wx_friend).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The post's share button on the album's timeline opens the share choice. */
    private static PopStatusShareActivity shareFirstPost(AlbumStatusActivity albumHome) throws Exception {
        RecyclerView posts = albumHome.findViewById(R.id.album_status_list);
        // Clicks the share button of the first post currently laid out.
        posts.getChildAt(0).findViewById(R.id.iv_itemstatus_share).performClick();
        advance(0);
        PopStatusShareActivity pop = next(albumHome, PopStatusShareActivity.class);
        waitFor(() -> {
            try {
                // Waits until the share screen's smallappUrl field is filled in. Reflection errors
                // are rethrown as AssertionError because the lambda cannot throw checked
                // exceptions.
                return !"".equals(field(pop, "smallappUrl"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return pop;
    }

    @Test
    public void theInviteFromTheGroupListWithNoAlbumOpenSharesToTheMiniProgram() throws Exception {
        int me = account("13800000633", "老李");
        Map<String, Object> album = addAlbum("同学会", me);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        // With no current album, the invite screen has only the current group id and the className
        // extra to go on.
        app.setCurGid((Integer) album.get("groupid"));
        YNSingleton.getInstance().setCurAlbum(null);
        InviteChooseActivity choose = Robolectric.buildActivity(InviteChooseActivity.class,
                new Intent(app, InviteChooseActivity.class).putExtra("className", "同学会")).setup().get();
        choose.findViewById(R.id.ib_wx_min).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));

        // Her poster is saved without an album name and, as her avatar is no picture, without it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // A fresh user that only has a nickname.
        app.setCurUser(new YNUser());
        app.getCurUser().setUnickname("老李");
        // The avatar URL serves bytes that are not an image. The test only waits for the save
        // toast.
        server.files.put("avatar.png", "not a picture".getBytes("UTF-8"));
        HomeMeFragment.avatarPic = server.fileUrl("avatar.png");
        choose.findViewById(R.id.ib_code_saoyisao).performClick();
        next(choose, InviteErWeiMaActivity.class).findViewById(R.id.invite_erweima_save).performClick();
        waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberSharesAPostAsALinkAndAsAPicture() throws Exception {
        int me = account("13800000632", "小何");
        Map<String, Object> album = addAlbum("旅行相册", me);
        server.files.put("trip1.png", png(0xFFE91E63));
        server.files.put("trip2.png", png(0xFF4CAF50));
        // The post has two photos: trip1 is the first and trip2, green, is the second.
        Map<String, Object> shared = server.store.addPost((Integer) album.get("groupid"), me, "海边", server.fileUrl("trip1.png"), server.fileUrl("trip2.png"));
        AlbumStatusActivity albumHome = openAlbum(me, "旅行相册");
        waitFor(() -> shownTexts(albumHome).contains("海边"));

        PopStatusShareActivity pop = shareFirstPost(albumHome);
        tap(pop.findViewById(R.id.share_link));
        LineTimeStatusShareActivity link = next(pop, LineTimeStatusShareActivity.class);
        assertTrue(link.getIntent().getStringExtra("UrlShare").startsWith("http://wx.backend.example/app/sharedetail.html?code="));
        String qrUrl = link.getIntent().getStringExtra("smallappUrl");
        // The QR image's storage key is the part of its URL after the last slash.
        byte[] qr = server.files.get(qrUrl.substring(qrUrl.lastIndexOf('/') + 1));
        // The code must point at the event-detail page for this post's eid.
        assertEquals("pages/eventdetail/eventdetail?eid=" + shared.get("eid"), qrText(BitmapFactory.decodeByteArray(qr, 0, qr.length)));
        link.findViewById(R.id.btn_share_wx_timeline).performClick();
        waitFor(() -> "WEIXIN_CIRCLE 分享取消了".equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so that an earlier selection cannot count as a choice here.
        SharePhotoAdapter.mSelectedShare.clear();
        PopStatusShareActivity again = shareFirstPost(albumHome);
        tap(again.findViewById(R.id.share_photo));
        SharePhotoActivity photos = next(again, SharePhotoActivity.class);
        tap(photos.findViewById(R.id.btn_share));
        // Sharing before any photo is chosen is refused with a toast.
        assertEquals("请先选择相片", ShadowToast.getTextOfLatestToast());
        // Reads the adapter's private mBitmaps map and waits until both photos have loaded.
        Map<?, ?> loaded = (Map<?, ?>) field(field(photos, "mAdapter"), "mBitmaps");
        waitFor(() -> loaded.size() == 2);
        GridView grid = photos.findViewById(R.id.gv_share_photo_gridView);
        // Clicks the second cell's image, which is the green photo.
        grid.getChildAt(1).findViewById(R.id.iv_item_share_photo).performClick();
        tap(photos.findViewById(R.id.btn_share));
        // Lets delayed work run before the next screen is looked up.
        advance(200);
        StatusShareActivity send = next(photos, StatusShareActivity.class);
        // The joined picture holds the chosen (second, green) photo only.
        Bitmap joined = decode(new File(send.getIntent().getStringExtra("photoUri")));
        // (20, 20) lies inside the 120 by 90 photo, where the green photo reads 0xFF4CAF50.
        assertEquals(0xFF4CAF50, joined.getPixel(20, 20));
        send.findViewById(R.id.btn_share_wx_friend).performClick();
        waitFor(() -> "WEIXIN 分享取消了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
