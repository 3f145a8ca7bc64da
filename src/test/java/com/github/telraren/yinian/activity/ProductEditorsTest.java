/*
 * Drives the product editors end to end: LOMO card, joint photo and voice card screens pick photos
 * from a user's cloud album or the phone's storage and produce a shop item and a cart row on the
 * test server. `userWithAlbum` seeds the server with an album of uploaded PNGs. `loadAlbums` then
 * runs `AlbumService` to fill the singleton's album list, `openCloudAlbum` taps through the picker
 * to an album, and `runAlbumWall` runs the `AlbumContentService` that feeds that album's grid.
 * Picks are made on grid cells built straight from the adapter, and their results are read from
 * the static `SelectedImg` collections. These collections and `MainActivity.goodsid` are static,
 * so `noPicks` resets the selections before each test, and each test sets the product kind itself.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.fragment.YunAlbumFragment;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.service.AlbumService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.ShopRoutes;
import replacement.Store;

/** Conscrypt off: Qiniu's OkHttp reads the trust manager out of the platform's socket factory, which must be the JDK's. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProductEditorsTest extends AppTestBase {

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @Before
    public void noPicks() {
        // The editors read and write files under external storage, so it is mounted and the
        // `yinian/YiNian` folder exists before each test. The voice-card test writes its photo
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "yinian/YiNian").mkdirs();
        // The `SelectedImg` collections are static and outlive a test, so picks from an earlier
        // test are cleared here.
        SelectedImg.mSelectedImage.clear();
        SelectedImg.choosepic.clear();
        SelectedImg.seleBitmap.clear();
        SelectedImg.bitmaplist.clear();
    }

    /** A user with an album of that many printable (600x600) photos on the server; returns the user id. */
    private static int userWithAlbum(String phone, int groupid, int photos) throws Exception {
        // Parses the user id from `register`'s JSON answer by keeping the digits after
        // `"userid":`.
        int userid = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        app().setCurID(userid);
        // The album's `gpicnum` matches the number of photos uploaded below, and the user is its
        // only member.
        server.store.albums.add(Store.record("groupid", groupid, "gname", "旅行相册", "gpic", "", "gtype", "0",
                "gpicnum", photos, "members", new ArrayList<>(Arrays.asList(userid)), "top", new ArrayList<>()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A single black 600x600 PNG is encoded once, and its bytes are stored under every photo's
        // name.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        String[] urls = new String[photos];
        for (int i = 0; i < photos; i++) {
            // The file names follow `cloud<groupid>-<index>.png`: for group 1121 with 16 photos,
            // these are `cloud1121-0.png` through `cloud1121-15.png`.
            server.files.put("cloud" + groupid + "-" + i + ".png", png.toByteArray());
            urls[i] = server.fileUrl("cloud" + groupid + "-" + i + ".png");
        }
        // All photos go into one post with empty text, so they become the album's pictures.
        server.store.addPost(groupid, userid, "", urls);
        return userid;
    }

    /** The user's albums, as AlbumService loads them for the pickers. */
    private static void loadAlbums(int userid) {
        // `handleIntent` runs the service's work right on the test thread, with the action and
        // user id it expects.
        Robolectric.buildIntentService(AlbumService.class, new Intent("com.github.telraren.GETALBUM").putExtra("uid", userid))
                .create().handleIntent();
        waitFor(() -> !YNSingleton.getInstance().getAlbumList().isEmpty());
    }

    /** Turns the product's photo picker to the cloud albums and opens the first album's photos. */
    private static <T extends android.app.Activity> T openCloudAlbum(TimeGoodsAlbumActivity album, Class<T> type) {
        // Switches the picker to its cloud tab, which adds the cloud fragment.
        album.findViewById(R.id.album_yun).performClick();
        YunAlbumFragment cloud = null;
        // Keeps the last `YunAlbumFragment` among the manager's fragments; if there is none,
        // `cloud` stays null and the next line throws.
        for (Fragment f : album.getSupportFragmentManager().getFragments()) {
            cloud = f instanceof YunAlbumFragment ? (YunAlbumFragment) f : cloud;
        }
        ListView list = cloud.getView().findViewById(R.id.rv_local_album);
        // Each test user has exactly one album, so one row means the list has loaded.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.local_album_dir_item).performClick();
        // The album screen must be taken before `runAlbumWall`, because that screen starts the
        // service whose intent is run next.
        T pick = unshown(album, type);
        runAlbumWall();
        return pick;
    }

    /** Runs the AlbumContentService the album screen started for its photos, as Android would. */
    private static void runAlbumWall() {
        // `getNextStartedService` removes intents in the order they were started; the loop
        // discards the others until it reaches `AlbumContentService`. If none was started, this
        // ends in a `NullPointerException`.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!AlbumContentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Creates the service and delivers the start command with flags 0 and start id 1, as the
        // system would after `startService`.
        Robolectric.buildService(AlbumContentService.class, started).create().startCommand(0, 1);
    }

    /**
     * The next started screen, resumed but not laid out: the cloud album grids square their cells in a
     * pre-draw listener that asks for a new layout each frame, which never lets Robolectric's looper go
     * idle (and the served recyclerview-animators 1.1.0 lacks RecyclerView 28's animateAppearance).
     */
    private static <T extends android.app.Activity> T unshown(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The lifecycle stops after `resume()`, without `visible()`, for the reason given above.
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
    }

    /** A cell of the album's grid bound to the photo at the position, as the grid shows it. */
    private static View cell(RecyclerView grid, int position) {
        // A new holder is created and bound for each call, because the grid is never laid out and
        // has no cells of its own. Taps therefore go through the listeners the adapter sets when
        // binding.
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the photo at the position of the album's grid; returns the tapped cell. */
    private static View pick(RecyclerView grid, int position) {
        View cell = cell(grid, position);
        cell.findViewById(R.id.iv_album_grid_item_image).performClick();
        return cell;
    }

    /** Whether the cell's tick shows its photo as picked. */
    private static boolean ticked(View cell) {
        // Compares the resource id the tick's drawable was created from with the "selected"
        // drawable.
        return shadowOf(((ImageView) cell.findViewById(R.id.id_item_select)).getDrawable()).getCreatedFromResId() == R.drawable.pictures_selected;
    }

    /** A LOMO card's screen with 16 photos picked from the user's cloud album. */
    private static TimeGoodsLomoActivity lomoFromCloudAlbum(int userid) {
        // Product kind 2 leads the picker to `YunAlbumActivity3` and then to the LOMO screen.
        MainActivity.goodsid = 2;
        loadAlbums(userid);
        YunAlbumActivity3 pick = openCloudAlbum(Robolectric.buildActivity(TimeGoodsAlbumActivity.class).setup().get(), YunAlbumActivity3.class);
        RecyclerView grid = pick.findViewById(R.id.rv_yun_album);
        // At least 16 photos must be there, since some users have more (17 in the replacement
        // test).
        waitFor(() -> grid.getAdapter().getItemCount() >= 16);
        for (int i = 0; i < 16; i++) {
            pick(grid, i);
            // `picked` is a final copy for the lambda; each pick is awaited until its bitmap has
            // arrived, so picks are counted one at a time.
            int picked = i + 1;
            waitFor(() -> SelectedImg.seleBitmap.size() == picked);
        }
        pick.findViewById(R.id.btn_album_manage_preview).performClick();
        PreviewActivity preview = next(pick, PreviewActivity.class);
        // The preview's pager holds one page per picked photo.
        assertEquals(16, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_preview_image)).getAdapter().getCount());
        pick.findViewById(R.id.btn_album_manage_sure).performClick();
        // The next screen is started only after some asynchronous work, so the test waits with
        // `peek` before taking it.
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        return next(pick, TimeGoodsLomoActivity.class);
    }

    @Test
    public void aLomoCardMadeFromSixteenCloudAlbumPhotosLandsInTheCart() throws Exception {
        int userid = userWithAlbum("13500001121", 1121, 16);
        TimeGoodsLomoActivity lomo = lomoFromCloudAlbum(userid);
        // The LOMO grid has one tile for each of the 16 picks.
        assertEquals(16, ((GridView) lomo.findViewById(R.id.gd_lomo)).getAdapter().getCount());

        lomo.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> shadowOf(lomo).peekNextStartedActivity() != null);
        OrderActivity order = next(lomo, OrderActivity.class);
        order.findViewById(R.id.order_add_shopcar).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(ShopCarListActivity.class.getName(), nextStarted(order));
        // The first cart row of the user leads to the shop item that was created.
        Map<String, Object> row = ShopRoutes.cart(String.valueOf(userid)).get(0);
        // The item's `picture` field holds comma-separated file keys; there are 16, and each is
        // among the server's uploaded files.
        String[] pictures = ((String) ShopRoutes.item(String.valueOf(row.get("itemID"))).get("picture")).split(",");
        assertEquals(16, pictures.length);
        for (String key : pictures) {
            assertTrue(server.files.containsKey(key));
        }
    }

    @Test
    public void aJointPhotoMadeFromOneCloudPhotoGoesToItsOrder() throws Exception {
        int userid = userWithAlbum("13500001122", 1122, 2);
        // Product kind 4 opens `YunAlbumActivity2`, which keeps only one pick.
        MainActivity.goodsid = 4;
        loadAlbums(userid);
        YunAlbumActivity2 pick = openCloudAlbum(Robolectric.buildActivity(TimeGoodsAlbumActivity.class).setup().get(), YunAlbumActivity2.class);
        RecyclerView grid = pick.findViewById(R.id.rv_yun_album);
        waitFor(() -> grid.getAdapter().getItemCount() >= 2);
        pick(grid, 0);
        pick(grid, 1);
        // After two taps only one photo remains selected.
        assertEquals(1, SelectedImg.mSelectedImage.size());
        pick.findViewById(R.id.btn_album_manage_sure).performClick();
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        TimeGoodsJointActivity joint = next(pick, TimeGoodsJointActivity.class);

        joint.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> shadowOf(joint).peekNextStartedActivity() != null);
        Intent order = shadowOf(joint).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        Map<String, Object> item = ShopRoutes.item(order.getStringExtra("itemid"));
        // The created item has goods id 4, and its single picture was uploaded.
        assertEquals(4, item.get("goodsID"));
        assertTrue(server.files.containsKey((String) item.get("picture")));
    }

    @Test
    public void aVoiceCardWithAnOfficialCoverGoesToItsOrder() throws Exception {
        int userid = Integer.parseInt(register("13500001123", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        app().setCurID(userid);
        File photo = new File(Environment.getExternalStorageDirectory(), "yinian/YiNian/voice.png");
        // The photo is written as a real PNG file whose path is passed to the editor as
        // `imagelocal`.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VoiceCardEditActivity.class).putExtra("imagelocal", photo.getPath());
        ActivityController<VoiceCardEditActivity> controller = Robolectric.buildActivity(VoiceCardEditActivity.class, start).setup();
        VoiceCardEditActivity edit = controller.get();
        edit.findViewById(R.id.timecard_upload).performClick();
        // Asking for a preview before a cover is chosen only shows a toast.
        assertEquals("选择封面后预览", ShadowToast.getTextOfLatestToast());
        // The covers have loaded (their arrival closes the cover panel) before she opens it.
        RecyclerView covers = edit.findViewById(R.id.cover_detail_horizontal);
        // The editor offers three covers.
        waitFor(() -> covers.getAdapter().getItemCount() == 3);
        edit.findViewById(R.id.time_card_edit_cover).performClick();
        // The panel's cells exist only after it has been opened.
        waitFor(() -> covers.getChildCount() > 0);
        // The first cover is chosen before the preview is requested.
        covers.getChildAt(0).performClick();
        edit.findViewById(R.id.timecard_upload).performClick();
        VoiceCardPreViewActivity preview = next(edit, VoiceCardPreViewActivity.class);

        preview.findViewById(R.id.voicecard_order).performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent order = shadowOf(preview).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        Map<String, Object> item = ShopRoutes.item(order.getStringExtra("itemid"));
        assertEquals(1, item.get("goodsID"));
        // The item's cover is the address of the first official cover file.
        assertEquals(server.fileUrl("officialcover1.png"), item.get("cover"));
        assertTrue(server.files.containsKey((String) item.get("picture")));
        // The photo was picked from the phone's pictures, not cropped into yinian/temp: closing the page keeps it.
        controller.destroy();
        assertTrue(photo.exists());
    }

    @Test
    public void aPhotoOfTheLomoCardIsReplacedByAnotherFromTheCloudAlbum() throws Exception {
        // There are 17 photos, so one can be picked that is not among the LOMO card's 16.
        int userid = userWithAlbum("13500001124", 1124, 17);
        TimeGoodsLomoActivity lomo = lomoFromCloudAlbum(userid);
        GridView tiles = lomo.findViewById(R.id.gd_lomo);
        // The tile's view is built straight from the adapter, and tapping its image opens the
        // photo-choosing screen for tile 0.
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.iv_lomo_bitmap).performClick();
        ChoosePicActivity choose = next(lomo, ChoosePicActivity.class);
        choose.findViewById(R.id.iv_choose).performClick();
        // The choosing screen's button opens the album picker again, and from there the cloud
        // album.
        YunAlbumActivity3 pick = openCloudAlbum(next(choose, TimeGoodsAlbumActivity.class), YunAlbumActivity3.class);
        RecyclerView grid = pick.findViewById(R.id.rv_yun_album);
        waitFor(() -> grid.getAdapter().getItemCount() == 17);
        // The old wall's address form (WallRoutes' yinian/GroupAlbum).
        String last = server.url() + "/cloud1124-16.png";
        // Index 16 is tapped first, then 15; the second tap leaves the first as the only pick.
        pick(grid, 16);
        pick(grid, 15);
        // The pick counts only once its bitmap has arrived under that address.
        waitFor(() -> SelectedImg.seleBitmap.containsKey(last));
        assertEquals(List.of(last), SelectedImg.mSelectedImage);
        pick.findViewById(R.id.btn_album_manage_sure).performClick();
        ChoosePicActivity chosen = next(pick, ChoosePicActivity.class);
        assertEquals(last, SelectedImg.choosepic.get(0));
        // The card keeps its 16 bitmaps while one of them is being replaced.
        assertEquals(16, SelectedImg.bitmaplist.size());
        chosen.findViewById(R.id.tv_sure).performClick();
        assertEquals(TimeGoodsLomoActivity.class.getName(), nextStarted(chosen));
    }

    @Test
    public void aCloudPhotoThatCannotBeFetchedIsUnpickedAgain() throws Exception {
        MainActivity.goodsid = 2;
        // The picker is built alone, with no album screen and no service, and is fed its photos
        // directly by broadcast below.
        ActivityController<YunAlbumActivity3> controller = Robolectric.buildActivity(YunAlbumActivity3.class).create().start().postCreate(null).resume();
        RecyclerView grid = controller.get().findViewById(R.id.rv_yun_album);
        // Shown, as on a phone, so its views may be touched only from the main thread; the grid hidden, as
        // Robolectric can't lay out its cells (see unshown).
        grid.setVisibility(View.GONE);
        controller.visible();
        // The album's photos as AlbumContentService hands them over: one the server lacks, one on a host that refuses.
        YNPhoto gone = new Gson().fromJson("{\"pid\":1,\"url\":\"" + server.fileUrl("gone.png") + "\"}", YNPhoto.class);
        YNPhoto refused = new Gson().fromJson("{\"pid\":2,\"url\":\"http://127.0.0.1:9/photo.png\"}", YNPhoto.class);
        // The broadcast carries the same action and extras the content service uses, so the photos
        // are appended to the end of the grid.
        controller.get().sendBroadcast(new Intent("com.github.telraren.WALLUPDATE").putExtra("AddData", new ArrayList<>(List.of(gone, refused))).putExtra("AddDirection", "AddLast"));
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View cell = pick(grid, i);
            // Each tap ticks the cell, and the failed fetch removes the tick again.
            waitFor(() -> !ticked(cell));
        }
        // No failed photo is left among the chosen ones.
        assertEquals(List.of(), SelectedImg.choosepic);
    }

    @Test
    public void aPhotoPickedAsTheOneReplacementAndTappedAgainStaysUnpicked() throws Exception {
        int userid = userWithAlbum("13900340001", 3401, 1);
        MainActivity.goodsid = 2;
        // The replacement of one LOMO photo, as ChoosePicActivity opens the album for it: a single pick.
        app().getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE).edit().putBoolean("isReplace", true).commit();
        loadAlbums(userid);
        YunAlbumActivity3 pick = openCloudAlbum(Robolectric.buildActivity(TimeGoodsAlbumActivity.class).setup().get(), YunAlbumActivity3.class);
        RecyclerView grid = pick.findViewById(R.id.rv_yun_album);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The first tap picks the only photo and waits until its bitmap is held.
        pick(grid, 0);
        waitFor(() -> SelectedImg.seleBitmap.size() == 1);
        // The second tap on the same photo unpicks it.
        pick(grid, 0);
        assertFalse(ticked(cell(grid, 0)));
        // Unpicking also drops its bitmap from `seleBitmap`.
        assertEquals(Map.of(), SelectedImg.seleBitmap);
    }
}
