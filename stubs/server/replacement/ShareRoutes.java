// Replacement backend: sharing a post: the QR code image of the post's page in the mini program.
package replacement;

import static replacement.ReplacementServer.error;
import static replacement.ReplacementServer.ok;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShareRoutes {

    public static void install(ReplacementServer server, Store store) {
        server.route("qrCode/makeEventQrCode", p -> {
            Map<String, Object> post = Store.find(store.events, "eid", p.get("eventid"));
            Map<String, Object> album = Store.find(store.albums, "groupid", p.get("groupid"));
            if (post == null || album == null || !String.valueOf(post.get("egroupid")).equals(p.get("groupid"))) {
                return error("1012", "动态不存在");
            }
            if (!((List<?>) album.get("members")).contains(Integer.valueOf(p.getOrDefault("userid", "0")))) {
                return error("1010", "不是该相册的成员");
            }
            String key = "qr_event_" + post.get("eid") + ".png";
            server.files.put(key, qrCode("pages/eventdetail/eventdetail?eid=" + post.get("eid")));
            return ok(Store.record("url", server.fileUrl(key)));
        });
    }

    /** A PNG of the text's QR code. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
