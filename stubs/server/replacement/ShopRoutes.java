// Replacement backend: the photo-product mall (goods, the items a user makes, the cart, addresses,
// coupons got by code, orders and their share red packets, messages to the shop's service) and the
// puzzle game (puzzles made from one uploaded photo, the players' count, the activity banner).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopRoutes {

    /** The goods (ebGoodsID 1-4), as the mall lists them; the cart groups them by ebGoodsName. */
    static final List<Map<String, Object>> GOODS = List.of(
            goods(1, "声音明信片", "VOICE POSTCARD", "扫一扫就能听到你的声音", "19.9", "张"),
            goods(2, "LOMO卡", "LOMO CARD", "二十张照片做一套卡片", "29.9", "套"),
            goods(3, "照片拼图", "PHOTO PUZZLE", "一张照片做成的拼图", "39.9", "盒"),
            goods(4, "图钉相纸", "PIN PHOTO", "配图钉的照片相纸", "9.9", "张"));
    private static final Color[] GOODS_COLORS = {new Color(0xFFCCBC), new Color(0xC5CAE9), new Color(0xDCEDC8), new Color(0xFFF9C4)};
    /** The coupon codes the shop gives out: the goods it takes money off, its name, the amount. */
    static final Map<String, Object[]> CODES = Map.of(
            "LOMO5", new Object[]{2, "LOMO卡优惠券", 5, 1},
            "VOICE3", new Object[]{1, "声音明信片优惠券", 3, 2});
    static final String POST_FEE = "6";
    /** The official card covers (officialCoverID 1-3): their theme, whether recommended, their colour. */
    static final Object[][] COVERS = {{"春日", 1, new Color(0xF8BBD0)}, {"春日", 0, new Color(0xE1BEE7)}, {"旅途", 1, new Color(0xB3E5FC)}};

    /** What the users made (eb/AddItem), by item id. */
    static final Map<String, Map<String, Object>> items = new ConcurrentHashMap<>();
    /** Each user's cart rows, addresses, coupons and orders, by user id. */
    static final Map<String, List<Map<String, Object>>> carts = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> coupons = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    /** The messages sent to the shop's customer service, and the puzzles made. */
    public static final List<Map<String, Object>> serviceMessages = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> puzzles = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger(500);
    private static final Gson gson = new Gson();

    public static void install(ReplacementServer server, Store store) {
        for (int i = 0; i < GOODS.size(); i++) {
            server.files.put("goods" + (i + 1) + ".png", PageRoutes.placeholder(GOODS_COLORS[i]));
        }
        server.files.put("puzzlebanner.png", PageRoutes.placeholder(new Color(0xB2EBF2)));
        server.route("ShowGoodsList", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : GOODS) {
                Map<String, Object> row = new java.util.LinkedHashMap<>(g);
                row.put("ebGoodsPic", server.fileUrl((String) g.get("ebGoodsPic")));
                list.add(row);
            }
            return ok(list.toArray());
        });
        server.route("GetGoodsIntroduce", p -> {
            Map<String, Object> g = Store.find(GOODS, "ebGoodsID", p.get("goodsID"));
            if (g == null) {
                return error("1101", "没有这件商品");
            }
            return ok(Store.record("name", g.get("ebGoodsName"), "ebIntroduceLongPic", server.fileUrl((String) g.get("ebGoodsPic"))));
        });
        server.route("eb/AddItem", p -> {
            Map<String, Object> g = Store.find(GOODS, "ebGoodsID", p.get("goodsID"));
            if (store.user(p.get("userid")) == null || g == null || empty(p.get("picture"))) {
                return error("1102", "商品信息不完整");
            }
            String itemID = String.valueOf(ids.incrementAndGet());
            items.put(itemID, Store.record("itemID", itemID, "userid", p.get("userid"), "goodsID", g.get("ebGoodsID"),
                    "picture", p.get("picture"), "ebGoodsPic", server.fileUrl(p.get("picture").split(",")[0]),
                    "cover", p.get("cover"), "to", p.get("to"), "from", p.get("from"), "content", p.get("content"),
                    "audio", p.get("audio"), "audioTime", p.get("audioTime")));
            return ok(Store.record("itemID", itemID, "couponPrice", couponOff(p.get("userid"), (Integer) g.get("ebGoodsID")).toString(),
                    "postage", POST_FEE));
        });
        server.route("GetItemDetail", p -> {
            Map<String, Object> item = items.get(String.valueOf(p.get("itemID")));
            if (item == null) {
                return error("1103", "没有这个作品");
            }
            List<String> pictures = new ArrayList<>();
            for (String key : ((String) item.get("picture")).split(",")) {
                pictures.add(server.fileUrl(key));
            }
            return ok(Store.record("itemPic", pictures, "itemCover", item.get("cover"), "itemTo", item.get("to"),
                    "itemFrom", item.get("from"), "itemText", item.get("content"), "itemAudio", item.get("audio"),
                    "itemAudioTime", item.get("audioTime")));
        });
        server.route("GetSingleItemInfo", p -> {
            Map<String, Object> item = items.get(String.valueOf(p.get("itemID")));
            if (item == null) {
                return error("1103", "没有这个作品");
            }
            Map<String, Object> row = new java.util.LinkedHashMap<>(Store.find(GOODS, "ebGoodsID", item.get("goodsID")));
            row.put("ebGoodsPic", item.get("ebGoodsPic"));
            return ok(row);
        });
        server.route("ManageCart", p -> {
            List<Map<String, Object>> cart = list(carts, p.get("userid"));
            switch (String.valueOf(p.get("type"))) {
                case "add":
                    Map<String, Object> item = items.get(String.valueOf(p.get("itemID")));
                    if (item == null || !item.get("userid").equals(p.get("userid"))) {
                        return error("1103", "没有这个作品");
                    }
                    cart.add(Store.record("cartID", ids.incrementAndGet(), "itemID", item.get("itemID"), "num", Math.max(1, number(p.get("num")))));
                    return ok();
                case "remove":
                    return cart.removeIf(row -> String.valueOf(row.get("cartID")).equals(p.get("cartID"))) ? ok() : error("1104", "购物车里没有这件");
                case "modify":
                    for (JsonElement e : gson.fromJson(p.get("modifyInfo"), JsonArray.class)) {
                        Map<String, Object> row = Store.find(cart, "cartID", e.getAsJsonObject().get("cartID").getAsInt());
                        if (row != null && e.getAsJsonObject().get("number").getAsInt() > 0) {
                            row.put("num", e.getAsJsonObject().get("number").getAsInt());
                        }
                    }
                    return ok();
                default:
                    return error("1105", "不支持的操作");
            }
        });
        server.route("ShowCart", p -> {
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> g : GOODS) {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : list(carts, p.get("userid"))) {
                    Map<String, Object> item = items.get(String.valueOf(row.get("itemID")));
                    if (item.get("goodsID").equals(g.get("ebGoodsID"))) {
                        rows.add(Store.record("ebGoodsName", g.get("ebGoodsName"), "ebGoodsPic", item.get("ebGoodsPic"),
                                "cartItemNum", row.get("num"), "ebGoodsEnName", g.get("ebGoodsEnName"), "ebGoodsID", g.get("ebGoodsID"),
                                "cartID", row.get("cartID"), "ebGoodsUnit", g.get("ebGoodsUnit"), "ebGoodsPrice", g.get("ebGoodsPrice"),
                                "cartItemID", Integer.valueOf((String) item.get("itemID"))));
                    }
                }
                if (!rows.isEmpty()) {
                    groups.add(Store.record("goodsName", g.get("ebGoodsName"), "goodsInfo", rows));
                }
            }
            return ok(groups.toArray());
        });
        server.route("ShowAllAddress", p -> ok(list(addresses, p.get("userid")).toArray()));
        server.route("ManageAddress", p -> {
            List<Map<String, Object>> list = list(addresses, p.get("userid"));
            Map<String, Object> address = Store.find(list, "addressID", p.get("addressID"));
            if ("delete".equals(p.get("type"))) {
                return address != null && list.remove(address) ? ok() : error("1106", "没有这个地址");
            }
            for (String field : new String[]{"receiver", "phone", "province", "city", "area", "detail"}) {
                if (empty(p.get(field))) {
                    return error("1107", "请把收货地址填写完整");
                }
            }
            if ("add".equals(p.get("type"))) {
                address = Store.record("addressID", ids.incrementAndGet(), "isDefault", list.isEmpty() ? 1 : 0);
                list.add(address);
            } else if (address == null) {
                return error("1106", "没有这个地址");
            }
            address.putAll(Store.record("addressReceiver", p.get("receiver"), "addressPhoneNumber", p.get("phone"),
                    "addressProvince", p.get("province"), "addressCity", p.get("city"), "addressArea", p.get("area"),
                    "addressDetail", p.get("detail")));
            return ok(Store.record("addressID", address.get("addressID")));
        });
        server.route("ChangeDefaultAddress", p -> {
            List<Map<String, Object>> list = list(addresses, p.get("userid"));
            if (Store.find(list, "addressID", p.get("addressID")) == null) {
                return error("1106", "没有这个地址");
            }
            for (Map<String, Object> address : list) {
                address.put("isDefault", String.valueOf(address.get("addressID")).equals(p.get("addressID")) ? 1 : 0);
            }
            return ok();
        });
        server.route("ShowCouponList", p -> {
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> c : list(coupons, p.get("userid"))) {
                if (!(Boolean) c.get("used")) {
                    shown.add(Store.record("couponName", c.get("couponName"), "couponLimit", c.get("couponLimit"),
                            "couponType", c.get("couponType"), "couponDate", c.get("couponDate")));
                }
            }
            return ok(shown.toArray());
        });
        server.route("GetCouponByCouponCode", p -> {
            Object[] code = CODES.get(String.valueOf(p.get("couponCode")).trim().toUpperCase());
            List<Map<String, Object>> list = list(coupons, p.get("userid"));
            if (code == null) {
                return error("1108", "优惠码不存在");
            }
            if (Store.find(list, "couponCode", p.get("couponCode").trim().toUpperCase()) != null) {
                return error("1109", "这个优惠码已经兑换过了");
            }
            list.add(Store.record("couponCode", p.get("couponCode").trim().toUpperCase(), "goodsID", code[0], "couponName", code[1],
                    "couponLimit", code[2], "couponType", code[3], "couponDate", java.time.LocalDate.now().plusMonths(3).toString(),
                    "used", false));
            return ok();
        });
        server.route("GetInfoBeforePay", p -> {
            String userid = p.get("userid");
            List<Object> address = new ArrayList<>();
            for (Map<String, Object> a : list(addresses, userid)) {
                if (Integer.valueOf(1).equals(a.get("isDefault"))) {
                    address.add(a);
                }
            }
            List<Object> off = new ArrayList<>();
            for (JsonElement goods : gson.fromJson(p.get("itemInfo"), JsonObject.class).getAsJsonArray("data")) {
                int goodsID = goods.getAsJsonObject().get("ebGoodsID").getAsInt();
                off.add(Store.record("goodsID", goodsID, "totalCouponPrice", couponOff(userid, goodsID).doubleValue()));
            }
            return ok(Store.record("address", address, "coupon", off, "postFee", List.of(Store.record("postCardFee", POST_FEE))));
        });
        server.route("BuyGoodsByCart", p -> {
            String userid = p.get("userid");
            Map<String, Object> address = Store.find(list(addresses, userid), "addressID", p.get("addressID"));
            if (address == null) {
                return error("1106", "没有这个地址");
            }
            List<Map<String, Object>> cart = list(carts, userid);
            List<Object> lines = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            int count = 0;
            for (JsonElement goods : gson.fromJson(p.get("itemInfo"), JsonObject.class).getAsJsonArray("data")) {
                int goodsID = goods.getAsJsonObject().get("ebGoodsID").getAsInt();
                Map<String, Object> g = Store.find(GOODS, "ebGoodsID", goodsID);
                for (JsonElement line : goods.getAsJsonObject().getAsJsonArray("itemInfo")) {
                    String itemID = line.getAsJsonObject().get("itemID").getAsString();
                    int num = line.getAsJsonObject().get("num").getAsInt();
                    Map<String, Object> item = items.get(itemID);
                    if (item == null || !userid.equals(item.get("userid")) || num <= 0) {
                        return error("1103", "没有这个作品");
                    }
                    lines.add(Store.record("ebGoodsName", g.get("ebGoodsName"), "ebGoodsPic", item.get("ebGoodsPic"),
                            "ebGoodsUnit", g.get("ebGoodsUnit"), "ebGoodsEnName", g.get("ebGoodsEnName"),
                            "ebGoodsPrice", Double.valueOf((String) g.get("ebGoodsPrice")), "itemID", itemID, "itemNum", num, "ebGoodsID", goodsID));
                    total = total.add(new BigDecimal((String) g.get("ebGoodsPrice")).multiply(BigDecimal.valueOf(num)));
                    count += num;
                    cart.removeIf(row -> itemID.equals(String.valueOf(row.get("itemID"))));
                }
                total = total.subtract(useCoupon(userid, goodsID));
            }
            if (lines.isEmpty()) {
                return error("1110", "没有要买的商品");
            }
            if ("yes".equals(p.get("isMail"))) {
                total = total.add(new BigDecimal(POST_FEE));
            }
            return ok(order(userid, address, lines, count, total));
        });
        server.route("PlaceOrder", p -> {
            String userid = p.get("userid");
            Map<String, Object> address = Store.find(list(addresses, userid), "addressID", p.get("addressID"));
            Map<String, Object> item = items.get(String.valueOf(p.get("itemID")));
            int num = number(p.get("num"));
            if (address == null || item == null || !userid.equals(item.get("userid")) || num <= 0) {
                return error("1111", "订单信息不完整");
            }
            Map<String, Object> g = Store.find(GOODS, "ebGoodsID", item.get("goodsID"));
            BigDecimal total = new BigDecimal((String) g.get("ebGoodsPrice")).multiply(BigDecimal.valueOf(num))
                    .subtract(useCoupon(userid, (Integer) g.get("ebGoodsID")))
                    .add("yes".equals(p.get("isMail")) ? new BigDecimal(POST_FEE) : BigDecimal.ZERO);
            return ok(order(userid, address, List.of(Store.record("ebGoodsName", g.get("ebGoodsName"), "ebGoodsPic", item.get("ebGoodsPic"),
                    "ebGoodsUnit", g.get("ebGoodsUnit"), "ebGoodsEnName", g.get("ebGoodsEnName"),
                    "ebGoodsPrice", Double.valueOf((String) g.get("ebGoodsPrice")), "itemID", item.get("itemID"), "itemNum", num,
                    "ebGoodsID", g.get("ebGoodsID"))), num, total));
        });
        server.route("ShowOrderList", p -> ok(list(orders, p.get("userid")).toArray()));
        server.route("CreateShareRedPacket", p -> {
            Map<String, Object> order = Store.find(list(orders, p.get("userid")), "ebOrderID", p.get("ebOrderID"));
            if (order == null) {
                return error("1112", "没有这个订单");
            }
            return ok(Store.record("redPacketID", "rp" + order.get("ebOrderID")));
        });
        server.route("ContactCustomerService", p -> {
            for (String field : new String[]{"content", "name", "wechatID", "email", "phonenumber"}) {
                if (empty(p.get(field))) {
                    return error("1113", "请把内容和联系方式填写完整");
                }
            }
            serviceMessages.add(new java.util.LinkedHashMap<>(p));
            return ok();
        });
        // The official covers of the voice card (sent with type 1), the recommended ones first.
        for (int i = 0; i < COVERS.length; i++) {
            server.files.put("officialcover" + (i + 1) + ".png", PageRoutes.placeholder((Color) COVERS[i][2]));
        }
        server.route("yinian/GetRecommendCover", p -> {
            List<Object> covers = new ArrayList<>();
            for (int recommended = 1; recommended >= 0; recommended--) {
                for (int i = 0; i < COVERS.length; i++) {
                    if (COVERS[i][1].equals(recommended)) {
                        covers.add(cover(server, i));
                    }
                }
            }
            return ok(covers.toArray());
        });
        // yinian/GetThemePicture: the official covers of the theme asked for (a page of the more-covers screens).
        server.route("yinian/GetThemePicture", p -> {
            List<Object> covers = new ArrayList<>();
            for (int i = 0; i < COVERS.length; i++) {
                if (COVERS[i][0].equals(p.get("theme"))) {
                    covers.add(cover(server, i));
                }
            }
            return ok(covers.toArray());
        });
        server.route("yinian/GetPuzzleGameTotalNum", p -> ok(Store.record("number", String.valueOf(puzzles.size()))));
        server.route("yinian/GetActivityBanner", p -> ok(Store.record("bpic", server.fileUrl("puzzlebanner.png"))));
        server.route("yinian/MakePuzzle", p -> {
            if (store.user(p.get("userid")) == null || !server.files.containsKey(String.valueOf(p.get("picture")))) {
                return error("1114", "拼图的照片没有上传");
            }
            String id = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(("puzzle" + ids.incrementAndGet()).getBytes());
            puzzles.add(Store.record("encodePuzzleID", id, "userid", p.get("userid"), "picture", server.fileUrl(p.get("picture")),
                    "content", p.get("content")));
            return ok(Store.record("encodePuzzleID", id));
        });
    }

    private static Map<String, Object> goods(int id, String name, String enName, String intro, String price, String unit) {
        return Store.record("ebGoodsID", id, "ebGoodsName", name, "ebGoodsEnName", enName, "ebGoodsIntroduce", intro,
                "ebGoodsPrice", price, "ebGoodsOrigin", price, "ebGoodsUnit", unit, "ebGoodsPic", "goods" + id + ".png");
    }

    /** An unpaid order (BeeCloud answers here as the pay webhook would: never paid). */
    private static Map<String, Object> order(String userid, Map<String, Object> address, List<Object> lines, int count, BigDecimal total) {
        int id = ids.incrementAndGet();
        Map<String, Object> order = Store.record("ebOrderID", id, "ebOrderNumber", "YN" + System.currentTimeMillis() + id,
                "ebOrderTotalNum", count, "ebOrderPlaceTime", Store.now(), "ebOrderTotalPrice", total.max(BigDecimal.ZERO).doubleValue(),
                "ebGoodsID", ((Map<?, ?>) lines.get(0)).get("ebGoodsID"), "addressReceiver", address.get("addressReceiver"),
                "addressPhoneNumber", address.get("addressPhoneNumber"), "addressProvince", address.get("addressProvince"),
                "addressCity", address.get("addressCity"), "addressArea", address.get("addressArea"),
                "addressDetail", address.get("addressDetail"), "ebOrderStatus", "未支付", "item", lines);
        list(orders, userid).add(0, order);
        return Store.record("ebOrderID", id, "ebOrderNumber", order.get("ebOrderNumber"));
    }

    /** The money off the user's unused coupon for these goods (0 if none). */
    private static BigDecimal couponOff(String userid, int goodsID) {
        for (Map<String, Object> c : list(coupons, userid)) {
            if (!(Boolean) c.get("used") && Integer.valueOf(goodsID).equals(c.get("goodsID"))) {
                return BigDecimal.valueOf((Integer) c.get("couponLimit"));
            }
        }
        return BigDecimal.ZERO;
    }

    private static BigDecimal useCoupon(String userid, int goodsID) {
        for (Map<String, Object> c : list(coupons, userid)) {
            if (!(Boolean) c.get("used") && Integer.valueOf(goodsID).equals(c.get("goodsID"))) {
                c.put("used", true);
                return BigDecimal.valueOf((Integer) c.get("couponLimit"));
            }
        }
        return BigDecimal.ZERO;
    }

    public static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String userid) {
        return lists.computeIfAbsent(String.valueOf(userid), k -> new CopyOnWriteArrayList<>());
    }

    public static List<Map<String, Object>> cart(String userid) {
        return list(carts, userid);
    }

    public static Map<String, Object> item(String itemID) {
        return items.get(itemID);
    }

    public static List<Map<String, Object>> orders(String userid) {
        return list(orders, userid);
    }

    public static List<Map<String, Object>> addresses(String userid) {
        return list(addresses, userid);
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Official cover i as CoverTheme reads it. */
    private static Map<String, Object> cover(ReplacementServer server, int i) {
        return Store.record("officialCoverID", i + 1, "officialCoverTheme", COVERS[i][0], "isRecommend", COVERS[i][1],
                "officialCoverPicture", server.fileUrl("officialcover" + (i + 1) + ".png"));
    }
}
