// Replacement backend: posting a short video to albums, and the place search (AMap's POI search,
// which can't be had here) over a small list of places the server ships.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UploadRoutes {

    /** The places the search knows: name, address, city, latitude, longitude, city code. */
    static final Object[][] PLACES = {
            {"天安门广场", "东城区东长安街", "北京市", 39.9031, 116.3975, "010"},
            {"故宫博物院", "东城区景山前街4号", "北京市", 39.9163, 116.3972, "010"},
            {"王府井步行街", "东城区王府井大街", "北京市", 39.9110, 116.4100, "010"},
            {"北京站", "东城区毛家湾胡同甲13号", "北京市", 39.9029, 116.4272, "010"},
            {"景山公园", "西城区景山西街44号", "北京市", 39.9242, 116.3966, "010"},
            {"颐和园", "海淀区新建宫门路19号", "北京市", 39.9999, 116.2755, "010"},
            {"外滩", "黄浦区中山东一路", "上海市", 31.2400, 121.4900, "021"},
            {"西湖", "西湖区龙井路1号", "杭州市", 30.2420, 120.1480, "0571"},
    };

    public static void install(ReplacementServer server, Store store) {
        // app/UploadShortVideo: the uploaded video (its Qiniu key in "address") becomes a video post (eMain 4) in each album.
        server.route("app/UploadShortVideo", p -> {
            String userid = CloudRoutes.plain(p.get("userid"));
            String groupids = CloudRoutes.plain(p.get("groupid"));
            if (userid == null || groupids == null || store.user(userid) == null) {
                return error("1003", "用户不存在");
            }
            String key = p.getOrDefault("address", "").split(",")[0];
            if (!server.files.containsKey(key)) {
                return error("1011", "视频未上传");
            }
            List<Object> posts = new ArrayList<>();
            for (String groupid : groupids.split(",")) {
                Map<String, Object> album = Store.find(store.albums, "groupid", groupid.trim());
                if (album == null || !((List<?>) album.get("members")).contains(Integer.valueOf(userid))) {
                    return error("1010", "不是该相册的成员");
                }
            }
            for (String groupid : groupids.split(",")) {
                Map<String, Object> post = store.addPost(Integer.parseInt(groupid.trim()), Integer.parseInt(userid),
                        p.getOrDefault("content", ""), server.fileUrl(key));
                post.put("eMain", 4);
                post.put("eplace", p.getOrDefault("place", ""));
                ((Map<String, Object>) ((List<?>) post.get("picList")).get(0)).put("pcover", "");
                posts.add(post);
            }
            return ok(posts.toArray());
        });
        // GET /amap/poi?keywords=&city=&lat=&lng=&page=&size= (AMap's place search, see the PoiSearch
        // stand-in): places whose name or address holds the keywords, in the city (name or code), or within 1 km of
        // lat/lng, nearest first; answers {"pois": [...], "count": N}.
        server.route("poi", p -> {
            String keywords = p.getOrDefault("keywords", "").trim();
            String city = p.getOrDefault("city", "");
            boolean near = !p.getOrDefault("lat", "").isEmpty() && !p.getOrDefault("lng", "").isEmpty();
            double lat = near ? Double.parseDouble(p.get("lat")) : 0;
            double lng = near ? Double.parseDouble(p.get("lng")) : 0;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                Map<String, Object> poi = Store.record("name", place[0], "address", place[1], "city", place[2],
                        "lat", place[3], "lng", place[4]);
                double metres = near ? metres(lat, lng, (Double) place[3], (Double) place[4]) : 0;
                boolean inCity = city.isEmpty() || city.equals(place[2]) || city.equals(place[5]) || near;
                if ((keywords.isEmpty() || (place[0] + " " + place[1]).contains(keywords)) && inCity && metres <= 1000) {
                    poi.put("distance", Math.round(metres));
                    found.add(poi);
                }
            }
            found.sort(Comparator.comparingLong(poi -> (Long) poi.get("distance")));
            int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "20")));
            int from = Math.min(found.size(), Integer.parseInt(p.getOrDefault("page", "0")) * size);
            return Store.record("pois", found.subList(from, Math.min(found.size(), from + size)), "count", found.size());
        });
    }

    /** The distance between two points in metres (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
