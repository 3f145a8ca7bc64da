// Replacement backend: what the four tabs of the main screen load for the logged-in user.
package replacement;

import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeRoutes {

    public static void install(ReplacementServer server, Store store) {
        server.route("app/ShowGroupWithTop", p -> {
            Integer userid = Integer.valueOf(p.get("userid"));
            List<Object> pinned = new ArrayList<>(), others = new ArrayList<>();
            for (Map<String, Object> album : Store.having(store.albums, "members", userid)) {
                Map<String, Object> shown = AlbumRoutes.shown(album, p.get("userid"));
                ((Boolean) shown.get("isTop") ? pinned : others).add(shown);
            }
            pinned.addAll(others);
            return ok(pinned.toArray());
        });
        server.route("event/ShowMoments_sim", p -> ok());
        server.route("activity/GetActivitiGroups", p -> ok());
    }
}
