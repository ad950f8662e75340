package com.cf.uniplugin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes face images as the runtime would find them: dir/ID.png, a solid square, and dir/ID.gif,
 * one solid frame a colour with its delay.
 */
public class FaceFiles {
    static final int SIZE = 16;

    static File png(File dir, int id, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** At most four frames; delays in hundredths of a second. */
    static File gif(File dir, int id, int[] colors, int[] delays) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(StandardCharsets.US_ASCII));
        // Screen size, then a global colour table of four entries.
        out.write(new byte[]{SIZE, 0, SIZE, 0, (byte) 0xF1, 0, 0});
        for (int i = 0; i < 4; i++) {
            int color = i < colors.length ? colors[i] : 0;
            out.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
        }
        for (int frame = 0; frame < colors.length; frame++) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delays[frame], (byte) (delays[frame] >> 8), 0, 0});
            out.write(new byte[]{0x2C, 0, 0, 0, 0, SIZE, 0, SIZE, 0, 0});
            // LZW with a minimum code size of 2: a clear code (4) before every pixel keeps every
            // code 3 bits wide; 5 ends the frame.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int bits = 0;
            int count = 0;
            for (int i = 0; i <= SIZE * SIZE * 2; i++) {
                int code = i == SIZE * SIZE * 2 ? 5 : i % 2 == 0 ? 4 : frame;
                bits |= code << count;
                count += 3;
                for (; count >= 8; count -= 8, bits >>>= 8) {
                    data.write(bits);
                }
            }
            data.write(bits);
            out.write(2);
            out.write(data.size());
            data.writeTo(out);
            out.write(0);
        }
        out.write(0x3B);
        File file = new File(dir, id + ".gif");
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
        return file;
    }
}
