// Replacement backend: an album's photo wall: its photos and videos by day, by day and member, and a day's "more" pages.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WallRoutes {

    /** Days in one page of the wall. */
    static final int DAYS_PER_PAGE = 5;
    /** Items a day shows on the wall; a day with more has a "more" page. */
    static final int DAY_ITEMS = 99;
    /** Items in one page of a day's "more" page. */
    static final int MORE_PAGE = 30;

    public static void install(ReplacementServer server, Store store) {
        // The wall by day: a page of days up to the date ("initialize") or before it ("loading").
        // The old time machine (TimeMachineActivity) asks for the same by day as ShowPhotoWallByDayOrMonth.
        ReplacementServer.Route byDay = p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1010", "相册不存在");
            }
            List<Object> days = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> day : page(store, p.get("groupid"), p.get("date"), p.get("type")).entrySet()) {
                List<Map<String, Object>> items = day.getValue();
                int photos = 0;
                List<Object> pictures = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    photos += (Integer) item.get("eMain") == 0 ? 1 : 0;
                    if (pictures.size() < DAY_ITEMS) {
                        Map<String, Object> picture = new LinkedHashMap<>(item);
                        picture.remove("uploadtime");
                        pictures.add(picture);
                    }
                }
                days.add(Store.record("euploadtime", day.getKey(), "num", items.size(), "picnum", photos, "picture", pictures));
            }
            return ok(days.toArray());
        };
        server.route("yinian/ShowPhotoAndVideoWallNew", byDay);
        server.route("yinian/ShowPhotoWallByDayOrMonth", byDay);
        // The wall by member: the same pages of days, each day one row per member who posted then.
        server.route("yinian/ShowPhotoAndVideoWallByUserNew", p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1010", "相册不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (List<Map<String, Object>> items : page(store, p.get("groupid"), p.get("uploadTime"), p.get("type")).values()) {
                Map<Object, Map<String, Object>> members = new LinkedHashMap<>();
                for (Map<String, Object> item : items) {
                    Map<String, Object> row = members.get(item.get("euserid"));
                    if (row == null) {
                        Map<String, Object> user = store.user(String.valueOf(item.get("euserid")));
                        row = Store.record("userid", item.get("euserid"), "upic", user == null ? "" : user.get("upic"),
                                "uploadtime", item.get("uploadtime"), "picList", new ArrayList<>());
                        members.put(item.get("euserid"), row);
                    }
                    ((List<Object>) row.get("picList")).add(Store.record("pid", item.get("pid"), "eid", item.get("eid"),
                            "pMain", String.valueOf(item.get("eMain")), "thumbnail", item.get("thumbnail"),
                            "pcover", item.get("pcover"), "poriginal", item.get("poriginal")));
                }
                rows.addAll(members.values());
            }
            return ok(rows.toArray());
        });
        // The old wall's search by month (date yyyy-MM): that month's days, a page of days at a time;
        // each day's picnum is the month's photo count, which the wall shows by the month.
        server.route("app/ShowPhotoAndVideoWallByTime", p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1010", "相册不存在");
            }
            Map<String, List<Map<String, Object>>> month = new LinkedHashMap<>();
            int photos = 0;
            for (Map.Entry<String, List<Map<String, Object>>> day : byDay(store, p.get("groupid")).entrySet()) {
                if (day.getKey().startsWith(p.get("date") + "-")) {
                    month.put(day.getKey(), day.getValue());
                    for (Map<String, Object> item : day.getValue()) {
                        photos += (Integer) item.get("eMain") == 0 ? 1 : 0;
                    }
                }
            }
            List<String> keys = new ArrayList<>(month.keySet());
            int from = Math.min(keys.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("pagenum", "1"))) - 1) * DAYS_PER_PAGE);
            List<Object> days = new ArrayList<>();
            for (String key : keys.subList(from, Math.min(keys.size(), from + DAYS_PER_PAGE))) {
                days.add(Store.record("euploadtime", key, "num", month.get(key).size(), "picnum", photos,
                        "picture", new ArrayList<>(month.get(key).subList(0, Math.min(DAY_ITEMS, month.get(key).size())))));
            }
            return ok(days.toArray());
        });
        // A day's "more" page: all its items, a page at a time.
        server.route("yinian/ShowPhotoAndVideoWallMore", p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1010", "相册不存在");
            }
            String day = String.valueOf(p.get("uploadtime"));
            day = day.length() > 10 ? day.substring(0, 10) : day;
            List<Map<String, Object>> items = byDay(store, p.get("groupid")).getOrDefault(day, new ArrayList<>());
            int from = Math.min(items.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("pagenum", "1"))) - 1) * MORE_PAGE);
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> item : items.subList(from, Math.min(items.size(), from + MORE_PAGE))) {
                shown.add(Store.record("pid", item.get("pid"), "eid", item.get("eid"), "pMain", item.get("eMain"),
                        "thumbnail", item.get("thumbnail"), "pcover", item.get("pcover"), "poriginal", item.get("poriginal")));
            }
            return ok(shown.toArray());
        });
        // The album's photos (no videos), newest first, a page at a time: the first page ("initialize"),
        // the page after the photo id ("loading") or the photos before it ("refresh").
        server.route("yinian/GroupAlbum", p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1010", "相册不存在");
            }
            List<Object> photos = new ArrayList<>();
            int at = -1;
            for (List<Map<String, Object>> items : byDay(store, p.get("groupid")).values()) {
                for (Map<String, Object> item : items) {
                    if ((Integer) item.get("eMain") == 0) {
                        at = String.valueOf(item.get("pid")).equals(p.get("id")) ? photos.size() : at;
                        // The address in the CDN form http://HOST/KEY, whose fourth "/"-part the app cuts as the key to send the photo on.
                        String key = String.valueOf(item.get("url")).replaceFirst("\\?.*", "").replaceFirst(".*/", "");
                        photos.add(Store.record("pid", item.get("pid"), "url", server.url() + "/" + key, "thumbnail", item.get("thumbnail")));
                    }
                }
            }
            if ("refresh".equals(p.get("type"))) {
                return ok(photos.subList(0, Math.max(0, at)).toArray());
            }
            int from = !"loading".equals(p.get("type")) ? 0 : at < 0 ? photos.size() : at + 1;
            return ok(photos.subList(from, Math.min(photos.size(), from + MORE_PAGE)).toArray());
        });
    }

    /**
     * A page of days of the album, newest first: the days on or before the date when the type is
     * "initialize", else the days before it (the last day the app has).
     */
    static Map<String, List<Map<String, Object>>> page(Store store, String groupid, String date, String type) {
        // Without a date (the old time machine's first page) the page starts at the newest day.
        String anchor = date == null ? "9999-12-31" : date.length() > 10 ? date.substring(0, 10) : date;
        boolean first = "initialize".equals(type);
        Map<String, List<Map<String, Object>>> page = new LinkedHashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : byDay(store, groupid).entrySet()) {
            int order = day.getKey().compareTo(anchor);
            if (page.size() < DAYS_PER_PAGE && (order < 0 || first && order == 0)) {
                page.put(day.getKey(), day.getValue());
            }
        }
        return page;
    }

    /** The album's photos and videos by upload day (yyyy-MM-dd), newest day and newest post first. */
    static Map<String, List<Map<String, Object>>> byDay(Store store, String groupid) {
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(post.get("egroupid")).equals(groupid)) {
                    posts.add(post);
                }
            }
        }
        posts.sort((a, b) -> {
            int order = String.valueOf(b.get("euploadtime")).compareTo(String.valueOf(a.get("euploadtime")));
            return order != 0 ? order : Double.compare(Double.parseDouble(String.valueOf(b.get("eid"))), Double.parseDouble(String.valueOf(a.get("eid"))));
        });
        Map<String, List<Map<String, Object>>> days = new TreeMap<>((a, b) -> b.compareTo(a));
        for (Map<String, Object> post : posts) {
            String uploaded = String.valueOf(post.get("euploadtime"));
            // A post's eMain is its kind: 0 photos, 4 a video.
            for (Object o : (List<?>) post.get("picList")) {
                List<Map<String, Object>> items = days.computeIfAbsent(uploaded.substring(0, 10), d -> new ArrayList<>());
                Map<String, Object> pic = (Map<String, Object>) o;
                items.add(Store.record("pid", pic.get("pid"), "eid", post.get("eid"), "euserid", post.get("userid"),
                        "eMain", (int) Double.parseDouble(String.valueOf(post.getOrDefault("eMain", 0))), "url", pic.get("poriginal"), "midThumbnail", pic.get("midThumbnail"),
                        "thumbnail", pic.get("thumbnail"), "pcover", pic.get("pcover"), "poriginal", pic.get("poriginal"),
                        "uploadtime", uploaded));
            }
        }
        return days;
    }
}
