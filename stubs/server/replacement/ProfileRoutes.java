// Replacement backend: the oldest profile screens (yinian/ShowInfo); their changes go through yinian/ModifySingleInfo (MessageRoutes).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.Map;

public class ProfileRoutes {

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/ShowInfo", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            return user == null ? error("1003", "用户不存在") : ok(Store.visible(user));
        });
    }
}
