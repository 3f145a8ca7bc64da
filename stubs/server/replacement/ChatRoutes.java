// Replacement backend: album chat: the messages the Hyphenate stand-in sends (as Hyphenate's server keeps them), the chat history the app reads, and note names in an album.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoutes {

    /** Messages in a page of history, newest page first. */
    static final int PAGE = 20;
    /** Sent messages as Hyphenate's export gives them (YNHistory): msg_id, from, to, timestamp, payload {bodies, ext}. */
    private static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
    /** Note names members gave themselves in albums, by "groupid:userid". */
    private static final Map<String, String> NOTES = new java.util.concurrent.ConcurrentHashMap<>();

    public static void install(ReplacementServer server, Store store) {
        server.route("chatmessages/send", p -> {
            if (p.getOrDefault("to", "").isEmpty()) {
                return error("1001", "没有接收方");
            }
            Map<String, Object> body = Store.record("type", "txt", "msg", p.getOrDefault("msg", ""));
            synchronized (MESSAGES) {
                MESSAGES.add(Store.record("msg_id", p.get("msg_id"), "from", p.get("from"), "to", p.get("to"),
                        "chat_type", p.get("chat_type"), "timestamp", System.currentTimeMillis(),
                        "payload", Store.record("bodies", List.of(body), "ext", p.getOrDefault("ext", "{}"))));
            }
            return ok();
        });
        // The group's (gimid) history, oldest first: "initialize" gives the latest page.
        server.route("yinian/ShowChatHistoryMessage", p -> {
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (MESSAGES) {
                for (Map<String, Object> message : MESSAGES) {
                    if (String.valueOf(message.get("to")).equals(p.get("gimid"))) {
                        found.add(message);
                    }
                }
            }
            return ok(found.subList(Math.max(0, found.size() - PAGE), found.size()).toArray());
        });
        // The album's members (YNMember: gmtime, user with its note name in the album).
        server.route("yinian/ShowMember", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            List<Object> members = new ArrayList<>();
            for (Object id : new ArrayList<>((List<?>) album.get("members"))) {
                Map<String, Object> user = store.user(String.valueOf(id));
                if (user != null) {
                    Map<String, Object> shown = Store.visible(user);
                    shown.put("noteName", NOTES.getOrDefault(album.get("groupid") + ":" + id, ""));
                    members.add(Store.record("gmtime", Store.now(), "user", shown));
                }
            }
            return ok(members.toArray());
        });
        // A member names a member (themselves when from = to) in the album.
        server.route("yinian/NoteUserInSpace", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            String name = p.getOrDefault("name", "").trim();
            if (album == null || !((List<?>) album.get("members")).contains(Integer.valueOf(p.get("from")))
                    || !((List<?>) album.get("members")).contains(Integer.valueOf(p.get("to")))) {
                return error("1010", "不是相册成员");
            }
            if (name.isEmpty()) {
                return error("1001", "名称不能为空");
            }
            NOTES.put(album.get("groupid") + ":" + p.get("to"), name);
            return ok();
        });
    }
}
