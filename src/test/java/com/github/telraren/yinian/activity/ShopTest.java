/*
 * Drives the shop screens under Robolectric against the test server from AppTestBase. The flows
 * covered are listing goods and opening one, adding and deleting receiver addresses, turning a
 * cart into an unpaid order with a coupon, the order list with its parcel tracking, and the
 * service contact form. Each test logs in with a phone number no other test uses, so its
 * addresses, cart and orders begin empty. It then clicks views, waits with waitFor for
 * asynchronous replies, and checks both the texts on screen and the server-side records that
 * ShopRoutes exposes. The post and lomoCardAndAddress helpers seed server state over HTTP so a
 * test can begin partway through a flow.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import replacement.ShopRoutes;

public class ShopTest extends AppTestBase {

    /**
     * Reads the text shown by the view with this id; a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when the most recent toast has exactly this text, so a later toast hides an
     * earlier match.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMallListsTheGoodsAndOpensOneToPickItsPhotos() throws Exception {
        logIn("13500001101");
        TimeGoodsShopActivity shop = Robolectric.buildActivity(TimeGoodsShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.timegood_shop_list);
        // Waits for four goods from the server and for at least two laid-out rows, because the
        // click below takes child 1.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        assertTrue(shownTexts(shop).containsAll(List.of("声音明信片", "LOMO卡", "扫一扫就能听到你的声音,仅售19.9元/张")));

        // Row 1 is the LOMO card, as the detail title checked next confirms.
        list.getChildAt(1).findViewById(R.id.shop_item).performClick();
        TimeGoodsShopDetailActivity detail = next(shop, TimeGoodsShopDetailActivity.class);
        waitFor(() -> text(detail, R.id.title_top).equals("LOMO卡"));
        detail.findViewById(R.id.do_shop).performClick();
        // The buy button stores the chosen goods id in the static MainActivity.goodsid, and 2 is
        // the same goods id that lomoCardAndAddress posts for a LOMO card.
        assertEquals(2, MainActivity.goodsid);
        TimeGoodsAlbumActivity album = next(detail, TimeGoodsAlbumActivity.class);
        // Its first page lists the phone's photo folders (none here) once the scan is done.
        ListView folders = album.findViewById(R.id.rv_local_album);
        // The adapter stays null until the photo-folder scan finishes, so a null check is the
        // signal that the scan is done.
        waitFor(() -> folders.getAdapter() != null);
        assertEquals(0, folders.getAdapter().getCount());
    }

    @Test
    public void anAddressIsAddedAsTheDefaultAndDeletedAndEmptyFieldsAreRefused() throws Exception {
        // The user id is kept so the server's address list for this user can be read directly.
        int userid = logIn("13500001102");
        ShopAddressListActivity list = Robolectric.buildActivity(ShopAddressListActivity.class).setup().get();
        list.findViewById(R.id.addresslist_add).performClick();
        ShopAddressEditActivity edit = next(list, ShopAddressEditActivity.class);
        // With every field blank, the receiver check is the one reported first.
        edit.findViewById(R.id.addressedit_next).performClick();
        assertTrue(toasted("收货人不能为空"));
        ((EditText) edit.findViewById(R.id.order_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.order_telphone)).setText("13500001102");
        ((EditText) edit.findViewById(R.id.order_address)).setText("人民路1号");
        // Name, phone and street alone still fail because no region is chosen, and nothing reaches
        // the server.
        edit.findViewById(R.id.addressedit_next).performClick();
        assertTrue(toasted("请选择地区"));
        assertTrue(ShopRoutes.addresses(String.valueOf(userid)).isEmpty());

        edit.findViewById(R.id.order_select_city).performClick();
        // The region dialog is confirmed with its default choice; the test later only requires
        // addressCity to be non-empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        edit.findViewById(R.id.addressedit_next).performClick();
        // Both conditions are needed: the edit screen finishes only after the server has accepted
        // the address.
        waitFor(() -> toasted("成功") && edit.isFinishing());
        RecyclerView rows = list.findViewById(R.id.receiver_address_list);
        // The list screen, still alive under the edit screen, refreshes to a single row holding
        // the entered receiver, phone and street.
        waitFor(() -> rows.getChildCount() == 1 && shownTexts(list).containsAll(List.of("张三", "13500001102", "人民路1号")));
        // A user's first address is stored as the default; the value is compared as Integer 1, the
        // type ShopRoutes keeps.
        waitFor(() -> Integer.valueOf(1).equals(ShopRoutes.addresses(String.valueOf(userid)).get(0).get("isDefault")));
        assertTrue(!((String) ShopRoutes.addresses(String.valueOf(userid)).get(0).get("addressCity")).isEmpty());

        // Delete asks for confirmation first; the positive button confirms it, and the row then
        // goes from both the list and the server.
        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(ShopRoutes.addresses(String.valueOf(userid)).isEmpty());
    }

    /** Posts a form to the server as the app does; returns the reply's JSON. */
    private static JsonObject post(String path, String form) throws Exception {
        // The path is appended as given to the server's base URL, so callers may put a query
        // string in it.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // setDoOutput turns the request into a POST. The form is written as raw UTF-8 bytes
        // without URL-encoding, so its values arrive exactly as typed.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole reply as one token; an empty body
            // would throw NoSuchElementException.
            return new Gson().fromJson(in.useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** A LOMO card the user made (as the product editor adds it) and an address of theirs. */
    private static String lomoCardAndAddress(int userid) throws Exception {
        // The address is added before the item so that later order screens find it as the user's
        // only address.
        post("/shop/ManageAddress", "userid=" + userid + "&type=add&receiver=李四&phone=13500001199&province=浙江省&city=杭州市&area=西湖区&detail=文三路3号");
        // goodsID=2 makes the item a LOMO card with two pictures; the new item's id is read from
        // the first entry of the reply's data array.
        return post("/project/eb/AddItem", "userid=" + userid + "&goodsID=2&picture=lomo1.png,lomo2.png")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("itemID").getAsString();
    }

    @Test
    public void theCartBecomesAnUnpaidOrderWithTheAddressAndACoupon() throws Exception {
        int userid = logIn("13500001103");
        String itemid = lomoCardAndAddress(userid);
        // The detail screen's buy button sets this static in the first test; here it is set
        // directly because that screen is skipped.
        MainActivity.goodsid = 2;
        // The extras passed are the item id, a zero coupon price, a postage of 6 and the goods id.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("itemid", itemid)
                .putExtra("couponPrice", "0").putExtra("postage", "6").putExtra("goodsid", 2)).setup().get();
        waitFor(() -> text(order, R.id.order_shop_name).equals("LOMO卡"));
        order.findViewById(R.id.order_add_shopcar).performClick();
        // Adding to the cart starts the cart screen only after the server replies, so the test
        // waits before calling next().
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        ShopCarListActivity cart = next(order, ShopCarListActivity.class);
        // ¥29.9 is the price of the one LOMO card in the cart.
        waitFor(() -> shownTexts(cart).contains("LOMO卡") && shownTexts(cart).contains("¥29.9"));

        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ((EditText) coupons.findViewById(R.id.couponlist_code)).setText("NOPE1");
        coupons.findViewById(R.id.couponlist_exchange).performClick();
        waitFor(() -> toasted("优惠码不存在"));
        ((EditText) coupons.findViewById(R.id.couponlist_code)).setText("LOMO5");
        // A known code is exchanged, and the coupon list then shows it for the LOMO card.
        coupons.findViewById(R.id.couponlist_exchange).performClick();
        waitFor(() -> toasted("兑换成功") && shownTexts(coupons).contains("LOMO卡"));

        // Ticking the LOMO group totals the cart at one card, ¥29.9.
        cart.findViewById(R.id.sec_lomo).performClick();
        waitFor(() -> text(cart, R.id.heji).equals("¥29.9"));
        cart.findViewById(R.id.cash).performClick();
        ShopCarOrderActivity pay = next(cart, ShopCarOrderActivity.class);
        // The pay screen fills in the stored address and shows 24.9, which is 5 below the cart
        // total after the exchanged coupon.
        waitFor(() -> text(pay, R.id.order_name).equals("李四") && text(pay, R.id.order_num_total).equals("¥24.9"));
        pay.findViewById(R.id.now_pay).performClick();
        // Payment ends in a failure toast, yet by then the order has been placed.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        // The order takes the cart's contents, leaving the cart empty; the order is unpaid and
        // carries the discounted total and the address.
        assertTrue(ShopRoutes.cart(String.valueOf(userid)).isEmpty());
        Map<String, Object> placed = ShopRoutes.orders(String.valueOf(userid)).get(0);
        assertEquals("未支付", placed.get("ebOrderStatus"));
        assertEquals(24.9, (Double) placed.get("ebOrderTotalPrice"), 0.001);
        assertEquals("李四", placed.get("addressReceiver"));
        // A failed payment leaves the pay screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void anAddressDeletedWhilePayingMustBeReplacedBeforeTheOrder() throws Exception {
        int userid = logIn("13500001108");
        // The cart is seeded on the server with one card; the list screen then loads it on start.
        post("/shop/ManageCart", "userid=" + userid + "&type=add&num=1&itemID=" + lomoCardAndAddress(userid));
        ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class).setup().get();
        waitFor(() -> shownTexts(cart).contains("LOMO卡"));
        cart.findViewById(R.id.sec_lomo).performClick();
        cart.findViewById(R.id.cash).performClick();
        ShopCarOrderActivity pay = next(cart, ShopCarOrderActivity.class);
        // The pay screen has loaded the only address, and its receiver is shown.
        waitFor(() -> text(pay, R.id.order_name).equals("李四"));

        // Tapping the header opens the address list, while the pay screen stays underneath.
        pay.findViewById(R.id.order_head).performClick();
        ShopAddressListActivity list = next(pay, ShopAddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.receiver_address_list);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The address is gone on the server, but the pay screen still shows it.
        waitFor(() -> ShopRoutes.addresses(String.valueOf(userid)).isEmpty());
        // Checked right after the click, without waitFor: paying is refused with a prompt to edit
        // the address, and no order is placed.
        pay.findViewById(R.id.now_pay).performClick();
        assertTrue(toasted("请编辑地址"));
        assertTrue(ShopRoutes.orders(String.valueOf(userid)).isEmpty());
    }

    @Test
    public void twoCartRowsDeletedOneRightAfterTheOtherAreBothGone() throws Exception {
        int userid = logIn("13500001109");
        String itemid = lomoCardAndAddress(userid);
        // The same item is added twice, with quantities 1 and 2, which the cart lists as two rows.
        post("/shop/ManageCart", "userid=" + userid + "&type=add&num=1&itemID=" + itemid);
        post("/shop/ManageCart", "userid=" + userid + "&type=add&num=2&itemID=" + itemid);
        ShopCarListActivity cart = Robolectric.buildActivity(ShopCarListActivity.class).setup().get();
        ListView rows = cart.findViewById(R.id.list2);
        waitFor(() -> rows.getChildCount() == 2);
        // Each row's swipe menu, under its content, holds the delete item; both are tapped before a reply.
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getChildAt(0).performClick();
        }
        // Both deletes must reach the server, and the list must end empty, not with one row left.
        waitFor(() -> ShopRoutes.cart(String.valueOf(userid)).isEmpty() && rows.getAdapter().getCount() == 0);
    }

    @Test
    public void theOrdersListShowsTheOrdersSharesARedPacketAndTracksAParcel() throws Exception {
        int userid = logIn("13500001104");
        String itemid = lomoCardAndAddress(userid);
        // addressID is read from the server record and turned into text for the query string.
        String addressID = ShopRoutes.addresses(String.valueOf(userid)).get(0).get("addressID").toString();
        // The URL ends in num= and is completed with 1 and 2 below; post sends an empty body.
        String order = "/shop/PlaceOrder?userid=" + userid + "&addressID=" + addressID + "&itemID=" + itemid + "&num=";
        // The first order's id is kept; that order stays unpaid.
        String unpaid = post(order + 1, "").getAsJsonArray("data").get(0).getAsJsonObject().get("ebOrderID").getAsString();
        post(order + 2, "");
        // The shop has made the second order and sent it.
        Map<String, Object> sent = ShopRoutes.orders(String.valueOf(userid)).get(0);
        // Index 0 is the num=2 order. The record is the live map on the server and is edited in
        // place to mark it shipped by a named carrier.
        sent.putAll(Map.of("ebOrderStatus", "已发货", "ebOrderLogisticsCompany", "shunfeng", "ebOrderLogisticsNumber", "SF1001"));

        // Passing ebOrderID when the list opens immediately starts the red-packet share screen for
        // that order.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("ebOrderID", unpaid)).setup().get();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        TodayShareActivityRedpacket share = next(orders, TodayShareActivityRedpacket.class);
        // The share URL ends with "rp" followed by the order id.
        assertEquals("http://mall.example/shop/coupon/rp" + unpaid, share.getIntent().getStringExtra("url"));
        ExpandableListView list = orders.findViewById(R.id.ex_orderlist_list);
        waitFor(() -> list.getChildCount() == 2);
        // While rows are collapsed, the receiver is not shown.
        assertFalse(shownTexts(orders).contains("李四"));
        // Child 0 is the shipped order. Expanding it reveals its details, while both rows'
        // statuses are already visible.
        list.getChildAt(0).findViewById(R.id.order_item_show).performClick();
        assertTrue(shownTexts(orders).containsAll(List.of("订单状态：已发货", "订单状态：未支付", "数量：2", "李四")));

        list.getChildAt(0).findViewById(R.id.order_item_look_send).performClick();
        LookSendWebActivity track = next(orders, LookSendWebActivity.class);
        WebView page = track.findViewById(R.id.look_send_webView);
        // The tracking page URL is built from the order's carrier code and parcel number.
        assertEquals("https://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aMessageReachesTheShopsServiceOnceTheFormIsFilled() throws Exception {
        int userid = logIn("13500001105");
        ShopContactServiceActivity contact = Robolectric.buildActivity(ShopContactServiceActivity.class).setup().get();
        // The message body is checked first, and an empty one is refused.
        contact.findViewById(R.id.shopcontact_submit).performClick();
        assertTrue(toasted("内容不能为空"));
        ((EditText) contact.findViewById(R.id.shopcontact_detail)).setText("LOMO卡能加急吗？");
        ((EditText) contact.findViewById(R.id.shopcontact_name)).setText("王五");
        ((EditText) contact.findViewById(R.id.shopcontact_weixin)).setText("wangwu");
        ((EditText) contact.findViewById(R.id.shopcontact_email)).setText("wangwu@example.com");
        // With everything but the phone filled in, the form is still refused.
        contact.findViewById(R.id.shopcontact_submit).performClick();
        assertTrue(toasted("电话号码不能为空"));
        ((EditText) contact.findViewById(R.id.shopcontact_telpheone)).setText("13500001105");
        contact.findViewById(R.id.shopcontact_submit).performClick();
        // The screen finishes only after the server confirms the message.
        waitFor(() -> toasted("提交成功") && contact.isFinishing());
        // The newest service message is the one just sent; its user id is stored as text.
        Map<String, Object> sent = ShopRoutes.serviceMessages.get(ShopRoutes.serviceMessages.size() - 1);
        assertEquals(String.valueOf(userid), sent.get("userid"));
        assertEquals("LOMO卡能加急吗？", sent.get("content"));
    }
}
