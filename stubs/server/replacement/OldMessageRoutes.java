// Replacement backend: the oldest message screens (yinian/ routes): messages and group invitations, notifications, a post opened from a message, deleting or reporting it.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldMessageRoutes {

    /**
     * Messages as the app's YNNews reads them, oldest first, each with "to" (the user it is for):
     * type 0 a message about a post ("mid", "mcontent", "mtime", "meid", "efirstpic"), type 1 an
     * invitation to a group ("igid", "igcontent", "igtime", "iggroupid"); both with the sender's
     * "unickname" and "upic".
     */
    public static final List<Map<String, Object>> MESSAGES = new CopyOnWriteArrayList<>();
    /** Notifications as YNNotice reads them ("nid", "ncontent", "ntime", "unickname", "upic"), oldest first, each with "to". */
    public static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();
    /** Reports of posts: "userid" (who reports), "eduserid" (the publisher), "eventId". */
    public static final List<Map<String, Object>> REPORTS = new CopyOnWriteArrayList<>();
    /** Messages or notifications in a page of a list. */
    static final int PAGE = 10;

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/ShowMessageList", p -> {
            // The first page ("initialization") also carries the pending invitations; later pages messages only.
            List<Object> page = before(MESSAGES, p.get("userid"), "mid", p.get("minID"), 0);
            if ("initialization".equals(p.get("sign"))) {
                page.addAll(after(MESSAGES, p.get("userid"), "igid", "0", 1));
            }
            return ok(page.toArray());
        });
        server.route("yinian/RefreshMessage", p -> {
            List<Object> fresh = after(MESSAGES, p.get("userid"), "igid", p.get("maxIGid"), 1);
            fresh.addAll(after(MESSAGES, p.get("userid"), "mid", p.get("maxMid"), 0));
            return ok(fresh.toArray());
        });
        server.route("yinian/DeleteMessage", p -> {
            Map<String, Object> invitation = Store.find(MESSAGES, "igid", p.get("messageID"));
            Map<String, Object> message = invitation != null ? invitation : Store.find(MESSAGES, "mid", p.get("messageID"));
            if (message == null) {
                return error("1020", "消息不存在");
            }
            MESSAGES.remove(message);
            return ok();
        });
        server.route("yinian/EnterGroup", p -> {
            Map<String, Object> invitation = Store.find(MESSAGES, "igid", p.get("messageID"));
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (invitation == null || !String.valueOf(invitation.get("to")).equals(p.get("userid"))) {
                return error("1020", "邀请不存在");
            }
            MESSAGES.remove(invitation);
            if (album == null) {
                // The group is gone: the invitation is used up and no group comes back.
                return ReplacementServer.ok((Object) null);
            }
            List<Integer> members = (List<Integer>) album.get("members");
            synchronized (members) {
                if (!members.contains(Integer.valueOf(p.get("userid")))) {
                    members.add(Integer.valueOf(p.get("userid")));
                }
            }
            return ok(AlbumRoutes.shown(album, p.get("userid")));
        });
        server.route("yinian/ShowSingleEvent", p -> {
            // A deleted post comes back as an empty (null) item, which the app reports as deleted.
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eventId"));
            return ok((Object) post);
        });
        server.route("yinian/ShowNotificationList", p -> ok(before(NOTICES, p.get("userid"), "nid", p.get("minID"), -1).toArray()));
        server.route("yinian/RefreshNotification", p -> ok(after(NOTICES, p.get("userid"), "nid", p.get("maxNid"), -1).toArray()));
        server.route("yinian/Report", p -> {
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eventId"));
            if (post == null || store.user(p.get("userid")) == null) {
                return error("1030", "动态不存在");
            }
            REPORTS.add(Store.record("userid", p.get("userid"), "eduserid", p.get("eduserid"), "eventId", p.get("eventId")));
            return ok();
        });
    }

    /** The user's items (of the type, -1 any) whose id is below minID ("0": no bound), newest first, a page of them. */
    private static List<Object> before(List<Map<String, Object>> list, String userid, String id, String minID, int type) {
        long min = Long.parseLong(minID == null || minID.isEmpty() ? "0" : minID);
        List<Object> page = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> item = list.get(i);
            if (mine(item, userid, type) && (min == 0 || Long.parseLong(String.valueOf(item.get(id))) < min)) {
                page.add(item);
            }
        }
        return page;
    }

    /** The user's items (of the type, -1 any) whose id is above maxID, oldest first. */
    private static List<Object> after(List<Map<String, Object>> list, String userid, String id, String maxID, int type) {
        long max = Long.parseLong(maxID == null || maxID.isEmpty() ? "0" : maxID);
        List<Object> fresh = new ArrayList<>();
        for (Map<String, Object> item : list) {
            if (mine(item, userid, type) && Long.parseLong(String.valueOf(item.get(id))) > max) {
                fresh.add(item);
            }
        }
        return fresh;
    }

    private static boolean mine(Map<String, Object> item, String userid, int type) {
        return String.valueOf(item.get("to")).equals(userid) && (type < 0 || Integer.valueOf(type).equals(item.get("type")));
    }
}
