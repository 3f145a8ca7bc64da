// Replacement backend: the old Find page's official albums (gtype "官方相册") and new-student albums (the newest other albums);
// one album by its groupid, for a banner that leads to it (app/ShowSingleOffcialAlbumInfo).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OfficialRoutes {

    /** The album type of official albums (CommonConstants.gfxc). */
    static final String OFFICIAL = "官方相册";
    /** How many of the newest albums the new-student list shows. */
    static final int NEWEST = 20;

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/ShowAllOfficialAlbum", p -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> album : albums(store)) {
                if (OFFICIAL.equals(album.get("gtype"))) {
                    found.add(shown(store, album, p.get("userid")));
                }
            }
            return ok(found.toArray());
        });
        server.route("yinian/ShowNewStudentAlbum", p -> {
            List<Map<String, Object>> albums = albums(store);
            albums.sort((a, b) -> (Integer) b.get("groupid") - (Integer) a.get("groupid"));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> album : albums) {
                if (!OFFICIAL.equals(album.get("gtype")) && found.size() < NEWEST) {
                    found.add(shown(store, album, p.get("userid")));
                }
            }
            return ok(found.toArray());
        });
        server.route("app/ShowSingleOffcialAlbumInfo", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            return album == null ? error("1005", "相册不存在") : ok(shown(store, album, p.get("userid")));
        });
    }

    private static List<Map<String, Object>> albums(Store store) {
        synchronized (store.albums) {
            return new ArrayList<>(store.albums);
        }
    }

    /** The album as YNAlbum reads it, with its photo count and whether the user is in it (isInAlbum 1). */
    private static Map<String, Object> shown(Store store, Map<String, Object> album, String userid) {
        Map<String, Object> shown = AlbumRoutes.shown(album, userid);
        int photos = 0;
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(album.get("groupid")).equals(String.valueOf(post.get("egroupid")))) {
                    photos += ((Collection<?>) post.get("picList")).size();
                }
            }
        }
        shown.put("gpicnum", photos);
        shown.put("isInAlbum", ((List<?>) album.get("members")).contains(Integer.valueOf(userid)) ? 1 : 0);
        return shown;
    }
}
