// Replacement backend: making, pinning and renaming albums, the user count and the sensitive-word check.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumAdminRoutes {

    /** Words the server refuses in names and texts (sc/querySensitive). */
    static final List<String> SENSITIVE = List.of("赌博", "毒品", "色情", "诈骗", "fuck");

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/getCountPeople", p -> {
            synchronized (store.users) {
                return ok(Store.record("count", store.users.size()));
            }
        });
        server.route("group/createDefaultAlbum", p -> {
            String name = p.getOrDefault("groupName", "").trim();
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            if (name.isEmpty()) {
                return error("1001", "相册名称不能为空");
            }
            if (!sensitiveIn(name).isEmpty()) {
                return error("1002", "相册名称含有敏感词");
            }
            Integer userid = Integer.valueOf(p.get("userid"));
            Map<String, Object> album = Store.record("groupid", store.nextId(), "gname", name, "gpic", p.getOrDefault("url", ""),
                    "gtype", p.getOrDefault("groupType", "4"), "groupNewType", Integer.parseInt(p.getOrDefault("groupNewType", "13")),
                    "gcreator", String.valueOf(userid), "gtime", Store.now(), "gOrigin", 0, "gAuthority", 0,
                    "members", new ArrayList<>(List.of(userid)), "top", new ArrayList<>());
            synchronized (store.albums) {
                store.albums.add(album);
            }
            return ok(AlbumRoutes.shown(album, p.get("userid")));
        });
        server.route("app/SetGroupIsTop", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            Integer userid = Integer.valueOf(p.get("userid"));
            if (album == null || !((List<?>) album.get("members")).contains(userid)) {
                return error("1010", "相册不存在或您不是相册成员");
            }
            List<Integer> top = (List<Integer>) album.get("top");
            synchronized (top) {
                top.remove(userid);
                if ("yes".equals(p.get("isTop"))) {
                    top.add(userid);
                }
            }
            return ok(AlbumRoutes.shown(album, p.get("userid")));
        });
        server.route("app/ModifyGroupName", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            String name = p.getOrDefault("groupName", "").trim();
            if (album == null) {
                return error("1010", "相册不存在");
            }
            if (name.isEmpty() || !sensitiveIn(name).isEmpty()) {
                return error("1002", "相册名称为空或含有敏感词");
            }
            album.put("gname", name);
            return ok();
        });
        server.route("sc/querySensitive", p -> {
            List<String> found = sensitiveIn(p.getOrDefault("text", ""));
            return ok(Store.record("status", found.isEmpty() ? 0 : 1, "sensitive", found));
        });
    }

    /** The sensitive words the text holds, case ignored. */
    static List<String> sensitiveIn(String text) {
        List<String> found = new ArrayList<>();
        for (String word : SENSITIVE) {
            if (text.toLowerCase().contains(word)) {
                found.add(word);
            }
        }
        return found;
    }
}
