package com.cf.uniplugin.tools;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF up front, with glide's StandardGifDecoder doing the decoding. The
 * frames are kept as separate bitmaps, so none is reused by a later frame.
 */
public class GifImageDecoder {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    /**
     * Reads the whole stream and closes it.
     */
    public void read(InputStream is) throws IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider());
        decoder.read(Utils.streamToBytes(is));
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            frames.add(decoder.getNextFrame());
            delays.add(decoder.getNextDelay());
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int index) {
        return frames.get(index);
    }

    /**
     * The delay of that frame in milliseconds.
     */
    public int getDelay(int index) {
        return delays.get(index);
    }

    /**
     * Gives new bitmaps and arrays and takes nothing back, so the frames handed out stay intact.
     */
    private static class BitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
