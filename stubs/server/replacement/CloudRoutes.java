// Replacement backend: the personal cloud (each user's backed-up photos with their MD5, note and address, the cloud's name and cover) and sending photos to albums as posts.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CloudRoutes {

    /** The key some callers encrypt the user and album ids of a post with (util.YNDoSecretUtils). */
    static final String POST_KEY = "CHANGEME";
    /**
     * Cloud photos are served under this prefix as well: the app cuts the Qiniu key out of a cloud
     * address as the text after ".com/" (up to the "?") when it sends a cloud photo to an album.
     */
    static final String CDN = "pcloud.com/";

    public static void install(ReplacementServer server, Store store) {
        server.route("personal/getPersonalAlbum", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            return user == null ? error("1003", "用户不存在") : ok(Store.record("pename", user.getOrDefault("pename", "个人云相册"),
                    "pepic", user.getOrDefault("pepic", user.get("upic"))));
        });
        server.route("user/inBlackList", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            // The app reads 0 as "on the blacklist" (it may then not send cloud photos to albums).
            return user == null ? error("1003", "用户不存在") : ok(Store.record("inBlackList", Boolean.TRUE.equals(user.get("blacklisted")) ? 0 : 1));
        });
        server.route("personal/GetUserPublushList", p -> {
            List<Map<String, Object>> photos = photos(store, p.get("userid"));
            if (photos == null) {
                return error("1003", "用户不存在");
            }
            List<Map<String, Object>> sorted;
            synchronized (photos) {
                sorted = new ArrayList<>(photos);
            }
            sorted.sort(Comparator.comparing((Map<String, Object> photo) -> (String) photo.get("createtime")).reversed());
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> photo : sorted) {
                String day = ((String) photo.get("createtime")).substring(0, 10);
                Map<String, Object> group = days.computeIfAbsent(day, d -> Store.record("time", d, "list", new ArrayList<>()));
                ((List<Object>) group.get("list")).add(listed(server, photo));
            }
            return ok(days.values().toArray());
        });
        server.route("personal/SetUserPublishList", p -> {
            List<Map<String, Object>> photos = photos(store, p.get("userid"));
            if (photos == null) {
                return error("1003", "用户不存在");
            }
            String key = p.getOrDefault("picAddress", "");
            String md5 = p.getOrDefault("md5", "");
            if (!server.files.containsKey(key) || md5.isEmpty()) {
                return error("1011", "照片未上传");
            }
            synchronized (photos) {
                Map<String, Object> photo = Store.find(photos, "md5", md5);
                // A photo already backed up (same MD5) is kept once: the earlier copy answers.
                if (photo == null) {
                    server.files.put(CDN + key, server.files.get(key));
                    photo = Store.record("aid", store.nextId(), "md5", md5, "picAddress", key,
                            "createtime", p.getOrDefault("createTime", Store.now()), "uploadtime", Store.now(), "remark", "");
                    photos.add(photo);
                }
                return ok(listed(server, photo));
            }
        });
        server.route("personal/GetUserPhotoAddress", p -> {
            Map<String, Object> photo = photo(store, p.get("userid"), p.get("aid"));
            return photo == null ? error("1012", "照片不存在") : ok(addressed(server, photo));
        });
        server.route("personal/GetUserPhotoDownLoadAddress", p -> {
            List<Object> found = new ArrayList<>();
            for (String aid : p.getOrDefault("aid", "").split(",")) {
                Map<String, Object> photo = photo(store, p.get("userid"), aid.trim());
                if (photo != null) {
                    found.add(addressed(server, photo));
                }
            }
            return found.isEmpty() ? error("1012", "照片不存在") : ok(found.toArray());
        });
        server.route("personal/DeleteUserPublushList", p -> {
            List<Map<String, Object>> photos = photos(store, p.get("userid"));
            if (photos == null) {
                return error("1003", "用户不存在");
            }
            List<String> aids = Arrays.asList(p.getOrDefault("aid", "").split(","));
            synchronized (photos) {
                if (!photos.removeIf(photo -> aids.contains(String.valueOf(photo.get("aid"))))) {
                    return error("1012", "照片不存在");
                }
            }
            return ok();
        });
        server.route("personal/SetUserPhotoRemark", p -> {
            Map<String, Object> photo = photo(store, p.get("userid"), p.get("aid"));
            String remark = p.getOrDefault("remark", "");
            if (photo == null) {
                return error("1012", "照片不存在");
            }
            if (remark.length() > 100) {
                return error("1014", "备注最多100字");
            }
            photo.put("remark", remark);
            return ok(Store.record("aid", photo.get("aid"), "remark", remark));
        });
        server.route("personal/updatePersonalAlbumName", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            String name = p.getOrDefault("pename", "").trim();
            if (user == null) {
                return error("1003", "用户不存在");
            }
            if (name.isEmpty()) {
                return error("1013", "名称不能为空");
            }
            user.put("pename", name);
            return ok(Store.record("pename", name));
        });
        server.route("personal/updatePersonalAlbumPic", p -> {
            Map<String, Object> user = store.user(p.get("userid"));
            String key = p.getOrDefault("pepic", "");
            if (user == null) {
                return error("1003", "用户不存在");
            }
            if (!server.files.containsKey(key)) {
                return error("1011", "封面未上传");
            }
            user.put("pepic", server.fileUrl(key));
            return ok(Store.record("pepic", user.get("pepic")));
        });
        ReplacementServer.Route synchronizable = p -> {
            List<Object> albums = new ArrayList<>();
            for (Map<String, Object> album : Store.having(store.albums, "members", Integer.valueOf(p.get("userid")))) {
                albums.add(AlbumRoutes.shown(album, p.get("userid")));
            }
            return ok(albums.toArray());
        };
        server.route("space/GetSynchronizeSpaceList", synchronizable);
        // The same list for copying a post's photos to other albums.
        server.route("app/GetSynchronizeSpaceList", synchronizable);
        server.route("app/UploadEvent", p -> {
            String userid = plain(p.get("userid"));
            String groupids = plain(p.get("groupid"));
            if (userid == null || groupids == null || store.user(userid) == null) {
                return error("1003", "用户不存在");
            }
            List<String> urls = new ArrayList<>();
            for (String address : p.getOrDefault("picAddress", "").split(",")) {
                // A backed-up photo comes as its full address (.../files/KEY): its key is cut out.
                String key = address.replaceFirst(".*/files/", "");
                // Keys that never reached the server are left out; the app tells the user when a post has fewer photos than it sent.
                // Addresses in the CDN form, which the app cuts the key out of to download or copy the photo.
                if (server.files.containsKey(key)) {
                    urls.add(server.fileUrl(CDN + key) + "?v=1");
                }
            }
            if (urls.isEmpty()) {
                return error("1011", "照片未上传");
            }
            List<Map<String, Object>> albums = new ArrayList<>();
            for (String groupid : groupids.split(",")) {
                Map<String, Object> album = Store.find(store.albums, "groupid", groupid.trim());
                if (album == null || !((List<?>) album.get("members")).contains(Integer.valueOf(userid))) {
                    return error("1010", "不是该相册的成员");
                }
                if (!AlbumRightsRoutes.mayUpload(album, Integer.valueOf(userid))) {
                    return error("1015", "没有向该相册上传的权限");
                }
                albums.add(album);
            }
            List<Object> posts = new ArrayList<>();
            for (Map<String, Object> album : albums) {
                Map<String, Object> post = store.addPost(Integer.parseInt(album.get("groupid").toString()), Integer.parseInt(userid),
                        p.getOrDefault("content", ""), urls.toArray(new String[0]));
                post.put("eplace", p.getOrDefault("place", ""));
                post.put("isPush", p.get("isPush"));
                // A memory card (1) or time card (2): its kind, date, tags (joined with "&nbsp"), recording and cover.
                if (p.containsKey("ismemorycard")) {
                    post.put("etype", Integer.parseInt(p.get("ismemorycard")));
                    post.put("ememorytime", p.get("memorytime"));
                    List<Object> tags = new ArrayList<>();
                    for (String tag : p.getOrDefault("tags", "").split("&nbsp")) {
                        if (!tag.isEmpty()) {
                            tags.add(Store.record("tagContent", tag));
                        }
                    }
                    post.put("tags", tags);
                    String audio = p.getOrDefault("audio", "");
                    post.put("eaudio", server.files.containsKey(audio) ? server.fileUrl(CDN + audio) : "");
                    post.put("eaudiotime", p.get("audiotime"));
                    post.put("ecover", p.get("coverUrl"));
                }
                posts.add(post);
            }
            return ok(posts.toArray());
        });
    }

    /** The user's cloud photos (kept on the user record), or null for an unknown user. */
    static List<Map<String, Object>> photos(Store store, String userid) {
        Map<String, Object> user = store.user(userid);
        if (user == null) {
            return null;
        }
        synchronized (user) {
            return (List<Map<String, Object>>) user.computeIfAbsent("cloudPhotos", k -> new ArrayList<Map<String, Object>>());
        }
    }

    static Map<String, Object> photo(Store store, String userid, String aid) {
        List<Map<String, Object>> photos = photos(store, userid);
        return photos == null ? null : Store.find(photos, "aid", aid);
    }

    /** A photo as the cloud list shows it (PerSonalYun's list entries, YNPerBeifenResult). */
    static Map<String, Object> listed(ReplacementServer server, Map<String, Object> photo) {
        return Store.record("aid", photo.get("aid"), "md5", photo.get("md5"), "createtime", photo.get("createtime"),
                "thumbnail", server.fileUrl(CDN + photo.get("picAddress")) + "?imageView2/2/w/300");
    }

    /** A photo with its full-size and download addresses and its note. */
    static Map<String, Object> addressed(ReplacementServer server, Map<String, Object> photo) {
        Map<String, Object> shown = listed(server, photo);
        String url = server.fileUrl(CDN + photo.get("picAddress"));
        shown.put("midThumbnail", url + "?imageView2/2/w/1080");
        shown.put("poriginal", url + "?e=" + (System.currentTimeMillis() / 1000 + 3600));
        shown.put("remark", photo.get("remark"));
        return shown;
    }

    /**
     * An id list ("3,7") as sent: DES-encrypted (hex) by some callers, plain by the upload queue;
     * null when it is neither.
     */
    static String plain(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] bytes = new byte[value.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(POST_KEY.getBytes(StandardCharsets.UTF_8))));
            String decrypted = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            if (decrypted.matches("[0-9,]+")) {
                return decrypted;
            }
        } catch (Exception e) {
            // not encrypted
        }
        return value.matches("[0-9,]+") ? value : null;
    }
}
