// Replacement backend: the old Find page's banners (yinian/GetMainBanner), the events page's (app/GetActivityList)
// and whether a user is new (yinian/JudgeUserIsNew). Banners are the store's banner records (place "main" or
// "activity", with bpic, btype, bdata as YNBanner reads them), in the order they were added.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerRoutes {

    /** The code ReqUtils.isNewUser takes: the user already belongs to an album. */
    static final String NOT_NEW = "2003";

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/GetMainBanner", p -> ok(banners(store, "main")));
        server.route("app/GetActivityList", p -> ok(banners(store, "activity")));
        server.route("yinian/JudgeUserIsNew", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1001", "用户不存在");
            }
            synchronized (store.albums) {
                for (Map<String, Object> album : store.albums) {
                    if (((List<?>) album.get("members")).contains(Integer.valueOf(p.get("userid")))) {
                        return error(NOT_NEW, "老用户");
                    }
                }
            }
            return ok();
        });
    }

    private static Object[] banners(Store store, String place) {
        List<Object> found = new ArrayList<>();
        synchronized (store.banners) {
            for (Map<String, Object> banner : store.banners) {
                if (place.equals(banner.get("place"))) {
                    found.add(Store.record("bpic", banner.get("bpic"), "btype", banner.get("btype"), "bdata", banner.get("bdata")));
                }
            }
        }
        return found.toArray();
    }
}
