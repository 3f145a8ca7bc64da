// Replacement backend: the album settings screen (deleting, leaving) and its member list (showing, searching, removing).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumSettingRoutes {

    public static void install(ReplacementServer server, Store store) {
        server.route("app/DeleteGroup", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            synchronized (store.albums) {
                store.albums.remove(album);
            }
            return ok();
        });
        server.route("app/LeaveAlbum", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            Integer userid = Integer.valueOf(p.getOrDefault("userid", "0"));
            if (album == null || !((List<?>) album.get("members")).contains(userid)) {
                return error("1010", "相册不存在或您不是相册成员");
            }
            if (String.valueOf(userid).equals(album.get("gcreator"))) {
                return error("1011", "创建者不能退出相册，请解散相册");
            }
            List<Integer> members = (List<Integer>) album.get("members");
            synchronized (members) {
                members.remove(userid);
            }
            ((List<Integer>) album.get("top")).remove(userid);
            return ok();
        });
        server.route("app/ShowGroupMember", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            int lastUid = Integer.parseInt(p.getOrDefault("lastUid", "0"));
            List<Object> page = new ArrayList<>();
            for (Integer member : sorted(album)) {
                if (member > lastUid && page.size() < PAGE) {
                    page.add(shownMember(store, album, member));
                }
            }
            return ok(page.toArray());
        });
        server.route("app/SearchSpaceMembersReturnFormat", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            String name = p.getOrDefault("name", "").trim();
            List<Object> found = new ArrayList<>();
            for (Integer member : sorted(album)) {
                Map<String, Object> user = store.user(String.valueOf(member));
                if (user != null && !name.isEmpty() && String.valueOf(user.get("unickname")).contains(name)) {
                    found.add(shownMember(store, album, member));
                }
            }
            return ok(found.toArray());
        });
        server.route("app/KickMembers", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            Integer userid = Integer.valueOf(p.getOrDefault("userid", "0"));
            if (album == null || !((List<?>) album.get("members")).contains(userid)) {
                return error("1010", "相册不存在或该用户不是相册成员");
            }
            if (!String.valueOf(album.get("gcreator")).equals(p.get("owner"))) {
                return error("1012", "只有相册创建者才能移除成员");
            }
            if (String.valueOf(userid).equals(p.get("owner"))) {
                return error("1013", "不能移除相册创建者");
            }
            List<Integer> members = (List<Integer>) album.get("members");
            synchronized (members) {
                members.remove(userid);
            }
            ((List<Integer>) album.get("top")).remove(userid);
            return ok();
        });
    }

    /** Members shown per page of app/ShowGroupMember. */
    static final int PAGE = 10;

    private static List<Integer> sorted(Map<String, Object> album) {
        List<Integer> members = new ArrayList<>((List<Integer>) album.get("members"));
        members.sort(null);
        return members;
    }

    /** A member in the app's YNMember shape: the time the album was made and the member's public user record. */
    private static Map<String, Object> shownMember(Store store, Map<String, Object> album, Integer member) {
        Map<String, Object> user = store.user(String.valueOf(member));
        return Store.record("gmtime", album.getOrDefault("gtime", ""), "user", user == null
                ? Store.record("userid", member, "unickname", "", "upic", "") : Store.visible(user));
    }
}
