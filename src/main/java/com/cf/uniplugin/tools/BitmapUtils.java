package com.cf.uniplugin.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads face images from file: or http(s): URLs and crops them. The four sizes of cropBitmap are
 * margins cut off each side, so a larger cut leaves a smaller middle part, which shows as a closer
 * zoom once scaled back to the line height.
 */
public class BitmapUtils {

    public static InputStream getInputStream(String url) throws IOException {
        return new URL(url).openStream();
    }

    public static Bitmap cropBitmap(String url, int left, int top, int right, int bottom) throws IOException {
        InputStream is = getInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        return cropBitmap(bitmap, left, top, right, bottom);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        return Bitmap.createBitmap(bitmap, left, top,
                bitmap.getWidth() - left - right, bitmap.getHeight() - top - bottom);
    }
}
