// Replacement backend: accounts (register and log in with phone and password).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.Map;

public class AccountRoutes {

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/Register", p -> {
            String phone = p.getOrDefault("username", "").trim();
            String password = p.getOrDefault("password", "");
            if (phone.isEmpty() || password.isEmpty()) {
                return error("1001", "手机号和密码不能为空");
            }
            synchronized (store.users) {
                if (Store.find(store.users, "phone", phone) != null) {
                    return error("1002", "该手机号已注册");
                }
                Map<String, Object> user = Store.record("userid", store.nextId(), "phone", phone, "password", password,
                        "unickname", p.getOrDefault("nickname", phone), "usex", p.getOrDefault("sex", "1"),
                        "ubirth", p.getOrDefault("birthday", ""), "upic", "", "ubackground", "");
                store.users.add(user);
                return ok(Store.visible(user));
            }
        });
        server.route("yinian/Login", p -> {
            Map<String, Object> user = Store.find(store.users, "phone", p.getOrDefault("username", "").trim());
            if (user == null) {
                return error("1003", "该手机号未注册");
            }
            if (!user.get("password").equals(p.get("password"))) {
                return error("1004", "密码错误");
            }
            return ok(Store.visible(user));
        });
    }
}
