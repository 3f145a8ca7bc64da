// Stand-in for the MP3 recorder demo utils: no microphone; writes silent MP3 frames for the recorded time.
package com.example.audiorecordmp3demo.utils;

import android.os.Environment;
import android.os.Handler;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * startRecording writes an empty, timestamped .mp3 under the external-storage folder.
 * stopRecording rewrites that file with silent frames; 2 s gives 2000*44100/1152/1000+1 = 77
 * frames. A write failure sends -2 to the handler.
 */
public class RecorderAndPlayUtil {
    public static class Recorder {
        Handler handler;
        public void setHandle(Handler handler) { this.handler = handler; }
    }

    private final Recorder recorder = new Recorder();
    private final File dir;
    private String path;
    private long startedAt = -1;

    public RecorderAndPlayUtil(String dirName) { dir = new File(Environment.getExternalStorageDirectory(), dirName); }

    public Recorder getRecorder() { return recorder; }

    public void startRecording() {
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
        startedAt = System.currentTimeMillis();
        write(0);
    }

    public void stopRecording() {
        if (startedAt < 0) return;
        write((System.currentTimeMillis() - startedAt) * 44100 / 1152 / 1000 + 1);
        startedAt = -1;
    }

    public String getRecorderPath() { return path; }

    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono; zero side info and main data decode as silence.
    private void write(long frames) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC4;
        try (FileOutputStream out = new FileOutputStream(path)) {
            for (long i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            if (recorder.handler != null) recorder.handler.sendEmptyMessage(-2);
        }
    }
}
