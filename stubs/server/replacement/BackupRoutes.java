// Replacement backend: the old cloud backup: photos the app uploaded to Qiniu are kept in backup days per user; list them page by page and delete photos or empty days.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BackupRoutes {

    /** Backup days in a page. */
    static final int PAGE = 10;
    /** Backup days (ShowBackup.DataBean): backupEventID, backupDate, backupPhoto, with their user in "userid". */
    private static final List<Map<String, Object>> DAYS = new ArrayList<>();

    public static void install(ReplacementServer server, Store store) {
        // data: [{date, photo: "key1,key2", storage (KB)}], each key a finished Qiniu upload.
        server.route("yinian/backupPhotos", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            Map<String, Object>[] entries;
            try {
                entries = new Gson().fromJson(p.getOrDefault("data", ""), Map[].class);
            } catch (JsonSyntaxException e) {
                return error("1001", "备份数据格式不对");
            }
            if (entries == null) {
                return error("1001", "备份数据为空");
            }
            for (Map<String, Object> entry : entries) {
                for (String key : String.valueOf(entry.get("photo")).split(",")) {
                    if (!server.files.containsKey(key)) {
                        return error("1004", "照片未上传");
                    }
                }
            }
            synchronized (DAYS) {
                for (Map<String, Object> entry : entries) {
                    Map<String, Object> day = null;
                    for (Map<String, Object> d : DAYS) {
                        if (d.get("userid").equals(p.get("userid")) && d.get("backupDate").equals(entry.get("date"))) {
                            day = d;
                        }
                    }
                    if (day == null) {
                        day = Store.record("backupEventID", store.nextId(), "backupDate", entry.get("date"),
                                "backupPhoto", new ArrayList<>(), "userid", p.get("userid"));
                        DAYS.add(day);
                    }
                    day.put("storage", ((Number) day.getOrDefault("storage", 0)).longValue()
                            + ((Number) entry.getOrDefault("storage", 0)).longValue());
                    for (String key : String.valueOf(entry.get("photo")).split(",")) {
                        ((List<Object>) day.get("backupPhoto")).add(Store.record("backupPhotoID", store.nextId(),
                                "backupPhotoURL", server.fileUrl(key), "thumbnail", server.fileUrl(key)));
                    }
                }
            }
            return ok();
        });
        // The user's backup days, newest first: "initialize" gives the first page, "loading" the days before "date".
        server.route("yinian/showBackupPhotos", p -> {
            List<Map<String, Object>> days = new ArrayList<>();
            synchronized (DAYS) {
                for (Map<String, Object> day : DAYS) {
                    if (day.get("userid").equals(p.get("userid")) && ("initialize".equals(p.get("sign"))
                            || String.valueOf(day.get("backupDate")).compareTo(p.getOrDefault("date", "")) < 0)) {
                        days.add(Store.visible(day));
                    }
                }
            }
            days.sort((a, b) -> String.valueOf(b.get("backupDate")).compareTo(String.valueOf(a.get("backupDate"))));
            return ok(days.subList(0, Math.min(PAGE, days.size())).toArray());
        });
        // Comma-joined photo ids.
        server.route("yinian/DeleteSingleBackupPhoto", p -> {
            List<String> ids = Arrays.asList(p.getOrDefault("backupPhotoID", "").split(","));
            boolean found = false;
            synchronized (DAYS) {
                for (Map<String, Object> day : DAYS) {
                    found |= ((List<Map<String, Object>>) day.get("backupPhoto")).removeIf(photo -> ids.contains(String.valueOf(photo.get("backupPhotoID"))));
                }
            }
            return found ? ok() : error("1020", "照片不存在");
        });
        // Comma-joined ids of days left without photos.
        server.route("yinian/DeleteSingleDayBackupPhotos", p -> {
            List<String> ids = Arrays.asList(String.valueOf(p.get("backupEventID")).split(","));
            synchronized (DAYS) {
                DAYS.removeIf(day -> ids.contains(String.valueOf(day.get("backupEventID"))) && ((List<?>) day.get("backupPhoto")).isEmpty());
            }
            return ok();
        });
    }

    /** The space (KB) the user's backups take, from the sizes the app reported. */
    static long usedSpace(String userid) {
        long used = 0;
        synchronized (DAYS) {
            for (Map<String, Object> day : DAYS) {
                if (day.get("userid").equals(userid)) {
                    used += ((Number) day.getOrDefault("storage", 0)).longValue();
                }
            }
        }
        return used;
    }
}
