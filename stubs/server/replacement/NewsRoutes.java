// Replacement backend: the old news centre: comments on the user's posts, notices and album invitations (invite by phone, accept, delete, clear).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class NewsRoutes {

    /** Items in a page of news (the lists' footers count 10). */
    static final int PAGE = 10;
    /** Invitations (YNNewsInvite) and notices (YNNewsNotice), each with the user it is for in "to". */
    private final List<Map<String, Object>> invites = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** Comment ids each user deleted from or cleared out of their comment news. */
    private final Map<String, Set<Object>> hiddenComments = new ConcurrentHashMap<>();
    private final Store store;

    private NewsRoutes(Store store) {
        this.store = store;
    }

    public static void install(ReplacementServer server, Store store) {
        NewsRoutes routes = new NewsRoutes(store);
        server.route("yinian/Invite", routes::invite);
        server.route("yinian/GetNewsInvite", p -> page(routes.mine(routes.invites, p.get("userid")), "igid", p.get("id")));
        server.route("yinian/GetNewsNotice", p -> page(routes.mine(routes.notices, p.get("userid")), "nid", p.get("id")));
        server.route("yinian/GetNewsComment", p -> page(routes.comments(p.get("userid")), "mid", p.get("id")));
        server.route("yinian/AgreeInvate", routes::agree);
        server.route("yinian/DeleteInvMessage", p -> routes.remove(routes.invites, "igid", p.get("messageID")));
        server.route("yinian/DeleteNotice", p -> routes.remove(routes.notices, "nid", p.get("notificationID")));
        server.route("yinian/DeleteComMessage", p -> {
            Map<String, Object> post = routes.postOfComment(p.get("messageID"));
            if (post == null) {
                return error("1020", "消息不存在");
            }
            routes.hidden(String.valueOf(post.get("userid"))).add(String.valueOf(p.get("messageID")));
            return ok();
        });
        server.route("yinian/ClearAll", p -> {
            String user = p.get("userid");
            switch (String.valueOf(p.get("type"))) {
                case "comment":
                    for (Map<String, Object> news : routes.comments(user)) {
                        routes.hidden(user).add(String.valueOf(news.get("mid")));
                    }
                    return ok();
                case "notification":
                    return routes.clear(routes.notices, user);
                case "invite":
                    return routes.clear(routes.invites, user);
                default:
                    return error("1001", "消息类型不对");
            }
        });
    }

    /** yinian/Invite: each registered phone of the comma-joined list gets an invitation to the album; the others an SMS. */
    private Object invite(Map<String, String> p) {
        Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
        Map<String, Object> inviter = store.user(p.get("userid"));
        if (album == null || inviter == null) {
            return error("1010", "相册不存在");
        }
        for (String phone : p.getOrDefault("phonenumber", "").split(",")) {
            Map<String, Object> invited = Store.find(store.users, "phone", phone.trim());
            if (invited != null) {
                synchronized (invites) {
                    invites.add(Store.record("igid", store.nextId(), "type", 1, "iggroupid", album.get("groupid"),
                            "upic", inviter.get("upic"), "unickname", inviter.get("unickname"), "igtime", Store.now(),
                            "igcontent", "邀请你加入相册「" + album.get("gname") + "」", "igstatus", 0,
                            "to", invited.get("userid"), "from", inviter.get("userid")));
                }
            } else {
                AlbumRoutes.sentInvites.put(phone.trim(), String.valueOf(album.get("groupid")));
                System.out.println("SMS stand-in: invitation to album " + album.get("groupid") + " for " + phone.trim());
            }
        }
        return ok();
    }

    /** yinian/AgreeInvate: the user joins the album, the invitation goes and its sender gets a notice. */
    private Object agree(Map<String, String> p) {
        Map<String, Object> invite = Store.find(invites, "igid", p.get("messageID"));
        Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
        Map<String, Object> user = store.user(p.get("userid"));
        if (invite == null || user == null || !String.valueOf(invite.get("to")).equals(p.get("userid"))) {
            return error("1020", "邀请不存在");
        }
        if (album == null) {
            return error("1010", "相册不存在或邀请已失效");
        }
        List<Integer> members = (List<Integer>) album.get("members");
        synchronized (members) {
            if (!members.contains(user.get("userid"))) {
                members.add((Integer) user.get("userid"));
            }
        }
        synchronized (invites) {
            invites.remove(invite);
        }
        synchronized (notices) {
            notices.add(Store.record("nid", store.nextId(), "upic", user.get("upic"), "unickname", user.get("unickname"),
                    "ncontent", "接受了你的邀请，加入了相册「" + album.get("gname") + "」", "ntime", Store.now(), "to", invite.get("from")));
        }
        return ok(AlbumRoutes.shown(album, p.get("userid")));
    }

    /** Comments others left on the user's posts, as YNNewsComment reads them, less those the user removed. */
    private List<Map<String, Object>> comments(String userid) {
        List<Map<String, Object>> news = new ArrayList<>();
        for (Map<String, Object> post : posts(userid)) {
            synchronized (post) {
                for (Object item : (List<Object>) post.get("comments")) {
                    Map<String, Object> comment = (Map<String, Object>) item;
                    Map<String, Object> by = (Map<String, Object>) comment.get("commentUser");
                    if (!String.valueOf(by.get("userid")).equals(userid) && !hidden(userid).contains(String.valueOf(comment.get("cid")))) {
                        news.add(Store.record("mid", comment.get("cid"), "type", 0, "meid", post.get("eid"), "mstatus", 0,
                                "efirstpic", post.get("efirstpic"), "mcontent", comment.get("ccontent"), "mtime", comment.get("ctime"),
                                "upic", by.get("upic"), "unickname", by.get("unickname"), "to", userid));
                    }
                }
            }
        }
        return news;
    }

    private List<Map<String, Object>> posts(String userid) {
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(post.get("userid")).equals(userid)) {
                    posts.add(post);
                }
            }
        }
        return posts;
    }

    private Map<String, Object> postOfComment(String cid) {
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                synchronized (post) {
                    for (Object comment : (List<Object>) post.get("comments")) {
                        if (String.valueOf(((Map<String, Object>) comment).get("cid")).equals(cid)) {
                            return post;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Set<Object> hidden(String userid) {
        return hiddenComments.computeIfAbsent(userid, k -> ConcurrentHashMap.newKeySet());
    }

    private List<Map<String, Object>> mine(List<Map<String, Object>> list, String userid) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (list) {
            for (Map<String, Object> item : list) {
                if (String.valueOf(item.get("to")).equals(userid)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private Object remove(List<Map<String, Object>> list, String idField, String id) {
        synchronized (list) {
            return list.removeIf(item -> String.valueOf(item.get(idField)).equals(id)) ? ok() : error("1020", "消息不存在");
        }
    }

    private Object clear(List<Map<String, Object>> list, String userid) {
        Predicate<Map<String, Object>> mine = item -> String.valueOf(item.get("to")).equals(userid);
        synchronized (list) {
            list.removeIf(mine);
        }
        return ok();
    }

    /** Newest first; id 0 gives the first page, another id the page of those older than it. */
    private static Object page(List<Map<String, Object>> news, String idField, String id) {
        news.sort((a, b) -> (Integer) b.get(idField) - (Integer) a.get(idField));
        int after = id == null ? 0 : Integer.parseInt(id);
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> item : news) {
            if ((after == 0 || (Integer) item.get(idField) < after) && page.size() < PAGE) {
                page.add(item);
            }
        }
        return ok(page.toArray());
    }
}
