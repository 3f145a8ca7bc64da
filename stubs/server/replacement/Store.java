// Replacement backend's in-memory store: the records the app's beans read, as JSON field maps.
package replacement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public final List<Map<String, Object>> users = new ArrayList<>();
    /** Albums (groups); "members" holds the member user ids, "top" the ids of those who pinned it. */
    public final List<Map<String, Object>> albums = new ArrayList<>();
    /** Posts (events) in albums. */
    public final List<Map<String, Object>> events = new ArrayList<>();
    /** Made ids start above the fixed ids that tests give the records they add themselves. */
    private int nextId = 5001;

    public synchronized int nextId() {
        return nextId++;
    }

    /** The first record of the list whose field has the value, or null. */
    public static Map<String, Object> find(List<Map<String, Object>> list, String field, Object value) {
        synchronized (list) {
            for (Map<String, Object> record : list) {
                if (String.valueOf(value).equals(String.valueOf(record.get(field)))) {
                    return record;
                }
            }
        }
        return null;
    }

    /** The records of the list whose collection field holds the value. */
    public static List<Map<String, Object>> having(List<Map<String, Object>> list, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (list) {
            for (Map<String, Object> record : list) {
                if (((Collection<?>) record.get(field)).contains(value)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /**
     * Adds a post (event) as the app's YNStatus reads it: its photos in "url"/"thumbnail" and
     * "picList" (YNPicList), the publisher in "publishUser". Returns the post.
     */
    public Map<String, Object> addPost(int groupid, int userid, String text, String... photoUrls) {
        Map<String, Object> user = user(String.valueOf(userid));
        int eid = nextId();
        List<Object> pics = new ArrayList<>();
        for (String url : photoUrls) {
            pics.add(record("pid", nextId(), "eid", eid, "poriginal", url, "thumbnail", url, "midThumbnail", url,
                    "pcover", url, "ptime", now(), "width", 640, "height", 640, "cnt", 0));
        }
        Map<String, Object> post = record("eid", eid, "egroupid", groupid, "userid", userid,
                "unickname", user.get("unickname"), "upic", user.get("upic"), "etext", text, "euploadtime", now(),
                "eplace", "", "etype", 0, "eMain", 0, "elevel", 0, "eView", 0, "efirstpic", photoUrls.length > 0 ? photoUrls[0] : "",
                "url", new ArrayList<>(List.of(photoUrls)), "thumbnail", new ArrayList<>(List.of(photoUrls)), "picList", pics,
                "comments", new ArrayList<>(), "like", new ArrayList<>(), "likeCnt", 0, "commentCnt", 0,
                "publishUser", record("userid", userid, "unickname", user.get("unickname"), "upic", user.get("upic")));
        synchronized (events) {
            events.add(post);
        }
        return post;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public Map<String, Object> user(String userid) {
        return find(users, "userid", userid);
    }

    public static Map<String, Object> record(Object... fieldsAndValues) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }

    /** The record without the fields that never leave the server. */
    public static Map<String, Object> visible(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        copy.remove("password");
        return copy;
    }

    /** Banners of the old Find page and the events page: "place" ("main" or "activity"), "bpic", "btype", "bdata". */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    /** Activities of the events tab, as YNActive reads them (groupid, gname, gpic, groupNewType, activitiStartTime, activitiEndTime). */
    public final List<Map<String, Object>> activities = new ArrayList<>();
    /** Skins: "type" (the platform, e.g. Android), "pic" and "file" (the keys of its picture and its package among the served files). */
    public final List<Map<String, Object>> themes = new ArrayList<>();
    /** Music albums of albums: maID, groupid, userid (the maker) and what YNMusicAlbum reads (maName, maCover, maTime, templetUrl, ...). */
    public final List<Map<String, Object>> musicAlbums = new ArrayList<>();
}
