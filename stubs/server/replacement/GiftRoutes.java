// Replacement backend: the "crazy memories" gift of the old gift screen: the second gift packet a user takes, and the wish (photo, name, phone, address) sent for delivery.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftRoutes {

    /** The gift wishes sent, one record each: userid, nickname, realName, phonenumber, address, picUrl. */
    public static final List<Map<String, Object>> WISHES = new CopyOnWriteArrayList<>();
    /** The users that took the second gift packet. */
    public static final CopyOnWriteArrayList<String> SECOND_PACKETS = new CopyOnWriteArrayList<>();

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/GetSecondGiftPacket", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            SECOND_PACKETS.addIfAbsent(p.get("userid"));
            return ok();
        });
        server.route("yinian/UploadGiftContent", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            WISHES.add(Store.record("userid", p.get("userid"), "nickname", p.get("nickname"), "realName", p.get("realName"),
                    "phonenumber", p.get("phonenumber"), "address", p.get("address"), "picUrl", p.get("picUrl")));
            return ok();
        });
    }
}
