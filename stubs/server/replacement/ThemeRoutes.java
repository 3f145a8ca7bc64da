// Replacement backend: the older screens' skins (the themes list and their packages to download) and an album's music albums.
package replacement;

import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThemeRoutes {

    /** The music albums the list gets at a time (it asks for older ones at its end). */
    static final int MUSIC_PAGE = 10;

    public static void install(ReplacementServer server, Store store) {
        // yinian/GetTheme: the skins the store keeps for the platform sent as "type" whose package the server holds, each
        // with the addresses of its picture (tpic) and of its package to download (turl).
        server.route("yinian/GetTheme", p -> {
            List<Object> themes = new ArrayList<>();
            synchronized (store.themes) {
                for (Map<String, Object> theme : store.themes) {
                    if (String.valueOf(theme.get("type")).equals(p.get("type")) && server.files.containsKey(String.valueOf(theme.get("file")))) {
                        themes.add(Store.record("tpic", server.fileUrl(String.valueOf(theme.get("pic"))),
                                "turl", server.fileUrl(String.valueOf(theme.get("file")))));
                    }
                }
            }
            return ok(themes.toArray());
        });
        // yinian/ShowMusicAlbums: the album's music albums, newest (the highest maID) first, each with its maker's name and
        // avatar as they are now; "loading" gives a page of those older than the maID sent, "refresh" all newer ones, else
        // the first page.
        server.route("yinian/ShowMusicAlbums", p -> {
            String type = p.getOrDefault("type", "initialize");
            int maID = Integer.parseInt(p.getOrDefault("maID", "0"));
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (store.musicAlbums) {
                for (Map<String, Object> music : store.musicAlbums) {
                    int id = ((Number) music.get("maID")).intValue();
                    if (String.valueOf(music.get("groupid")).equals(p.get("groupid"))
                            && ("loading".equals(type) ? id < maID : !"refresh".equals(type) || id > maID)) {
                        found.add(music);
                    }
                }
            }
            found.sort(Comparator.comparing(music -> -((Number) music.get("maID")).intValue()));
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> music : found.subList(0, "refresh".equals(type) ? found.size() : Math.min(found.size(), MUSIC_PAGE))) {
                Map<String, Object> shown = new LinkedHashMap<>(music);
                Map<String, Object> maker = store.user(String.valueOf(music.get("userid")));
                shown.put("userInfo", Store.record("maCreatorID", music.get("userid"), "unickname", maker == null ? "" : maker.get("unickname"),
                        "upic", maker == null ? "" : maker.get("upic")));
                page.add(shown);
            }
            return ok(page.toArray());
        });
    }
}
