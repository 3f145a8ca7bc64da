// Replacement backend: an album's cover (a preset or an uploaded photo) and who may upload to it (everyone, only the creator, or chosen members).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumRightsRoutes {

    /** The preset covers the server ships, by file name. */
    static final String[] PRESETS = {"cover_preset1.png", "cover_preset2.png", "cover_preset3.png"};

    /** gAuthority: everyone may upload, only the creator, or the creator and the chosen members ("uploaders"). */
    static final int ALL = 0, ONLY_CREATOR = 1, PART = 2;

    public static void install(ReplacementServer server, Store store) {
        Color[] colors = {new Color(0xFFCDD2), new Color(0xC8E6C9), new Color(0xBBDEFB)};
        for (int i = 0; i < PRESETS.length; i++) {
            server.files.put(PRESETS[i], PageRoutes.placeholder(colors[i]));
        }
        server.route("newh5/getAllDefaultAlbumCover", p -> {
            List<Object> covers = new ArrayList<>();
            for (int i = 0; i < PRESETS.length; i++) {
                covers.add(Store.record("acid", i + 1, "acgtype", 0, "acurl", server.fileUrl(PRESETS[i]), "acstatus", 0));
            }
            return ok(covers.toArray());
        });
        server.route("app/ModifyGroupPic", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupID"));
            // The preset screen sends the file name after the last "/"; uploads send the key.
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
        server.route("space/SetUploadAuthority", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            String type = p.getOrDefault("authorityType", "");
            if (album == null) {
                return error("1010", "相册不存在");
            }
            if (type.equals("part")) {
                List<Integer> uploaders = uploaders(album);
                synchronized (uploaders) {
                    for (String userid : p.getOrDefault("userid", "").split(",")) {
                        Integer id = userid.trim().matches("\\d+") ? Integer.valueOf(userid.trim()) : null;
                        if ("add".equals(p.get("type")) && id != null && members(album).contains(id) && !uploaders.contains(id)) {
                            uploaders.add(id);
                        } else if ("remove".equals(p.get("type"))) {
                            uploaders.remove(id);
                        }
                    }
                }
                album.put("gAuthority", PART);
                return ok();
            }
            if (!String.valueOf(album.get("gcreator")).equals(p.get("userid"))) {
                return error("1012", "只有相册创建者才能设置上传权限");
            }
            if (!type.equals("all") && !type.equals("onlyCreator")) {
                return error("1014", "未知的权限类型");
            }
            album.put("gAuthority", type.equals("all") ? ALL : ONLY_CREATOR);
            return ok();
        });
        server.route("space/GetSpaceMemberAuthorityList", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            // "smaller": every member with their right; "bigger": only the members who have it.
            List<Object> found = new ArrayList<>();
            for (Integer member : members(album)) {
                Map<String, Object> shown = shown(store, album, member);
                if (shown != null && (!"bigger".equals(p.get("type")) || shown.get("gmauthority").equals(1))) {
                    found.add(shown);
                }
            }
            return ok(found.toArray());
        });
        server.route("space/SearchSpaceMembers", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            String name = p.getOrDefault("name", "").trim();
            if (album == null) {
                return error("1010", "相册不存在");
            }
            List<Object> found = new ArrayList<>();
            for (Integer member : members(album)) {
                Map<String, Object> shown = shown(store, album, member);
                if (shown != null && !name.isEmpty() && String.valueOf(shown.get("unickname")).contains(name)) {
                    found.add(shown);
                }
            }
            return ok(found.toArray());
        });
    }

    /** Whether the member may upload to the album under its setting (app/UploadEvent asks). */
    static boolean mayUpload(Map<String, Object> album, Integer userid) {
        int authority = Integer.parseInt(String.valueOf(album.getOrDefault("gAuthority", ALL)));
        return authority == ALL || String.valueOf(userid).equals(String.valueOf(album.get("gcreator")))
                || authority == PART && uploaders(album).contains(userid);
    }

    private static List<Integer> members(Map<String, Object> album) {
        List<Integer> members = (List<Integer>) album.get("members");
        synchronized (members) {
            return new ArrayList<>(members);
        }
    }

    private static List<Integer> uploaders(Map<String, Object> album) {
        synchronized (album) {
            return (List<Integer>) album.computeIfAbsent("uploaders", k -> new ArrayList<Integer>());
        }
    }

    /** A member as YNQuanXianMember reads it, gmauthority 1 for the creator and the chosen members; null for an unknown user. */
    private static Map<String, Object> shown(Store store, Map<String, Object> album, Integer member) {
        Map<String, Object> user = store.user(String.valueOf(member));
        boolean chosen = String.valueOf(member).equals(String.valueOf(album.get("gcreator"))) || uploaders(album).contains(member);
        return user == null ? null : Store.record("userid", member, "unickname", user.get("unickname"), "upic", user.get("upic"),
                "gmauthority", chosen ? 1 : 0);
    }
}
