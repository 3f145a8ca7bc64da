// Replacement backend: what the four tabs of the main screen load for the logged-in user.
package replacement;

import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeRoutes {

    /** The posts the find feed gets at a time, and the activities the events tab gets (it asks for more once it has 10). */
    static final int FEED_PAGE = 10;
    static final int ACTIVITY_PAGE = 10;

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
        // event/ShowMoments_sim (the find feed): the posts with pictures of the albums the user belongs to, newest (the
        // highest eid) first, each with its album's name and its count of pictures on the first; "initialize" gives the
        // first page, "loading" the page of those older than the eid sent.
        server.route("event/ShowMoments_sim", p -> {
            Map<String, Object> names = new HashMap<>();
            for (Map<String, Object> album : Store.having(store.albums, "members", Integer.valueOf(p.get("userid")))) {
                names.put(String.valueOf(album.get("groupid")), album.get("gname"));
            }
            int before = "loading".equals(p.get("type")) ? Integer.parseInt(p.getOrDefault("eid", "0")) : Integer.MAX_VALUE;
            List<Object> page = new ArrayList<>();
            synchronized (store.events) {
                for (int i = store.events.size() - 1; i >= 0 && page.size() < FEED_PAGE; i--) {
                    Map<String, Object> post = store.events.get(i);
                    List<Map<String, Object>> pics = (List<Map<String, Object>>) post.get("picList");
                    boolean older = Integer.parseInt(String.valueOf(post.get("eid"))) < before;
                    if (names.containsKey(String.valueOf(post.get("egroupid"))) && older && !pics.isEmpty()) {
                        Map<String, Object> shown = new LinkedHashMap<>(post);
                        List<Map<String, Object>> counted = new ArrayList<>();
                        for (Map<String, Object> pic : pics) {
                            counted.add(new LinkedHashMap<>(pic));
                        }
                        counted.get(0).put("cnt", pics.size());
                        shown.put("picList", counted);
                        shown.put("gname", names.get(String.valueOf(post.get("egroupid"))));
                        page.add(shown);
                    }
                }
            }
            return ok(page.toArray());
        });
        // activity/GetActivitiGroups (the events tab): the store's activities in the order they were added, page "number"
        // of ACTIVITY_PAGE; an activity is open (activitiStatus 1) until its end day has passed.
        server.route("activity/GetActivitiGroups", p -> {
            int from = Integer.parseInt(p.getOrDefault("number", "0")) * ACTIVITY_PAGE;
            String today = Store.now().substring(0, 10);
            List<Object> page = new ArrayList<>();
            synchronized (store.activities) {
                for (int i = from; i < Math.min(store.activities.size(), from + ACTIVITY_PAGE); i++) {
                    Map<String, Object> shown = new LinkedHashMap<>(store.activities.get(i));
                    shown.put("activitiStatus", String.valueOf(shown.get("activitiEndTime")).substring(0, 10).compareTo(today) >= 0 ? 1 : 0);
                    page.add(shown);
                }
            }
            return ok(page.toArray());
        });
    }
}
