// Replacement backend: accounts (register and log in with phone and password, the phone checks
// before registering or resetting a forgotten password, the reset itself).
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.Map;

public class AccountRoutes {

    public static void install(ReplacementServer server, Store store) {
        // SkipRegister: the same account without nickname, sex and birthday (their defaults).
        for (String route : new String[]{"yinian/Register", "yinian/SkipRegister"}) {
            server.route(route, p -> {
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
        }
        server.route("yinian/RegisterVerifyPhone", p -> {
            String phone = p.getOrDefault("phonenumber", "").trim();
            if (phone.isEmpty()) {
                return error("1001", "手机号不能为空");
            }
            return Store.find(store.users, "phone", phone) != null ? error("1002", "该手机号已注册") : ok();
        });
        // ForgetCheck (the newer screen) and ForgetVerifyPhone (the older one): the number must belong to an account.
        for (String route : new String[]{"yinian/ForgetCheck", "yinian/ForgetVerifyPhone"}) {
            server.route(route, p -> Store.find(store.users, "phone", p.getOrDefault("phonenumber", "").trim()) == null
                    ? error("1003", "该手机号未注册") : ok());
        }
        // A new password only for a number the SMS stand-in has sent a code to; the code is used up.
        server.route("yinian/ResetPsw", p -> {
            String phone = p.getOrDefault("phonenumber", "").trim();
            String password = p.getOrDefault("password", "");
            Map<String, Object> user = Store.find(store.users, "phone", phone);
            if (user == null) {
                return error("1003", "该手机号未注册");
            }
            if (password.isEmpty()) {
                return error("1001", "密码不能为空");
            }
            if (PointsRoutes.sentCodes.remove(phone) == null) {
                return error("1005", "请先获取验证码");
            }
            user.put("password", password);
            return ok();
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
