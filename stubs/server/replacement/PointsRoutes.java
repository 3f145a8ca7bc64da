// Replacement backend: points (daily sign-in, daily tasks, the gift shop, history and exchanges, the phone check by SMS) and the wallet (balance, top-up orders, withdrawals, transactions).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each user's points and wallet in an in-memory map that account() creates on first use. The
 * routes lock that account map while they read or change it. Sign-in and task claims add points
 * through earn(), which also appends a history entry. A gift exchange deducts the price and
 * records both a history entry and an exchange. A task's state is worked out from today's posts,
 * albums, comments and likes in the shared store. A claimed task is remembered as a "date:type"
 * string, so it can be claimed again the next day.
 */
public class PointsRoutes {

    /** The SMS gateway can't be had: the last code each phone number would have been sent, by number. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    static final int SIGN_POINTS = 10;
    static final int PAGE = 10;
    /** The daily tasks, by the type receivePoints takes: the history's name and the points. */
    static final Map<String, Object[]> TASKS = Map.of(
            "4", new Object[]{"每日首次上传", 20},
            "7", new Object[]{"每日点赞", 5},
            "6", new Object[]{"每日评论", 5},
            "3", new Object[]{"每日创建相册", 10});
    /** The gifts of the shop (pgtype 0: sent by post to a phone contact, 1: a top-up to an account). */
    static final List<Map<String, Object>> GIFTS = List.of(
            Store.record("pgid", 1, "pgname", "忆年定制明信片", "pgpoints", 10, "pgstatus", 1, "pgtype", 0,
                    "pgremark", "一套六张，印上你相册里的照片|||每个账号每月限兑一套|||兑换后7个工作日内寄出"),
            Store.record("pgid", 2, "pgname", "照片冲印券", "pgpoints", 300, "pgstatus", 1, "pgtype", 0,
                    "pgremark", "可冲印20张6寸照片|||有效期三个月|||兑换后客服会与你联系"),
            Store.record("pgid", 3, "pgname", "10元话费", "pgpoints", 1000, "pgstatus", 1, "pgtype", 1,
                    "pgremark", "充值到你填写的手机号|||仅限中国大陆号码|||3个工作日内到账"));
    private static final Color[] GIFT_COLORS = {new Color(0xFFE082), new Color(0xB3E5FC), new Color(0xC8E6C9)};

    /** Each user's points and wallet, by user id. */
    private static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void install(ReplacementServer server, Store store) {
        for (int i = 0; i < GIFTS.size(); i++) {
            server.files.put("gift" + GIFTS.get(i).get("pgid") + ".png", PageRoutes.placeholder(GIFT_COLORS[i]));
        }
        server.route("points/showPersonInfo", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            if (user == null) {
                return error("1003", "用户不存在");
            }
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                return ok(Store.record("unickname", user.get("unickname"), "upic", user.get("upic"),
                        "useablePoints", account.get("points"), "uusespace", 0, "isTodaySign", signedToday(account),
                        "signDay", streak(account), "showSign", signedToday(account) ? 0 : 1));
            }
        });
        server.route("points/showPointsTask", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            String userid = p.get("userid");
            Map<String, Object> account = account(userid);
            synchronized (account) {
                return ok(Store.record("isTodaySign", signedToday(account), "signDay", streak(account),
                        "eventNum", postsBy(store, userid).size(), "eventsPoints", taskState(store, account, userid, "4"),
                        "eventsPointsOne", 0, "creatPhotoPoints", taskState(store, account, userid, "3"),
                        "commentsPoints", taskState(store, account, userid, "6"), "likePoints", taskState(store, account, userid, "7"),
                        "inviteNum", invited(store, userid), "inviteFriendsFifty", 0));
            }
        });
        server.route("points/DailySignInNew", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                if (signedToday(account)) {
                    return error("1020", "今天已经签到过了");
                }
                account.put("signDay", streak(account) + 1);
                account.put("lastSign", LocalDate.now().toString());
                earn(account, "每日签到", SIGN_POINTS);
                return ok(Store.record("signDay", account.get("signDay"), "useablePoints", account.get("points")));
            }
        });
        server.route("points/receivePoints", p -> {
            String userid = p.get("userid");
            Object[] task = TASKS.get(p.get("type"));
            if (store.user(userid) == null) {
                return error("1003", "用户不存在");
            }
            if (task == null) {
                return error("1021", "没有这个任务");
            }
            Map<String, Object> account = account(userid);
            synchronized (account) {
                int state = taskState(store, account, userid, p.get("type"));
                if (state == 2) {
                    return error("1022", "今天已经领取过了");
                }
                if (state == 0) {
                    return error("1023", "任务还没有完成");
                }
                ((List<String>) account.get("claimed")).add(LocalDate.now() + ":" + p.get("type"));
                earn(account, (String) task[0], (Integer) task[1]);
                return ok(Store.record("receivePoints", task[1], "useablePoints", account.get("points")));
            }
        });
        server.route("points/historyReceivePoints", p -> {
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                return ok(page((List<Map<String, Object>>) account.get("history"), p.get("pagenum")));
            }
        });
        server.route("points/exchangePoints", p -> {
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                return ok(page((List<Map<String, Object>>) account.get("exchanges"), p.get("pagenum")));
            }
        });
        server.route("points/showPointsShop", p -> {
            List<Object> gifts = new ArrayList<>();
            for (Map<String, Object> gift : GIFTS) {
                Map<String, Object> shown = new LinkedHashMap<>(gift);
                shown.put("pgpic", server.fileUrl("gift" + gift.get("pgid") + ".png"));
                gifts.add(shown);
            }
            return ok(gifts.toArray());
        });
        server.route("points/RegisterVerifyPhone", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            if (user == null) {
                return error("1003", "用户不存在");
            }
            Object phone = user.get("phone");
            return phone == null || phone.toString().isEmpty() ? error("1024", "请先绑定手机号") : ok(Store.record("phone", phone));
        });
        for (String route : new String[]{"points/SendVerifyMessage", "yinian/SendVerifyMessage"}) {
            server.route(route, p -> {
                String phone = p.getOrDefault("phonenumber", "").trim();
                if (!phone.matches("1\\d{10}")) {
                    return error("1025", "手机号码不正确");
                }
                // No SMS is sent: the six-digit code (100000 to 999999) is printed on standard
                // output and also returned in the reply as verifyCode.
                int code = 100000 + random.nextInt(900000);
                sentCodes.put(phone, String.valueOf(code));
                System.out.println("SMS stand-in: verification code " + code + " for " + phone);
                return ok(Store.record("verifyCode", code));
            });
        }
        server.route("points/receivePointsGift", p -> {
            String userid = p.get("userid");
            Map<String, Object> gift = Store.find(GIFTS, "pgid", p.get("pgid"));
            if (store.user(userid) == null) {
                return error("1003", "用户不存在");
            }
            if (gift == null) {
                return error("1026", "奖品不存在");
            }
            String contact = p.getOrDefault((Integer) gift.get("pgtype") == 1 ? "accountNumber" : "phoneNumber", "").trim();
            String name = p.getOrDefault("username", "").trim(), address = p.getOrDefault("address", "").trim();
            if (name.isEmpty() || contact.isEmpty() || address.isEmpty()) {
                return error("1027", "请把姓名、联系方式和地址填写完整");
            }
            int price = (Integer) gift.get("pgpoints");
            Map<String, Object> account = account(userid);
            synchronized (account) {
                if ((Integer) account.get("points") < price) {
                    return error("1028", "积分不足，还差" + (price - (Integer) account.get("points")) + "积分");
                }
                account.put("points", (Integer) account.get("points") - price);
                ((List<Object>) account.get("history")).add(Store.record("receiveTime", Store.now(), "prstatus", 1,
                        "receivePoints", price, "ptname", gift.get("pgname")));
                ((List<Object>) account.get("exchanges")).add(Store.record("pbstatus", 1, "pbtime", Store.now(),
                        "pbpoints", price, "pbTypeName", gift.get("pgname"), "username", name, "contact", contact, "address", address));
                return ok(Store.record("useablePoints", account.get("points")));
            }
        });

        for (String route : new String[]{"yinian/ShowUserHead", "app/ShowUserHead"}) {
            server.route(route, p -> {
                Map<String, Object> user = store.user(p.get("userid"));
                if (user == null) {
                    return error("1003", "用户不存在");
                }
                List<Map<String, Object>> posts = postsBy(store, p.get("userid"));
                int photos = 0;
                for (Map<String, Object> post : posts) {
                    photos += ((List<?>) post.getOrDefault("url", List.of())).size();
                }
                Map<String, Object> head = Store.visible(user);
                head.put("album", String.valueOf(Store.having(store.albums, "members", Integer.valueOf(p.get("userid"))).size()));
                head.put("photo", String.valueOf(photos));
                head.put("event", String.valueOf(posts.size()));
                Map<String, Object> account = account(p.get("userid"));
                synchronized (account) {
                    head.put("uBalance", money((BigDecimal) account.get("balance")));
                }
                return ok(head);
            });
        }
        server.route("user/PlaceOrder", p -> {
            BigDecimal amount = amount(p.get("money"));
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            if (amount == null || amount.signum() <= 0 || amount.compareTo(new BigDecimal(200)) > 0) {
                return error("1030", "充值金额应在0.01到200元之间");
            }
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                Map<String, Object> record = transaction(account, "充值", "未支付", money(amount));
                String orderNumber = "YN" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                        + record.get("transactionID");
                ((Map<String, Object>) account.get("orders")).put(orderNumber, record);
                return ok(Store.record("transactionID", record.get("transactionID"), "orderNumber", orderNumber));
            }
        });
        // The balance is credited as soon as the order number and the amount, to the cent, match
        // an unpaid order from PlaceOrder; no payment provider is asked whether anything was paid.
        server.route("user/TopUp", p -> {
            BigDecimal amount = amount(p.get("money"));
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                Map<String, Object> order = ((Map<String, Map<String, Object>>) account.get("orders")).get(p.get("orderNumber"));
                if (order == null) {
                    return error("1031", "订单不存在");
                }
                if (!"未支付".equals(order.get("transactionStatus"))) {
                    return error("1032", "订单已经入账");
                }
                if (amount == null || !money(amount).equals(order.get("transactionMoney"))) {
                    return error("1033", "金额与订单不符");
                }
                order.put("transactionStatus", "充值成功");
                account.put("balance", ((BigDecimal) account.get("balance")).add(amount));
                return ok(Store.record("uBalance", money((BigDecimal) account.get("balance"))));
            }
        });
        server.route("user/Withdraw", p -> {
            BigDecimal amount = amount(p.get("money"));
            String to = p.getOrDefault("account", "").trim();
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            if (to.isEmpty()) {
                return error("1034", "请填写提现账号");
            }
            if (amount == null || amount.compareTo(new BigDecimal("0.1")) < 0) {
                return error("1035", "提现金额不能小于0.1元");
            }
            Map<String, Object> account = account(p.get("userid"));
            synchronized (account) {
                BigDecimal balance = (BigDecimal) account.get("balance");
                if (amount.compareTo(balance) > 0) {
                    return error("1036", "提现金额不能大于余额");
                }
                // The balance drops at once, and the transaction keeps its in-progress status,
                // since no code here pays it out or changes that status later.
                account.put("balance", balance.subtract(amount));
                transaction(account, "提现", "提现到" + to + "，处理中", "-" + money(amount));
                Map<String, Object> reply = ok(Store.record("uBalance", money((BigDecimal) account.get("balance"))));
                reply.put("msg", "提现申请已提交");
                return reply;
            }
        });
        server.route("user/ShowTransactionRecord", p -> {
            Map<String, Object> account = account(p.get("userid"));
            int before = "loading".equals(p.get("type")) ? Integer.parseInt(p.getOrDefault("transactionID", "0")) : Integer.MAX_VALUE;
            List<Object> shown = new ArrayList<>();
            synchronized (account) {
                List<Map<String, Object>> all = new ArrayList<>((List<Map<String, Object>>) account.get("transactions"));
                Collections.reverse(all);
                for (Map<String, Object> record : all) {
                    if ((Integer) record.get("transactionID") < before && shown.size() < PAGE) {
                        shown.add(new LinkedHashMap<>(record));
                    }
                }
            }
            return ok(shown.toArray());
        });
    }

    /** The user's points and wallet, made empty on first use. */
    public static Map<String, Object> account(String userid) {
        return accounts.computeIfAbsent(String.valueOf(userid), id -> Store.record("points", 0, "signDay", 0, "lastSign", "",
                "claimed", new ArrayList<String>(), "history", new ArrayList<Object>(), "exchanges", new ArrayList<Object>(),
                "balance", BigDecimal.ZERO, "transactions", new ArrayList<Object>(), "orders", new LinkedHashMap<String, Object>()));
    }

    /** The user's points history, oldest first (the points notices). */
    public static List<Map<String, Object>> history(String userid) {
        Map<String, Object> account = account(userid);
        synchronized (account) {
            return new ArrayList<>((List<Map<String, Object>>) account.get("history"));
        }
    }

    private static void earn(Map<String, Object> account, String name, int points) {
        account.put("points", (Integer) account.get("points") + points);
        ((List<Object>) account.get("history")).add(Store.record("receiveTime", Store.now(), "prstatus", 0,
                "receivePoints", points, "ptname", name));
    }

    private static boolean signedToday(Map<String, Object> account) {
        return LocalDate.now().toString().equals(account.get("lastSign"));
    }

    /** The days signed in a row up to today or yesterday; 0 once a day is missed. */
    private static int streak(Map<String, Object> account) {
        String last = (String) account.get("lastSign");
        boolean running = last.equals(LocalDate.now().toString()) || last.equals(LocalDate.now().minusDays(1).toString());
        return running ? (Integer) account.get("signDay") : 0;
    }

    /** A daily task: 0 not done today, 1 done and not yet claimed, 2 claimed today. */
    private static int taskState(Store store, Map<String, Object> account, String userid, String type) {
        if (((List<?>) account.get("claimed")).contains(LocalDate.now() + ":" + type)) {
            return 2;
        }
        return doneToday(store, userid, type) ? 1 : 0;
    }

    private static boolean doneToday(Store store, String userid, String type) {
        String today = LocalDate.now().toString();
        switch (type) {
            case "4":
                for (Map<String, Object> post : postsBy(store, userid)) {
                    if (String.valueOf(post.get("euploadtime")).startsWith(today)) {
                        return true;
                    }
                }
                return false;
            case "3":
                for (Map<String, Object> album : copy(store.albums)) {
                    if (userid.equals(String.valueOf(album.get("gcreator"))) && String.valueOf(album.get("gtime")).startsWith(today)) {
                        return true;
                    }
                }
                return false;
            default:
                for (Map<String, Object> post : copy(store.events)) {
                    // Comments carry their time (ctime); a like (YNLike) carries none, so one without "ltime" counts as today's.
                    for (Object item : (List<?>) post.getOrDefault("6".equals(type) ? "comments" : "like", List.of())) {
                        Map<String, Object> record = (Map<String, Object>) item;
                        Object by = "6".equals(type) ? ((Map<String, Object>) record.getOrDefault("commentUser", Map.of())).get("userid")
                                : record.get("likeUserID");
                        Object time = "6".equals(type) ? record.get("ctime") : record.getOrDefault("ltime", today);
                        if (userid.equals(String.valueOf(by)) && String.valueOf(time).startsWith(today)) {
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    private static List<Map<String, Object>> postsBy(Store store, String userid) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : copy(store.events)) {
            if (userid.equals(String.valueOf(post.get("userid")))) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The members the user has brought into the albums the user created. */
    private static int invited(Store store, String userid) {
        int count = 0;
        for (Map<String, Object> album : copy(store.albums)) {
            if (userid.equals(String.valueOf(album.get("gcreator")))) {
                count += ((List<?>) album.get("members")).size() - 1;
            }
        }
        return count;
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Page pagenum (from 1) of the records, newest first. */
    private static Object[] page(List<Map<String, Object>> records, String pagenum) {
        List<Map<String, Object>> newest = new ArrayList<>(records);
        Collections.reverse(newest);
        int from = (Math.max(1, Integer.parseInt(pagenum == null ? "1" : pagenum)) - 1) * PAGE;
        return from >= newest.size() ? new Object[0] : newest.subList(from, Math.min(newest.size(), from + PAGE)).toArray();
    }

    private static Map<String, Object> transaction(Map<String, Object> account, String type, String status, String money) {
        Map<String, Object> record = Store.record("transactionID", nextTransaction(), "transactionType", type,
                "transactionStatus", status, "transactionMoney", money, "transactionTime", Store.now());
        ((List<Object>) account.get("transactions")).add(record);
        return record;
    }

    private static int transactions;

    private static synchronized int nextTransaction() {
        return ++transactions;
    }

    /** A sum of money as sent ("12.5"), to the cent; null when it isn't one. */
    private static BigDecimal amount(String money) {
        try {
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
