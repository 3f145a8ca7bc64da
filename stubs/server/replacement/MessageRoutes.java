// Replacement backend: comments, likes and mentions on posts with the messages they leave for their users (message centre), a post's details, and the Me tab: profile edits, own posts, today in history, the version check.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.awt.Color;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageRoutes {

    /** The user id the app sends as "commented user" when a comment answers nobody (a reply names a real user). */
    static final int NOBODY = 10;
    /** Longest nickname the server takes. */
    static final int NICKNAME_MAX = 12;
    /** Posts in a page of my posts (MyStatusActivity's footer counts 20). */
    static final int MY_PAGE = 20;
    /** The app's releases, oldest first: versionNo ("1.0"); GetNewestVersion answers the newest. */
    public static final List<Map<String, Object>> RELEASES = new java.util.concurrent.CopyOnWriteArrayList<>(
            List.of(Store.record("versionNo", "1.0")));

    /**
     * Messages left for users, newest last: type "pl" (a comment on their post), "dz" (a like on
     * their post), "tx" (a comment that replies to them), with the post, the other user and whether it was read.
     * Points notices ("jf") are the points history that PointsRoutes keeps.
     */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** How many of each user's points notices (PointsRoutes.history) they had when they last read them. */
    private final Map<String, Integer> pointsRead = new java.util.concurrent.ConcurrentHashMap<>();
    private final ReplacementServer server;
    private final Store store;

    private MessageRoutes(ReplacementServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    public static void install(ReplacementServer server, Store store) {
        MessageRoutes routes = new MessageRoutes(server, store);
        server.files.put("today-empty.png", PageRoutes.placeholder(new Color(0xFFF8E1)));
        server.route("yinian/SendComment1", routes::comment);
        server.route("yinian/SendComment", routes::comment);
        server.route("yinian/newBriefnessLike", routes::like);
        server.route("yinian/DeleteComment", routes::deleteComment);
        server.route("newEvents/dynamicDetails", routes::details);
        server.route("msgCenter/getAllMsgStatus", routes::status);
        server.route("msgCenter/readMsg", p -> {
            if ("jf".equals(p.get("msgType"))) {
                routes.pointsRead.put(p.get("userId"), PointsRoutes.history(p.get("userId")).size());
            }
            synchronized (routes.messages) {
                for (Map<String, Object> message : routes.messages) {
                    if (String.valueOf(message.get("to")).equals(p.get("userId")) && message.get("type").equals(p.get("msgType"))) {
                        message.put("read", true);
                    }
                }
            }
            return ok();
        });
        server.route("msgCenter/getAllComments", p -> routes.list(p.get("userId"), "pl"));
        server.route("msgCenter/getAllLikes", p -> routes.list(p.get("userId"), "dz"));
        server.route("msgCenter/getRemindEvents", p -> routes.list(p.get("userId"), "tx"));
        server.route("yinian/ModifySingleInfo", routes::modifyInfo);
        server.route("app/ShowMe2ndVersion", routes::myPosts);
        server.route("h5/ShowTodayMemoryInThreeDay", routes::todayInHistory);
        server.route("yinian/GetNewestVersion", p -> {
            Map<String, Object> newest = RELEASES.get(0);
            for (Map<String, Object> release : RELEASES) {
                if (compareVersions(String.valueOf(release.get("versionNo")), String.valueOf(newest.get("versionNo"))) > 0) {
                    newest = release;
                }
            }
            return ok(Store.record("versionNo", newest.get("versionNo"),
                    "versionUrl", server.fileUrl("yinian-" + newest.get("versionNo") + ".apk")));
        });
    }

    /** yinian/SendComment1 (and the older screens' yinian/SendComment): the comment goes first in the post's list; its author and the user it replies to get a message. */
    private Object comment(Map<String, String> p) {
        Map<String, Object> post = Store.find(store.events, "eid", p.get("eventId"));
        Map<String, Object> commenter = store.user(p.get("commentUserId"));
        String content = p.getOrDefault("content", "").trim();
        if (post == null) {
            return error("1020", "动态已删除");
        }
        if (commenter == null) {
            return error("1003", "用户不存在");
        }
        if (content.isEmpty()) {
            return error("1001", "评论不能为空");
        }
        if (!AlbumAdminRoutes.sensitiveIn(content).isEmpty()) {
            return error("1002", "评论含有敏感词");
        }
        Map<String, Object> replied = String.valueOf(NOBODY).equals(p.get("commentedUserId")) ? null : store.user(p.get("commentedUserId"));
        Map<String, Object> comment = Store.record("cid", store.nextId(), "ceid", post.get("eid"), "ctime", Store.now(),
                "commentUser", brief(commenter), "commentedUser", replied == null ? Store.record("userid", NOBODY, "unickname", "") : brief(replied),
                "ccontent", content);
        synchronized (post) {
            List<Object> comments = (List<Object>) post.get("comments");
            comments.add(0, comment);
            post.put("commentCnt", comments.size());
        }
        leave("pl", post.get("userid"), commenter, post, comment);
        if (replied != null) {
            leave("tx", replied.get("userid"), commenter, post, comment);
        }
        return ok(comment);
    }

    /** yinian/newBriefnessLike: the user goes first in the post's like list, once; the post's author gets a message. */
    private Object like(Map<String, String> p) {
        Map<String, Object> post = Store.find(store.events, "eid", p.get("eid"));
        Map<String, Object> liker = store.user(p.get("userid"));
        if (post == null) {
            return error("1020", "动态已删除");
        }
        if (liker == null) {
            return error("1003", "用户不存在");
        }
        synchronized (post) {
            List<Map<String, Object>> likes = (List<Map<String, Object>>) post.get("like");
            if (Store.find(likes, "likeUserID", liker.get("userid")) != null) {
                return error("1021", "已点赞");
            }
            likes.add(0, Store.record("likeUserID", liker.get("userid"), "unickname", liker.get("unickname"), "upic", liker.get("upic")));
            post.put("likeCnt", likes.size());
        }
        leave("dz", post.get("userid"), liker, post, null);
        return ok(Store.record("likeCnt", post.get("likeCnt")));
    }

    /** yinian/DeleteComment: takes the comment off its post, and the messages it left. */
    private Object deleteComment(Map<String, String> p) {
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                synchronized (post) {
                    List<Map<String, Object>> comments = (List<Map<String, Object>>) post.get("comments");
                    if (comments.removeIf(comment -> String.valueOf(comment.get("cid")).equals(p.get("commentID")))) {
                        post.put("commentCnt", comments.size());
                        synchronized (messages) {
                            messages.removeIf(message -> String.valueOf(message.get("cid")).equals(p.get("commentID")));
                        }
                        return ok();
                    }
                }
            }
        }
        return error("1022", "评论不存在");
    }

    /** newEvents/dynamicDetails: the post with its album's name and creator. */
    private Object details(Map<String, String> p) {
        Map<String, Object> post = Store.find(store.events, "eid", p.get("eid"));
        if (post == null) {
            return error("1020", "动态已删除");
        }
        Map<String, Object> album = Store.find(store.albums, "groupid", post.get("egroupid"));
        Map<String, Object> shown = shown(post);
        shown.put("gname", album == null ? "" : album.get("gname"));
        shown.put("gcreator", album == null ? 0 : Integer.parseInt(String.valueOf(album.containsKey("gcreator")
                ? album.get("gcreator") : ((List<?>) album.get("members")).get(0))));
        return ok(shown);
    }

    /** msgCenter/getAllMsgStatus: the user's unread messages by type; "jf" counts the points notices since last read. */
    private Object status(Map<String, String> p) {
        Map<String, Object> counts = Store.record("pl", 0, "dz", 0, "tx", 0, "tz", 0,
                "jf", PointsRoutes.history(p.get("userId")).size() - pointsRead.getOrDefault(p.get("userId"), 0));
        synchronized (messages) {
            for (Map<String, Object> message : messages) {
                if (String.valueOf(message.get("to")).equals(p.get("userId")) && !(Boolean) message.get("read")) {
                    counts.merge((String) message.get("type"), 1, (a, b) -> (Integer) a + (Integer) b);
                }
            }
        }
        return ok(counts);
    }

    /** The user's messages of one type, newest first, as MsgComment, MsgZan or MsgAite read them; those of deleted posts left out. */
    private Object list(String userId, String type) {
        List<Object> data = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Map<String, Object> message = messages.get(i);
                Map<String, Object> post = Store.find(store.events, "eid", message.get("eid"));
                if (!String.valueOf(message.get("to")).equals(userId) || !message.get("type").equals(type) || post == null) {
                    continue;
                }
                Map<String, Object> from = store.user(String.valueOf(message.get("from")));
                Map<String, Object> to = store.user(userId);
                Map<String, Object> shown = Store.record("leftUserId", from.get("userid"), "leftUserName", from.get("unickname"),
                        "leftUserPic", from.get("upic"), "rightUserId", to.get("userid"), "rightUserName", to.get("unickname"),
                        "rightUserPic", picture(post));
                switch (type) {
                    case "pl":
                        shown.putAll(Store.record("cid", message.get("cid"), "eventId", post.get("eid"), "commentContent", message.get("content"),
                                "commentTime", message.get("time"), "cplace", "", "cstatus", (Boolean) message.get("read") ? 1 : 0));
                        break;
                    case "dz":
                        shown.putAll(Store.record("likeId", message.get("id"), "likeEventID", post.get("eid"), "likeTime", message.get("time"),
                                "likeStatus", (Boolean) message.get("read") ? 1 : 0));
                        break;
                    default:
                        shown.putAll(Store.record("eId", post.get("eid"), "euploadtime", message.get("time")));
                }
                data.add(shown);
            }
        }
        return ok(data.toArray());
    }

    /** yinian/ModifySingleInfo: one field of the profile (nickname, pic: an uploaded file's key, sex, birthday). */
    private Object modifyInfo(Map<String, String> p) {
        Map<String, Object> user = store.user(p.get("userid"));
        String data = p.getOrDefault("data", "").trim();
        if (user == null) {
            return error("1003", "用户不存在");
        }
        switch (p.getOrDefault("type", "")) {
            case "nickname":
                if (data.isEmpty()) {
                    return error("1001", "昵称不能为空");
                }
                if (data.length() > NICKNAME_MAX || !AlbumAdminRoutes.sensitiveIn(data).isEmpty()) {
                    return error("1002", "昵称过长或含有敏感词");
                }
                user.put("unickname", data);
                break;
            case "pic":
                if (!server.files.containsKey(data)) {
                    return error("1004", "头像图片未上传");
                }
                user.put("upic", server.fileUrl(data));
                break;
            case "sex":
                user.put("usex", data);
                break;
            case "birthday":
                user.put("ubirth", data);
                break;
            default:
                return error("1005", "不能修改该项");
        }
        // The user's posts carry the publisher's name and picture.
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(user.get("userid")).equals(String.valueOf(post.get("userid")))) {
                    post.put("unickname", user.get("unickname"));
                    post.put("upic", user.get("upic"));
                    post.put("publishUser", brief(user));
                }
            }
        }
        return ok(Store.visible(user));
    }

    /** app/ShowMe2ndVersion: the user's posts in all albums, newest first; minID asks for those older than that post. */
    private Object myPosts(Map<String, String> p) {
        if (store.user(p.get("userid")) == null) {
            return error("1003", "用户不存在");
        }
        int minID = Integer.parseInt(p.getOrDefault("minID", "0"));
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (p.get("userid").equals(String.valueOf(post.get("userid"))) && (minID == 0 || eid(post) < minID)) {
                    posts.add(post);
                }
            }
        }
        posts.sort(Comparator.comparing(post -> -eid(post)));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            Map<String, Object> album = Store.find(store.albums, "groupid", post.get("egroupid"));
            if (album != null && page.size() < MY_PAGE) {
                Map<String, Object> shown = shown(post);
                shown.put("gname", album.get("gname"));
                page.add(shown);
            }
        }
        return ok(page.toArray());
    }

    /**
     * h5/ShowTodayMemoryInThreeDay: for tomorrow, today and yesterday (in that order), the user's
     * latest post with a photo made on that day of an earlier year; a day without one gets a
     * placeholder card saying so.
     */
    private Object todayInHistory(Map<String, String> p) {
        if (store.user(p.get("userid")) == null) {
            return error("1003", "用户不存在");
        }
        LocalDate today = LocalDate.now();
        List<Object> days = new ArrayList<>();
        for (LocalDate day : List.of(today.plusDays(1), today, today.minusDays(1))) {
            Map<String, Object> memory = null;
            synchronized (store.events) {
                for (Map<String, Object> post : store.events) {
                    String time = String.valueOf(post.get("euploadtime"));
                    if (p.get("userid").equals(String.valueOf(post.get("userid"))) && !((Collection<?>) post.get("picList")).isEmpty()
                            && time.substring(4, 10).equals(day.toString().substring(4, 10))
                            && Integer.parseInt(time.substring(0, 4)) < day.getYear()
                            && (memory == null || time.compareTo(String.valueOf(memory.get("euploadtime"))) > 0)) {
                        memory = post;
                    }
                }
            }
            days.add(memory == null
                    ? Store.record("TMid", 0, "TMpic", server.fileUrl("today-empty.png"), "TMtext", "这一天还没有留下回忆",
                    "TMtime", day.toString(), "TMaudio", "")
                    : Store.record("TMid", memory.get("eid"), "TMpic", ((List<?>) memory.get("url")).get(0),
                    "TMtext", memory.get("etext"), "TMtime", memory.get("euploadtime"), "TMaudio", ""));
        }
        return ok(days.toArray());
    }

    /** Leaves a message for a user about a post, unless the user did it himself. */
    private void leave(String type, Object to, Map<String, Object> from, Map<String, Object> post, Map<String, Object> comment) {
        if (String.valueOf(to).equals(String.valueOf(from.get("userid")))) {
            return;
        }
        synchronized (messages) {
            messages.add(Store.record("id", store.nextId(), "type", type, "to", to, "from", from.get("userid"), "eid", post.get("eid"),
                    "cid", comment == null ? 0 : comment.get("cid"), "content", comment == null ? "" : comment.get("ccontent"),
                    "time", Store.now(), "read", false));
        }
    }

    /** A copy of the post whose comment and like lists stay as they are while it is sent. */
    private static Map<String, Object> shown(Map<String, Object> post) {
        synchronized (post) {
            Map<String, Object> shown = new LinkedHashMap<>(post);
            shown.put("comments", new ArrayList<>((Collection<?>) post.get("comments")));
            shown.put("like", new ArrayList<>((Collection<?>) post.get("like")));
            return shown;
        }
    }

    /** The user as the app's YNUser reads it in comments and posts. */
    private static Map<String, Object> brief(Map<String, Object> user) {
        return Store.record("userid", user.get("userid"), "unickname", user.get("unickname"), "upic", user.get("upic"));
    }

    /** The post's first picture (a video's cover), or "". */
    private static Object picture(Map<String, Object> post) {
        List<?> thumbnails = (List<?>) post.get("thumbnail");
        return thumbnails == null || thumbnails.isEmpty() ? post.getOrDefault("efirstpic", "") : thumbnails.get(0);
    }

    private static int eid(Map<String, Object> post) {
        return Integer.parseInt(String.valueOf(post.get("eid")));
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
