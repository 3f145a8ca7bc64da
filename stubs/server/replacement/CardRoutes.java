// Replacement backend: the cards members post to an album: the day-sign card (一日一记); the tags and time-card covers used before; deleting a card.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardRoutes {

    public static void install(ReplacementServer server, Store store) {
        // yinian/uploadDayMark: the card's picture, already uploaded under picAddress, becomes a post of the album.
        server.route("yinian/uploadDayMark", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null || store.user(p.get("userid")) == null
                    || !((List<?>) album.get("members")).contains(Integer.valueOf(p.get("userid")))) {
                return error("1010", "相册不存在或您不是相册成员");
            }
            if (!server.files.containsKey(p.getOrDefault("picAddress", ""))) {
                return error("1023", "图片不存在");
            }
            Map<String, Object> post = store.addPost(Integer.parseInt(p.get("groupid")), Integer.parseInt(p.get("userid")), "",
                    server.fileUrl(p.get("picAddress")));
            post.put("storage", p.get("storage"));
            return ok(post);
        });
        // yinian/GetUserAllTags: the user's own card tags (type 1) and every member's tags, most used first (type 2, hot).
        server.route("yinian/GetUserAllTags", p -> {
            Map<String, Integer> used = new LinkedHashMap<>();
            Set<String> own = new LinkedHashSet<>();
            synchronized (store.events) {
                for (Map<String, Object> post : store.events) {
                    for (Object tag : (List<?>) post.getOrDefault("tags", List.of())) {
                        String text = String.valueOf(((Map<?, ?>) tag).get("tagContent"));
                        used.merge(text, 1, Integer::sum);
                        if (String.valueOf(post.get("userid")).equals(p.get("userid"))) {
                            own.add(text);
                        }
                    }
                }
            }
            List<Object> tags = new ArrayList<>();
            used.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                    .forEach(e -> tags.add(Store.record("tagType", 2, "tagContent", e.getKey())));
            own.forEach(text -> tags.add(Store.record("tagType", 1, "tagContent", text)));
            return ok(tags.toArray());
        });
        // yinian/GetUserHistoryCovers: the covers of the user's earlier time cards, newest first, each once.
        server.route("yinian/GetUserHistoryCovers", p -> {
            Set<String> covers = new LinkedHashSet<>();
            synchronized (store.events) {
                for (int i = store.events.size() - 1; i >= 0; i--) {
                    Map<String, Object> post = store.events.get(i);
                    if (String.valueOf(post.get("userid")).equals(p.get("userid")) && post.get("ecover") != null && !"".equals(post.get("ecover"))) {
                        covers.add(post.get("ecover").toString());
                    }
                }
            }
            List<Object> shown = new ArrayList<>();
            for (String cover : covers) {
                shown.add(Store.record("historyCoverID", shown.size() + 1, "historyCoverPicture", cover));
            }
            return ok(shown.toArray());
        });
        // yinian/DeleteEvent: the card (a post) goes, with its comments.
        server.route("yinian/DeleteEvent", p -> {
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eventId"));
            if (post == null) {
                return error("1020", "动态已删除");
            }
            synchronized (store.events) {
                store.events.remove(post);
            }
            return ok();
        });
    }
}
