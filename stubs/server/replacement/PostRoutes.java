// Replacement backend: managing a post, pinning it in its album and deleting its photos.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Edits posts in the shared store in place. ModifyEventLevel sets elevel to 1 or 0 once the post
 * is in the album and the caller is its creator. deletePic rejects the whole request if any listed
 * photo is another user's, then removes the photos and resets efirstpic.
 */
public class PostRoutes {

    public static void install(ReplacementServer server, Store store) {
        // app/ModifyEventLevel: the album's creator pins ("stick") a post of the album or takes the pin off ("cancel").
        server.route("app/ModifyEventLevel", p -> {
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eid"));
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (post == null || album == null || !String.valueOf(post.get("egroupid")).equals(String.valueOf(album.get("groupid")))) {
                return error("1020", "动态已删除");
            }
            Object creator = album.containsKey("gcreator") ? album.get("gcreator") : ((List<?>) album.get("members")).get(0);
            if (!String.valueOf(creator).equals(p.get("userid"))) {
                return error("1004", "只有相册创建者可以置顶");
            }
            if (!"stick".equals(p.get("type")) && !"cancel".equals(p.get("type"))) {
                return error("1001", "参数错误");
            }
            post.put("elevel", "stick".equals(p.get("type")) ? 1 : 0);
            return ok();
        });
        // app/deletePic: the poster takes the photos (a comma list of pids) off their posts.
        server.route("app/deletePic", p -> {
            List<String> pids = Arrays.asList(p.getOrDefault("pid", "").split(","));
            synchronized (store.events) {
                for (Map<String, Object> post : store.events) {
                    for (Object pic : (List<?>) post.get("picList")) {
                        if (pids.contains(String.valueOf(((Map<?, ?>) pic).get("pid")))
                                && !String.valueOf(post.get("userid")).equals(p.get("userid"))) {
                            return error("1004", "只能删除自己的照片");
                        }
                    }
                }
                int deleted = 0;
                for (Map<String, Object> post : store.events) {
                    synchronized (post) {
                        List<Map<String, Object>> pics = (List<Map<String, Object>>) post.get("picList");
                        int before = deleted;
                        for (Map<String, Object> pic : List.copyOf(pics)) {
                            if (pids.contains(String.valueOf(pic.get("pid")))) {
                                pics.remove(pic);
                                ((List<?>) post.get("url")).remove(pic.get("poriginal"));
                                ((List<?>) post.get("thumbnail")).remove(pic.get("thumbnail"));
                                deleted++;
                            }
                        }
                        if (deleted > before) {
                            post.put("efirstpic", pics.isEmpty() ? "" : pics.get(0).get("poriginal"));
                        }
                    }
                }
                return deleted == 0 ? error("1023", "照片不存在") : ok();
            }
        });
    }
}
