// Replacement backend's in-memory store: the records the app's beans read, as JSON field maps.
package replacement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public final List<Map<String, Object>> users = new ArrayList<>();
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
