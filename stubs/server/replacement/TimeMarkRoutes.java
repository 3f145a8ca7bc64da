// Replacement backend: an album's time marks (anniversaries and countdowns), their kinds and the
// official background pictures.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeMarkRoutes {

    static final String[] TYPES = {"生日", "恋爱", "纪念日", "工作", "考试", "节日", "减肥", "蜜月", "其他"};
    static final int[] COVERS = {0xF8BBD0, 0xFFCCBC, 0xFFF9C4, 0xC8E6C9, 0xB3E5FC, 0xD1C4E9, 0xCFD8DC, 0xFFE0B2, 0xDCEDC8};

    public static void install(ReplacementServer server, Store store) {
        List<Map<String, Object>> marks = new ArrayList<>();
        for (int i = 0; i < COVERS.length; i++) {
            server.files.put("timemark-cover-" + i + ".png", PageRoutes.placeholder(new Color(COVERS[i])));
        }
        server.route("yinian/ShowTimeMarkTypes", p -> {
            Map<String, Object> reply = ok();
            for (String type : TYPES) {
                ((List<Object>) reply.get("data")).add(Store.record("officialCoverTheme", type));
            }
            return reply;
        });
        server.route("yinian/ShowTimeMarkBackgroundPic", p -> {
            Map<String, Object> reply = ok();
            for (int i = 0; i < COVERS.length; i++) {
                ((List<Object>) reply.get("data")).add(Store.record("officialCoverPicture", server.fileUrl("timemark-cover-" + i + ".png")));
            }
            return reply;
        });
        server.route("yinian/ShowTimeMarks", p -> {
            if (Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1012", "相册不存在");
            }
            Map<String, Object> reply = ok();
            synchronized (marks) {
                for (Map<String, Object> mark : marks) {
                    if (String.valueOf(mark.get("groupid")).equals(p.get("groupid"))) {
                        Map<String, Object> shown = new java.util.LinkedHashMap<>(mark);
                        Map<String, Object> user = store.user(String.valueOf(mark.get("userid")));
                        shown.put("upic", user == null ? "" : user.get("upic"));
                        ((List<Object>) reply.get("data")).add(shown);
                    }
                }
            }
            return reply;
        });
        server.route("yinian/AddTimeMark", p -> {
            if (store.user(p.get("userid")) == null || Store.find(store.albums, "groupid", p.get("groupid")) == null) {
                return error("1012", "相册不存在");
            }
            String refused = refused(p);
            if (refused != null) {
                return error("1001", refused);
            }
            Map<String, Object> mark = Store.record("markID", String.valueOf(store.nextId()), "groupid", p.get("groupid"),
                    "userid", p.get("userid"));
            fill(mark, p);
            synchronized (marks) {
                marks.add(0, mark);
            }
            return ok();
        });
        server.route("yinian/ModifyTimeMark", p -> {
            Map<String, Object> mark = Store.find(marks, "markID", p.get("markID"));
            if (mark == null) {
                return error("1013", "纪念日不存在");
            }
            String refused = refused(p);
            if (refused != null) {
                return error("1001", refused);
            }
            fill(mark, p);
            return ok();
        });
        server.route("yinian/DeleteTimeMark", p -> {
            Map<String, Object> mark = Store.find(marks, "markID", p.get("markID"));
            if (mark == null) {
                return error("1013", "纪念日不存在");
            }
            if (!String.valueOf(mark.get("userid")).equals(p.get("userid"))) {
                return error("1004", "只有该条纪念日的创建者才能删除");
            }
            synchronized (marks) {
                marks.remove(mark);
            }
            return ok();
        });
    }

    /** Why the mark's fields can't be kept: an empty title, a date not yyyy-MM-dd, a colour not #RRGGBB; or null. */
    private static String refused(Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().isEmpty()) {
            return "纪念日标题不能为空";
        }
        if (!p.getOrDefault("date", "").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "日期格式错误";
        }
        if (!p.getOrDefault("color", "").matches("#[0-9a-fA-F]{6}")) {
            return "颜色格式错误";
        }
        return null;
    }

    private static void fill(Map<String, Object> mark, Map<String, String> p) {
        mark.put("markType", p.getOrDefault("type", ""));
        mark.put("markContent", p.get("content").trim());
        mark.put("markDate", p.get("date"));
        mark.put("markRepeat", "1".equals(p.get("repeat")) ? "1" : "0");
        mark.put("markNotify", p.getOrDefault("notify", ""));
        mark.put("markColor", p.get("color"));
        mark.put("markPic", p.getOrDefault("picture", ""));
    }
}
