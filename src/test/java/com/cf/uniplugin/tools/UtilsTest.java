/*
 * Checks the static helpers in Utils and BitmapUtils without a component: splitting text into
 * groups, building image spans over faces, hex and full-width conversion, reading a stream and
 * cropping. The face list holds one face, id 7 named smile, parsed from JSON the way JS sends it.
 */
package com.cf.uniplugin.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import com.alibaba.fastjson.JSON;
import com.cf.uniplugin.vo.Face;
import com.cf.uniplugin.vo.TextGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * No cut sizes are given, so both stay 0.
     */
    private final List<Face> faces = JSON.parseArray("[{id: 7, name: 'smile'}]", Face.class);

    private static String describe(List<TextGroup> groups) {
        StringBuilder out = new StringBuilder();
        for (TextGroup g : groups) {
            // need2Img is checked first, so a face group reads as face even if another flag were
            // set.
            String kind = g.isNeed2Img() ? "face" : g.isTr() ? "tr" : g.isEmoji() ? "emoji" : "text";
            out.append(kind).append(' ').append(g.getStart()).append('-').append(g.getEnd()).append(';');
        }
        return out.toString();
    }

    @Test
    public void dealTextForGroupSplitsTagsLineBreaksAndEmojiWithWholeTextOffsets() {
        String emoji = "\uD83D\uDE00\uD83D\uDE00";
        List<TextGroup> groups = Utils.dealTextForGroup("ab[smile]c\nd" + emoji + "e[none]", faces);

        // Offsets count in the whole text: "ab" 0-2, "[smile]" 2-9, "c", the line break at 10,
        // "d", both emoji together as one four-char group 12-16, "e", then "[none]" 17-23 as plain
        // text because no face has that name.
        assertEquals("text 0-2;face 2-9;text 9-10;tr 10-11;text 11-12;emoji 12-16;text 16-17;text 17-23;",
                describe(groups));
        assertSame(faces.get(0), groups.get(1).getFace());
        assertEquals(emoji, groups.get(5).getText());
        assertEquals("[none]", groups.get(7).getText());
        // With no face list a tag is one plain text group.
        assertEquals("text 0-3;", describe(Utils.dealTextForGroup("[a]", null)));
        // An emoji with fewer than four chars left keeps them.
        assertEquals("text 0-1;emoji 1-3;", describe(Utils.dealTextForGroup("a\uD83D\uDE00", null)));
    }

    @Test
    public void builderFormPutsImageSpansOverTheFaces() throws IOException {
        File dir = folder.getRoot();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "7.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String text = "hi [smile]!";

        // The template names the folder's 7.png, the face's id with the .png suffix.
        SpannableStringBuilder span = Utils.dealImageText(faces, dir.toURI() + "#id.png",
                Utils.dealTextForGroup(text, faces), 15.6f);

        assertEquals(text, span.toString());
        MyImageSpan[] spans = span.getSpans(0, span.length(), MyImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, span.getSpanStart(spans[0]));
        // The span covers the whole tag while the text itself is unchanged.
        assertEquals(10, span.getSpanEnd(spans[0]));
        // A line height of 15.6 gives a 16-pixel-wide drawable, not a truncated 15.
        assertEquals(16, spans[0].getDrawable().getBounds().width());
    }

    @Test
    public void toHexPadsOrKeepsTheLowestDigits() {
        assertEquals("00FF", Utils.toHex(255, 4));
        // 255 is padded to four digits; 0x12345 has five, and only the lowest four are kept.
        assertEquals("2345", Utils.toHex(0x12345, 4));
    }

    @Test
    public void toDbcTurnsFullWidthIntoHalfWidth() {
        // Full-width letters, digit, ideographic space and full-width "!" all map to their ASCII
        // forms.
        assertEquals("AB 1!", Utils.ToDBC("ＡＢ　１！"));
    }

    @Test
    public void streamToBytesReadsPastOneBufferAndCloses() throws IOException {
        byte[] data = new byte[3000];
        // A non-zero last byte in a 3000-byte input shows the tail past the first buffer is kept.
        data[2999] = 9;
        boolean[] closed = {false};
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };

        assertArrayEquals(data, Utils.streamToBytes(in));
        assertEquals(true, closed[0]);
    }

    @Test
    public void cropBitmapCutsEachMargin() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 1, 0xFFFF0000);
        bitmap.setPixel(6, 4, 0xFF0000FF);

        Bitmap cut = BitmapUtils.cropBitmap(bitmap, 2, 1, 3, 2);
        assertEquals(5, cut.getWidth());
        assertEquals(5, cut.getHeight());
        assertEquals(0xFFFF0000, cut.getPixel(0, 0));
        // Width 10 - 2 - 3 = 5 and height 8 - 1 - 2 = 5; pixel (2, 1) moves to (0, 0) and (6, 4)
        // to (4, 3).
        assertEquals(0xFF0000FF, cut.getPixel(4, 3));

        File file = folder.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same crop through a file: URI, read by URL.openStream and decoded first.
        assertEquals(0xFFFF0000, BitmapUtils.cropBitmap(file.toURI().toString(), 2, 1, 3, 2).getPixel(0, 0));
    }
}
