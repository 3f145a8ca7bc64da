/*
 * Turns a stream into a BitmapRegionDecoder. The stream is closed even when decoding fails, so
 * each factory yields at most one decoder.
 */
package com.github.telraren.yinian.largeImageView;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 由输入流创建区域解码器，创建后关闭该流
 */
public class InputStreamBitmapDecoderFactory {
    private final InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public BitmapRegionDecoder made() throws IOException {
        try {
            // With isShareable set to false, the decoder keeps its own copy of the data, so
            // closing the stream afterwards is fine.
            return BitmapRegionDecoder.newInstance(inputStream, false);
        } finally {
            inputStream.close();
        }
    }
}
