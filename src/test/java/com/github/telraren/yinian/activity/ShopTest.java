package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import replacement.ShopRoutes;

public class ShopTest extends AppTestBase {

    /** Makes an account by phone and logs it in as the saved login does; returns its user id. */
    private static int logIn(String phone) throws Exception {
        YNLoginResponse login = new Gson().fromJson(register(phone, "secret1"), YNLoginResponse.class);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurUser(login.getData().get(0));
        app.setCurID(login.getData().get(0).getUserid());
        return app.getCurID();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMallListsTheGoodsAndOpensOneToPickItsPhotos() throws Exception {
        logIn("13500001101");
        TimeGoodsShopActivity shop = Robolectric.buildActivity(TimeGoodsShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.timegood_shop_list);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        assertTrue(shownTexts(shop).containsAll(List.of("声音明信片", "LOMO卡", "扫一扫就能听到你的声音,仅售19.9元/张")));

        list.getChildAt(1).findViewById(R.id.shop_item).performClick();
        TimeGoodsShopDetailActivity detail = next(shop, TimeGoodsShopDetailActivity.class);
        waitFor(() -> text(detail, R.id.title_top).equals("LOMO卡"));
        detail.findViewById(R.id.do_shop).performClick();
        assertEquals(2, MainActivity.goodsid);
        TimeGoodsAlbumActivity album = next(detail, TimeGoodsAlbumActivity.class);
        assertTrue(album.getSupportFragmentManager().getFragments().size() > 0);
    }

    @Test
    public void anAddressIsAddedAsTheDefaultAndDeletedAndEmptyFieldsAreRefused() throws Exception {
        int userid = logIn("13500001102");
        ShopAddressListActivity list = Robolectric.buildActivity(ShopAddressListActivity.class).setup().get();
        list.findViewById(R.id.addresslist_add).performClick();
        ShopAddressEditActivity edit = next(list, ShopAddressEditActivity.class);
        edit.findViewById(R.id.addressedit_next).performClick();
        assertTrue(toasted("收货人不能为空"));
        ((EditText) edit.findViewById(R.id.order_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.order_telphone)).setText("13500001102");
        ((EditText) edit.findViewById(R.id.order_address)).setText("人民路1号");
        edit.findViewById(R.id.addressedit_next).performClick();
        assertTrue(toasted("请选择地区"));
        assertTrue(ShopRoutes.addresses(String.valueOf(userid)).isEmpty());

        edit.findViewById(R.id.order_select_city).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        edit.findViewById(R.id.addressedit_next).performClick();
        waitFor(() -> toasted("成功") && edit.isFinishing());
        RecyclerView rows = list.findViewById(R.id.receiver_address_list);
        waitFor(() -> rows.getChildCount() == 1 && shownTexts(list).containsAll(List.of("张三", "13500001102", "人民路1号")));
        waitFor(() -> Integer.valueOf(1).equals(ShopRoutes.addresses(String.valueOf(userid)).get(0).get("isDefault")));
        assertTrue(!((String) ShopRoutes.addresses(String.valueOf(userid)).get(0).get("addressCity")).isEmpty());

        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(ShopRoutes.addresses(String.valueOf(userid)).isEmpty());
    }
}
