// Replacement backend: the oldest group screens (yinian/ routes): creating a group, its posts, name, cover, members and deletion; the old Me page's own posts.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupRoutes {

    /** The group types the create screen offers: 0 family, 1 girlfriends, 2 mates, 3 couple, 4 other. */
    static final List<String> TYPES = List.of("0", "1", "2", "3", "4");
    /** The same by the names the newer form (NewAlbumActivity) sends. */
    static final List<String> TYPE_NAMES = List.of("家人相册", "闺蜜相册", "死党相册", "情侣相册", "其他相册");

    public static void install(ReplacementServer server, Store store) {
        ReplacementServer.Route create = p -> {
            String name = p.getOrDefault("groupName", "").trim();
            String key = p.getOrDefault("url", "");
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            if (name.isEmpty() || !TYPES.contains(p.get("groupType"))) {
                return error("1001", "相册名称或分类为空");
            }
            if (!key.isEmpty() && !server.files.containsKey(key)) {
                return error("1011", "封面未上传");
            }
            Integer userid = Integer.valueOf(p.get("userid"));
            Map<String, Object> album = Store.record("groupid", store.nextId(), "gname", name,
                    "gpic", key.isEmpty() ? "" : server.fileUrl(key), "gtype", p.get("groupType"),
                    "gcreator", String.valueOf(userid), "gtime", Store.now(), "gOrigin", 0, "gAuthority", 0,
                    "members", new ArrayList<>(List.of(userid)), "top", new ArrayList<>());
            synchronized (store.albums) {
                store.albums.add(album);
            }
            return ok(AlbumRoutes.shown(album, p.get("userid")));
        };
        server.route("yinian/CreateAlbum", create);
        // yinian/CreateAlb (NewAlbumActivity): the same, the kind sent by its name.
        server.route("yinian/CreateAlb", p -> {
            Map<String, String> named = new java.util.LinkedHashMap<>(p);
            named.put("groupType", String.valueOf(TYPE_NAMES.indexOf(p.get("groupType"))));
            return create.handle(named);
        });
        server.route("yinian/ModifyGroupName", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            String name = p.getOrDefault("groupName", "").trim();
            if (album == null) {
                return error("1010", "相册不存在");
            }
            if (name.isEmpty()) {
                return error("1001", "相册名称不能为空");
            }
            album.put("gname", name);
            return ok();
        });
        server.route("yinian/ModifyGroupPic", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupID"));
            String key = p.getOrDefault("url", "");
            if (album == null) {
                return error("1010", "相册不存在");
            }
            if (!server.files.containsKey(key)) {
                return error("1011", "封面未上传");
            }
            album.put("gpic", server.fileUrl(key));
            return ok();
        });
        server.route("yinian/KickMembers", p -> {
            // userid: the removed members' ids, comma separated; only the creator (owner) removes, never himself.
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null || !String.valueOf(album.get("gcreator")).equals(p.get("owner"))) {
                return error("1012", "只有相册创建者才能移除成员");
            }
            List<Integer> members = (List<Integer>) album.get("members");
            for (String id : p.getOrDefault("userid", "").split(",")) {
                if (id.equals(p.get("owner")) || !id.matches("\\d+") || !members.contains(Integer.valueOf(id))) {
                    return error("1013", "不能移除该成员");
                }
            }
            synchronized (members) {
                for (String id : p.get("userid").split(",")) {
                    members.remove(Integer.valueOf(id));
                    ((List<Integer>) album.get("top")).remove(Integer.valueOf(id));
                }
            }
            return ok();
        });
        // The group page's posts: a page older than minID ("0": from the newest), and those newer than maxEventID.
        server.route("yinian/ShowGroupContent", p -> ok(older(posts(store, "egroupid", p.get("groupid")), p.get("minID"))));
        server.route("yinian/EventRefresh", p -> ok(newer(posts(store, "egroupid", p.get("groupid")), p.get("maxEventID"))));
        // The old Me page: the user's own posts, in the same two ways.
        server.route("yinian/ShowMe", p -> store.user(p.get("userid")) == null ? error("1003", "用户不存在")
                : ok(older(posts(store, "userid", p.get("userid")), p.get("minID"))));
        server.route("yinian/RefreshMe", p -> ok(newer(posts(store, "userid", p.get("userid")), p.get("maxEventID"))));
        server.route("yinian/ShowGroupMember", p -> members(store, p.get("groupid")));
        server.route("yinian/DeleteGroup", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            synchronized (store.albums) {
                store.albums.remove(album);
            }
            synchronized (store.events) {
                store.events.removeIf(post -> String.valueOf(album.get("groupid")).equals(String.valueOf(post.get("egroupid"))));
            }
            return ok();
        });
    }

    /** Posts in a page of yinian/ShowGroupContent. */
    static final int PAGE = 10;

    /** The posts whose field (their group or their author) holds the value, oldest first. */
    private static List<Map<String, Object>> posts(Store store, String field, String value) {
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(post.get(field)).equals(value)) {
                    posts.add(post);
                }
            }
        }
        return posts;
    }

    /** A page of the posts older than minID ("0": from the newest), newest first. */
    private static Object[] older(List<Map<String, Object>> posts, String minID) {
        long min = Long.parseLong(minID == null ? "0" : minID);
        List<Object> page = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            if (min == 0 || ((Number) posts.get(i).get("eid")).longValue() < min) {
                page.add(posts.get(i));
            }
        }
        return page.toArray();
    }

    /** The posts newer than maxEventID, newest first. */
    private static Object[] newer(List<Map<String, Object>> posts, String maxEventID) {
        long max = Long.parseLong(maxEventID == null ? "0" : maxEventID);
        List<Object> fresh = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (((Number) posts.get(i).get("eid")).longValue() > max) {
                fresh.add(posts.get(i));
            }
        }
        return fresh.toArray();
    }

    /** The group's members as YNMember reads them: the group's time and the member's public user record. */
    private static Object members(Store store, String groupid) {
        Map<String, Object> album = Store.find(store.albums, "groupid", groupid);
        if (album == null) {
            return error("1010", "相册不存在");
        }
        List<Object> members = new ArrayList<>();
        for (Object member : (List<?>) album.get("members")) {
            Map<String, Object> user = store.user(String.valueOf(member));
            if (user != null) {
                members.add(Store.record("gmtime", album.getOrDefault("gtime", ""), "user", Store.visible(user)));
            }
        }
        return ok(members.toArray());
    }
}
