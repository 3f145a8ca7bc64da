/*
 * Walks the whole path of ordering a LOMO card. Photos are written to external storage and
 * registered in a media store provider, a user is registered and made current, and the test goes
 * from the album folder list through the photo picker, the card preview, the order screen and the
 * cart. Each screen is built from the intent its predecessor started, so the steps must run in
 * this order. The picker first refuses fifteen photos and then accepts sixteen; at the end the
 * cart's preview and the server's stored item both hold sixteen pictures, and each of them is a
 * file the test server received.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.SelectedImg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.ShopRoutes;

/** Conscrypt off: Qiniu's OkHttp reads the trust manager out of the platform's socket factory, which must be the JDK's. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LomoCardTest extends AppTestBase {


    /** A folder of the phone's photos, each big enough to print, in the media store. */
    private void photos(int count) throws Exception {
        // Reports external storage as mounted for the code that scans and writes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers PersonalCloudTest's media provider under the media store authority, so the
        // inserts below and the app's image queries reach the same rows.
        Robolectric.buildContentProvider(PersonalCloudTest.MediaRows.class).create(MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File photo = new File(dir, "trip" + i + ".png");
            // Real PNG bytes so the file decodes as an image; its pixels are never drawn, so all
            // are black.
            ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Each row carries the file path and MIME type the picker lists from.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The app's own folder, made when it was first used.
        new File(Environment.getExternalStorageDirectory(), "yinian/YiNian").mkdirs();
    }

    @Test
    public void aLomoCardMadeFromSixteenPhotosLandsInTheCart() throws Exception {
        // Seventeen photos make the folder read (17); the picker later taps grid positions 1
        // through 16.
        photos(17);
        int userid = Integer.parseInt(register("13500001107", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        // The selection lives in a static list that outlasts a single test, so it is emptied
        // before picking.
        SelectedImg.mSelectedImage.clear();
        // A static goods choice on MainActivity that the order path reads; the order screen's name
        // check below shows it led to the LOMO card.
        MainActivity.goodsid = 2;
        TimeGoodsAlbumActivity album = Robolectric.buildActivity(TimeGoodsAlbumActivity.class).setup().get();
        ListView folders = album.findViewById(R.id.rv_local_album);
        // The folder list fills asynchronously; exactly one folder is expected, labelled with its
        // 17 photos.
        waitFor(() -> folders.getChildCount() == 1 && shownTexts(album).contains("(17)"));
        folders.getChildAt(0).findViewById(R.id.local_album_dir_item).performClick();
        LocalAlbumActivity3 pick = next(album, LocalAlbumActivity3.class);

        GridView grid = pick.findViewById(R.id.gv_album_gridView);
        // Fifteen picks, one short of the count the sure button needs, for the refusal checked
        // next.
        for (int i = 1; i <= 15; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_album_grid_item_image).performClick();
        }
        pick.findViewById(R.id.btn_album_manage_sure).performClick();
        assertEquals("请选16张图片后再上传", ShadowToast.getTextOfLatestToast());
        // The sixteenth pick reaches the required count, so the second press goes on.
        grid.getAdapter().getView(16, null, grid).findViewById(R.id.iv_album_grid_item_image).performClick();
        pick.findViewById(R.id.btn_album_manage_sure).performClick();
        // The accepted selection is processed before the next screen starts, so that start is
        // awaited.
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        TimeGoodsLomoActivity lomo = next(pick, TimeGoodsLomoActivity.class);
        assertEquals(16, ((GridView) lomo.findViewById(R.id.gd_lomo)).getAdapter().getCount());

        lomo.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> shadowOf(lomo).peekNextStartedActivity() != null);
        OrderActivity order = next(lomo, OrderActivity.class);
        // The order screen loads its item name; the LOMO card name confirms the goods choice took
        // effect.
        waitFor(() -> "LOMO卡".equals(((android.widget.TextView) order.findViewById(R.id.order_shop_name)).getText().toString()));
        order.findViewById(R.id.order_add_shopcar).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        ShopCarListActivity cart = next(order, ShopCarListActivity.class);
        // The section's title shows before the cart has loaded: wait for its row.
        ListView rows = cart.findViewById(R.id.list2);
        // A row only exists once the cart request has answered; tapping the section title earlier
        // would find no row.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.shopcar_item_image).performClick();
        TimeGoodsLomoPreViewActivity preview = next(cart, TimeGoodsLomoPreViewActivity.class);
        // The preview builds its grid and adapter late, so both are awaited before counting.
        waitFor(() -> preview.findViewById(R.id.gd_lomo) != null && ((GridView) preview.findViewById(R.id.gd_lomo)).getAdapter() != null);
        assertEquals(16, ((GridView) preview.findViewById(R.id.gd_lomo)).getAdapter().getCount());
        // Reads the cart straight from the server routes: the first row's itemID names the stored
        // item whose picture field lists the uploaded keys separated by commas.
        Map<String, Object> row = ShopRoutes.cart(String.valueOf(userid)).get(0);
        String[] pictures = ((String) ShopRoutes.item(String.valueOf(row.get("itemID"))).get("picture")).split(",");
        assertEquals(16, pictures.length);
        // Every key must name a file the test server received, so all sixteen uploads arrived.
        for (String key : pictures) {
            assertTrue(server.files.containsKey(key));
        }
    }
}
