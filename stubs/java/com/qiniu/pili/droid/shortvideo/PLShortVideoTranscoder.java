// Stand-in for the Qiniu short-video transcoder: copies the source file to the destination untouched (no re-encoding).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PLShortVideoTranscoder {
    private final String src, dest;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String destFilePath) { src = srcFilePath; dest = destFilePath; }

    /**
     * The width, height, bitrate and reverse arguments are ignored here, so the output keeps the
     * source's size and bitrate and is never reversed, unlike the SDK, which re-encodes to them.
     */
    public boolean transcode(int width, int height, int bitrate, boolean reverse, PLVideoSaveListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File out = new File(dest);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                Files.copy(new File(src).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                main.post(() -> { listener.onProgressUpdate(1f); listener.onSaveVideoSuccess(dest); });
            } catch (Exception e) {
                main.post(() -> listener.onSaveVideoFailed(-1));
            }
        }, "transcode").start();
        return true;
    }
}
