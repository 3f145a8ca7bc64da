// Replacement backend: an album's home: its information, timeline pages, upload and like rankings, a member's posts.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public class TimelineRoutes {

    /** Posts in a timeline page (AlbumStatusFragment shows its "no more" footer from 10 on). */
    static final int TIMELINE_PAGE = 10;
    /** Posts in a page of a member's posts (UserStatusActivity's footer counts 20). */
    static final int MEMBER_PAGE = 20;

    public static void install(ReplacementServer server, Store store) {
        server.route("app/ShowSmallAppAlbumInformation", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            List<Object> memberList = new ArrayList<>();
            for (Object userid : members(album)) {
                Map<String, Object> user = store.user(String.valueOf(userid));
                if (user != null) {
                    memberList.add(Store.record("userid", userid, "unickname", user.get("unickname"),
                            "upic", user.get("upic"), "gmtime", user.getOrDefault("gmtime", "")));
                }
            }
            int photos = 0;
            for (Map<String, Object> post : posts(store, album.get("groupid"), null)) {
                photos += ((Collection<?>) post.get("picList")).size();
            }
            return ok(Store.record("gname", album.get("gname"), "gpic", album.getOrDefault("gpic", ""),
                    "gtype", Integer.parseInt(String.valueOf(album.getOrDefault("gtype", 0))),
                    "groupNewType", album.getOrDefault("groupNewType", 0),
                    "gcreator", String.valueOf(creator(album)), "gnum", String.valueOf(members(album).size()),
                    "picNum", String.valueOf(photos), "gAuthority", album.getOrDefault("gAuthority", 0),
                    "gOrigin", String.valueOf(album.getOrDefault("gOrigin", "0")),
                    "inBlackList", 1, "joinStatus", members(album).contains(Integer.valueOf(p.get("userid"))) ? 1 : 0,
                    "isPush", "1", "advertisementsShow", 0, "dialogShow", 0, "eventQRCodeCanPublish", 0,
                    "memberList", memberList));
        });
        server.route("event/ShowTimeAxis", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            // The timeline: pinned posts (elevel 1) first, then the newest; "loading" asks for the posts after eid.
            List<Map<String, Object>> timeline = posts(store, album.get("groupid"), null);
            timeline.sort(Comparator.comparing((Map<String, Object> post) -> !"1".equals(String.valueOf(post.get("elevel"))))
                    .thenComparing(post -> -eid(post)));
            int from = 0;
            if (!"initialize".equals(p.get("type")) && !"0".equals(p.getOrDefault("eid", "0"))) {
                from = timeline.size();
                for (int i = 0; i < timeline.size(); i++) {
                    if (String.valueOf(eid(timeline.get(i))).equals(p.get("eid"))) {
                        from = i + 1;
                    }
                }
                if (from == timeline.size()) {
                    // The post asked from is gone: go on with the older ones.
                    timeline.removeIf(post -> eid(post) >= Integer.parseInt(p.get("eid")) || "1".equals(String.valueOf(post.get("elevel"))));
                    from = 0;
                }
            }
            return ok(timeline.subList(from, Math.min(from + TIMELINE_PAGE, timeline.size())).toArray());
        });
        server.route("app/GetPublishList", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            // How many photos each member uploaded; the first entry is the asking user's own.
            Map<Integer, Integer> counts = counts(store, album, post -> ((Collection<?>) post.get("picList")).size());
            List<Integer> ranking = ranking(counts);
            int limit = Integer.parseInt(p.getOrDefault("searchLimit", "100"));
            List<Object> data = new ArrayList<>();
            Integer uid = Integer.valueOf(p.get("uid"));
            data.add(publisher(store, album, uid, counts.getOrDefault(uid, 0),
                    ranking.contains(uid) ? String.valueOf(ranking.indexOf(uid) + 1) : "未上榜"));
            for (int i = 0; i < ranking.size() && i < limit; i++) {
                data.add(publisher(store, album, ranking.get(i), counts.get(ranking.get(i)), String.valueOf(i + 1)));
            }
            return ok(data.toArray());
        });
        server.route("app/rewriteLikePermutation", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            // How many likes each member's posts received.
            Map<Integer, Integer> counts = counts(store, album, post -> ((Collection<?>) post.get("like")).size());
            List<Integer> ranking = ranking(counts);
            List<Object> data = new ArrayList<>();
            for (int i = 0; i < ranking.size(); i++) {
                data.add(liked(store, ranking.get(i), counts.get(ranking.get(i)), i + 1));
            }
            Integer uid = Integer.valueOf(p.get("uid"));
            return ok(Store.record("data", data,
                    "userLike", liked(store, uid, counts.getOrDefault(uid, 0), ranking.indexOf(uid) + 1)));
        });
        server.route("app/ShowSpaceMemberEvents", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            // The member's posts, newest first; minID asks for those older than that post.
            int minID = Integer.parseInt(p.getOrDefault("minID", "0"));
            List<Object> page = new ArrayList<>();
            List<Map<String, Object>> posts = posts(store, album.get("groupid"), p.get("userid"));
            posts.sort(Comparator.comparing(post -> -eid(post)));
            for (Map<String, Object> post : posts) {
                if ((minID == 0 || eid(post) < minID) && page.size() < MEMBER_PAGE) {
                    Map<String, Object> shown = new LinkedHashMap<>(post);
                    shown.put("gname", album.get("gname"));
                    page.add(shown);
                }
            }
            return ok(page.toArray());
        });
        server.route("app/GetSpaceMemberPhotoNum", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在");
            }
            int num = 0;
            for (Map<String, Object> post : posts(store, album.get("groupid"), p.get("userid"))) {
                num += ((Collection<?>) post.get("picList")).size();
            }
            return ok(Store.record("num", num));
        });
        server.route("app/GetUserData", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            return user == null ? error("1003", "用户不存在") : ok(Store.record("userid", user.get("userid"),
                    "unickname", user.get("unickname"), "upic", user.get("upic"), "usex", user.get("usex"),
                    "utotalspace", AwardRoutes.totalSpace(p.get("userid")), "uusespace", BackupRoutes.usedSpace(p.get("userid")),
                    "photo", photos(store, p.get("userid"))));
        });
    }

    /** The photos in the user's posts of all albums (a video post's picture left out). */
    private static int photos(Store store, String userid) {
        int photos = 0;
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (userid.equals(String.valueOf(post.get("userid"))) && !"4".equals(String.valueOf(post.get("eMain")))) {
                    photos += ((Collection<?>) post.get("picList")).size();
                }
            }
        }
        return photos;
    }

    private static List<?> members(Map<String, Object> album) {
        return (List<?>) album.get("members");
    }

    /** The album's creator: its "gcreator", else its first member. */
    private static Object creator(Map<String, Object> album) {
        return album.containsKey("gcreator") ? album.get("gcreator") : members(album).isEmpty() ? 0 : members(album).get(0);
    }

    private static int eid(Map<String, Object> post) {
        return Integer.parseInt(String.valueOf(post.get("eid")));
    }

    /** The album's posts (of one publisher when userid is given), as a list of their own. */
    private static List<Map<String, Object>> posts(Store store, Object groupid, String userid) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (store.events) {
            for (Map<String, Object> post : store.events) {
                if (String.valueOf(groupid).equals(String.valueOf(post.get("egroupid")))
                        && (userid == null || userid.equals(String.valueOf(post.get("userid"))))) {
                    found.add(post);
                }
            }
        }
        return found;
    }

    /** Sums what each post counts for its publisher. */
    private static Map<Integer, Integer> counts(Store store, Map<String, Object> album, ToIntFunction<Map<String, Object>> count) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> post : posts(store, album.get("groupid"), null)) {
            counts.merge(Integer.valueOf(String.valueOf(post.get("userid"))), count.applyAsInt(post), Integer::sum);
        }
        return counts;
    }

    /** The users with a count above 0, the highest first. */
    private static List<Integer> ranking(Map<Integer, Integer> counts) {
        List<Integer> ranking = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                ranking.add(entry.getKey());
            }
        }
        ranking.sort(Comparator.comparing(userid -> -counts.get(userid)));
        return ranking;
    }

    /** A row of the upload ranking, as YNPhotoPaihang reads it. */
    private static Map<String, Object> publisher(Store store, Map<String, Object> album, Integer userid, int cnt, String rowNo) {
        Map<String, Object> user = store.user(String.valueOf(userid));
        return Store.record("euserid", userid, "egroupid", album.get("groupid"), "cnt", cnt, "rowNo", rowNo,
                "unickname", user == null ? "" : user.get("unickname"), "upic", user == null ? "" : user.get("upic"));
    }

    /** A row of the like ranking, as YNZanPaihangNew reads it; ranking 0 is unranked. */
    private static Map<String, Object> liked(Store store, Integer userid, int cnt, int ranking) {
        Map<String, Object> user = store.user(String.valueOf(userid));
        return Store.record("cnt", cnt, "ranking", ranking,
                "unickname", user == null ? "" : user.get("unickname"), "pic", user == null ? "" : user.get("upic"));
    }
}
