// Replacement backend: storage rewards of the old Me page: 60 GB more for creating an album, and for each album joined, claimed once each.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AwardRoutes {

    /** 60 GB in KB, the space every user starts with and each reward adds. */
    static final long REWARD = 60L * 1024 * 1024;
    /** Rewards claimed, by "userid:type": create 1, join the number of albums claimed for. */
    private static final Map<String, Integer> CLAIMED = new ConcurrentHashMap<>();

    public static void install(ReplacementServer server, Store store) {
        // 2: a reward waits; 1: claimed; 0: nothing earned yet. Invitations of friends who register are not tracked here.
        server.route("yinian/UserStoragePlaceCondition", p -> {
            if (store.user(p.get("userid")) == null) {
                return error("1003", "用户不存在");
            }
            int[] albums = albums(store, p.get("userid"));
            int joinedUnclaimed = albums[1] - CLAIMED.getOrDefault(p.get("userid") + ":join", 0);
            return ok(Store.record("uInviteReward", 0, "uInviteTotal", 0,
                    "uCreateReward", albums[0] == 0 ? 0 : CLAIMED.containsKey(p.get("userid") + ":create") ? 1 : 2, "uCreateTotal", albums[0],
                    "uJoinReward", joinedUnclaimed > 0 ? 2 : albums[1] > 0 ? 1 : 0, "uJoinTotal", joinedUnclaimed));
        });
        server.route("yinian/UserGetRewardStoragePlace", p -> {
            int[] albums = albums(store, p.get("userid"));
            String user = p.get("userid");
            switch (p.getOrDefault("type", "")) {
                case "uCreateReward":
                    if (albums[0] == 0 || CLAIMED.putIfAbsent(user + ":create", 1) != null) {
                        return error("1030", "没有可领取的空间");
                    }
                    return ok();
                case "uJoinReward":
                    int claimed = CLAIMED.getOrDefault(user + ":join", 0);
                    if (albums[1] <= claimed) {
                        return error("1030", "没有可领取的空间");
                    }
                    CLAIMED.put(user + ":join", albums[1]);
                    return ok();
                default:
                    return error("1030", "没有可领取的空间");
            }
        });
        server.route("yinian/ModifyUserInviteSign", p -> store.user(p.get("userid")) == null ? error("1003", "用户不存在") : ok());
    }

    /** The user's space (KB): the start space and one reward for creating plus one for each album joined that was claimed. */
    static long totalSpace(String userid) {
        return REWARD * (1 + (CLAIMED.containsKey(userid + ":create") ? 1 : 0) + CLAIMED.getOrDefault(userid + ":join", 0));
    }

    /** How many albums the user created and how many others they joined. */
    private static int[] albums(Store store, String userid) {
        int[] counts = new int[2];
        for (Map<String, Object> album : Store.having(store.albums, "members", Integer.valueOf(userid))) {
            Object creator = album.containsKey("gcreator") ? album.get("gcreator") : ((List<?>) album.get("members")).get(0);
            counts[String.valueOf(creator).equals(userid) ? 0 : 1]++;
        }
        return counts;
    }
}
