// Replacement backend: the app's configured pages (the privacy policy is served as an image) and
// the Qiniu upload tokens the app asks for before uploading to this server, and signed private download addresses.
package replacement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PageRoutes {

    public static void install(ReplacementServer server) {
        for (String route : new String[]{"yinian/GetUploadToken", "yinian/GetPrivateSpaceUploadToken"}) {
            server.route(route, p -> ReplacementServer.ok(Store.record("token", uploadToken())));
        }
        // GetDownloadToken: each of the comma-separated private addresses comes back signed for an hour, same order.
        server.route("GetDownloadToken", p -> {
            long deadline = System.currentTimeMillis() / 1000 + 3600;
            StringBuilder signed = new StringBuilder();
            for (String url : p.getOrDefault("url", "").split(",")) {
                signed.append(signed.length() > 0 ? "," : "").append(url).append(url.contains("?") ? "&" : "?")
                        .append("e=").append(deadline).append("&token=replacement:sign");
            }
            return ReplacementServer.ok(Store.record("url", signed.toString()));
        });
        server.files.put("privacy.png", placeholder(new Color(0xE3F2FD)));
        server.route("system/systemConfig/config/search/privacyAgreementApp", p -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("data", server.url() + "/files/privacy.png");
            return reply;
        });
    }

    /** A token in Qiniu's form (access key, sign, URL-safe Base64 of the put policy). */
    static String uploadToken() {
        String policy = "{\"scope\":\"yinian\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        return "replacement:sign:" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A page-sized image of one colour. */
    static byte[] placeholder(Color color) {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
