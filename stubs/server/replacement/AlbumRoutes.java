// Replacement backend: albums (groups): joining one by the code of its invitation QR; applying to
// join by the album's invite code or invitation link code.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AlbumRoutes {

    /** The key the app's invitations are made with (InviteChooseActivity). */
    static final String INVITE_KEY = "YOUR_KEY";
    /** The key of the older invitation links (InviteCodectivity: the app's UNKNOW_ID string). */
    static final String OLD_INVITE_KEY = "YZadZjYx";

    /**
     * The SMS invitations the server would send (NewsRoutes' yinian/Invite, to numbers without an account; the SMS
     * gateway can't be had): phone number -> the album's id.
     */
    public static final Map<String, String> sentInvites = new java.util.concurrent.ConcurrentHashMap<>();

    public static void install(ReplacementServer server, Store store) {
        server.route("yinian/ApplyGroup", p -> {
            String code = p.get("inviteCode");
            Map<String, Object> album = Store.find(store.albums, "ginvite", code);
            if (album == null && code.matches("([0-9A-Fa-f]{2})+")) {
                album = Store.find(store.albums, "groupid", invitedGroup(code, OLD_INVITE_KEY));
            }
            if (album == null) {
                return error("1010", "邀请码不存在");
            }
            if (((List<?>) album.get("members")).contains(Integer.valueOf(p.get("userid")))) {
                return error("2000", "已在相册中");
            }
            // The creator answers the application; the server keeps it with the album.
            List<String> applicants = (List<String>) album.computeIfAbsent("applicants", k -> new java.util.ArrayList<String>());
            applicants.add(p.get("userid"));
            return ok();
        });
        server.route("group/showGroupInfo", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", invitedGroup(p.get("code"), INVITE_KEY));
            return album == null ? error("1010", "相册不存在或邀请已失效") : ok(shown(album, p.get("userid")));
        });
        server.route("group/joinGroup", p -> {
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (album == null) {
                return error("1010", "相册不存在或邀请已失效");
            }
            List<Integer> members = (List<Integer>) album.get("members");
            synchronized (members) {
                if (!members.contains(Integer.valueOf(p.get("userid")))) {
                    members.add(Integer.valueOf(p.get("userid")));
                }
            }
            return ok(shown(album, p.get("userid")));
        });
        // The older lovers album (AlbumLoversStatusActivity): the user (userId and groupId DES-encrypted with the
        // invitation key) joins it as the other half; the reply tells the days since it was made and the other half (0: none yet).
        server.route("loverAlbumBase/joinLoverAlbum", p -> {
            // invitedGroup gives the plain text when it holds no "groupid=" part
            String userid = invitedGroup(p.get("userId"), INVITE_KEY);
            Map<String, Object> album = Store.find(store.albums, "groupid", invitedGroup(p.get("groupId"), INVITE_KEY));
            if (album == null || userid == null) {
                return error("1010", "相册不存在");
            }
            List<Integer> members = (List<Integer>) album.get("members");
            int other = 0;
            synchronized (members) {
                if (!members.contains(Integer.valueOf(userid))) {
                    members.add(Integer.valueOf(userid));
                }
                for (Integer member : members) {
                    other = member.equals(Integer.valueOf(userid)) || other != 0 ? other : member;
                }
            }
            String made = String.valueOf(album.getOrDefault("gtime", java.time.LocalDate.now()));
            long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(made.substring(0, 10)), java.time.LocalDate.now());
            return ok(Store.record("loverDays", days, "gname", album.get("gname"), "otherId", other,
                    "gpic", album.get("gpic"), "homePagePic", album.getOrDefault("homePagePic", "")));
        });
    }

    /** The album as the app's YNAlbum reads it, for this user. */
    static Map<String, Object> shown(Map<String, Object> album, String userid) {
        Map<String, Object> shown = new LinkedHashMap<>(album);
        shown.put("isTop", ((List<?>) album.get("top")).contains(Integer.valueOf(userid)));
        shown.put("gnum", String.valueOf(((List<?>) album.get("members")).size()));
        shown.remove("members");
        shown.remove("top");
        return shown;
    }

    /** The group id in an invitation code ("userid=..,groupid=..", DES, hex), or null. */
    static String invitedGroup(String code, String key) {
        try {
            byte[] bytes = new byte[code.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(code.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            String plain = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            return plain.replaceAll(".*groupid=(\\d+).*", "$1");
        } catch (Exception e) {
            return null;
        }
    }
}
