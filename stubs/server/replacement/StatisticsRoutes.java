// Replacement backend: usage statistics the app uploads (StatisticsService): each "result" JSON record is kept.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsRoutes {

    /** The records received, oldest first: userid, key (screen or action) and value (time on screen in ms, or a count). */
    public static final List<Map<String, Object>> RECORDS = new CopyOnWriteArrayList<>();

    public static void install(ReplacementServer server) {
        server.route("data/YinianDataInterface", p -> {
            try {
                Map<String, Object> record = new Gson().fromJson(p.getOrDefault("result", ""), Map.class);
                if (record == null || !record.containsKey("key")) {
                    return error("1001", "统计数据为空");
                }
                RECORDS.add(record);
                return ok();
            } catch (JsonSyntaxException e) {
                return error("1001", "统计数据格式不对");
            }
        });
    }
}
