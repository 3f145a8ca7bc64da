// Replacement backend: the cards members post to an album: the day-sign card (一日一记); deleting a card.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.List;
import java.util.Map;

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
