// Replacement backend: the old album list (yinian/ShowPhoto) and copying a post to other albums of its author (yinian/TransferEvent).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferRoutes {

    public static void install(ReplacementServer server, Store store) {
        // The user's albums (YNAlbum).
        server.route("yinian/ShowPhoto", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            List<Object> albums = new ArrayList<>();
            for (Map<String, Object> album : Store.having(store.albums, "members", Integer.valueOf(p.get("userid")))) {
                albums.add(AlbumRoutes.shown(album, p.get("userid")));
            }
            return ok(albums.toArray());
        });
        // A copy of the post, with its text and photos, goes to each of the comma-joined albums; the copies come back.
        server.route("yinian/TransferEvent", p -> {
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eid"));
            if (post == null) {
                return error("1020", "动态已删除");
            }
            List<Map<String, Object>> targets = new ArrayList<>();
            for (String groupid : p.getOrDefault("groupid", "").split(",")) {
                Map<String, Object> album = Store.find(store.albums, "groupid", groupid.trim());
                if (album == null || !((List<?>) album.get("members")).contains(Integer.valueOf(p.get("userid")))) {
                    return error("1010", "不是相册成员");
                }
                targets.add(album);
            }
            List<Object> copies = new ArrayList<>();
            for (Map<String, Object> album : targets) {
                copies.add(store.addPost((Integer) album.get("groupid"), Integer.parseInt(p.get("userid")),
                        String.valueOf(post.get("etext")), ((List<?>) post.get("url")).toArray(new String[0])));
            }
            return ok(copies.toArray());
        });
    }
}
