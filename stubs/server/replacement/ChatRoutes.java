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
    }
}
