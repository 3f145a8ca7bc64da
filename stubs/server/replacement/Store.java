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
    private int nextId = 1;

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
}
