// Replacement backend: the time compass: the user's albums with the months that have photos, and an album's photos of a month.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompassRoutes {

    public static void install(ReplacementServer server, Store store) {
        // The user's albums, each with its months that have photos (YNTimeCompass, YNCompassDate).
        server.route("yinian/ShowTimeCompass", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> album : Store.having(store.albums, "members", Integer.valueOf(p.get("userid")))) {
                Map<String, Object> months = new LinkedHashMap<>();
                for (Map<String, Object> photo : photos(store, album.get("groupid"))) {
                    String time = String.valueOf(photo.get("ptime"));
                    months.putIfAbsent(time.substring(0, 7), Store.record("year", time.substring(0, 4),
                            "month", time.substring(5, 7), "picAddress", photo.get("poriginal")));
                }
                found.add(Store.record("groupid", album.get("groupid"), "gtype", album.get("gtype"), "gname", album.get("gname"),
                        "date", new ArrayList<>(months.values())));
            }
            return ok(found.toArray());
        });
        // The album's photos of that year and month (YNCompassPic).
        server.route("yinian/ShowPhotosInTimeCompass", p -> {
            String month = String.format("%s-%02d", p.get("year"), Integer.parseInt(p.getOrDefault("month", "0")));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> photo : photos(store, p.get("groupid"))) {
                if (String.valueOf(photo.get("ptime")).startsWith(month)) {
                    found.add(Store.record("pid", String.valueOf(photo.get("pid")), "pmemorytime", photo.get("ptime"),
                            "poriginal", photo.get("poriginal")));
                }
            }
            return ok(found.toArray());
        });
    }

    /** The photos of the album's posts, oldest first. */
    private static List<Map<String, Object>> photos(Store store, Object groupid) {
        List<Map<String, Object>> photos = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(groupid).equals(String.valueOf(post.get("egroupid")))) {
                    for (Object photo : (List<?>) post.get("picList")) {
                        photos.add((Map<String, Object>) photo);
                    }
                }
            }
        }
        photos.sort((a, b) -> String.valueOf(a.get("ptime")).compareTo(String.valueOf(b.get("ptime"))));
        return photos;
    }
}
