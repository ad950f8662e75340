/*
 * Tests MyTextView through its props and methods, running its queued work on Robolectric's main
 * looper. setUp builds the component on a UniSDKInstance whose listener asserts that every fired
 * event is "onResize" and records the params in order. It also writes a PNG and a two-frame GIF
 * for face id 1 and keeps the face options string, which the setOptions helper appends to each
 * test's JSON. Face spans come from faceSpans, and the colour at their centre pixel tells the
 * static PNG apart from each GIF frame.
 */
package com.cf.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;

import com.alibaba.fastjson.JSON;
import com.cf.uniplugin.tools.GifImageDecoder;
import com.cf.uniplugin.tools.MyImageSpan;
import com.cf.uniplugin.vo.TextData;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {
    private static final int PNG = 0xFF00FF00;
    private static final int[] FRAMES = {0xFFFF0000, 0xFF0000FF};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds one entry per onResize event, so index 0 belongs to a test's first setOptions call and
     * index 1 to its second.
     */
    private final List<Map<String, Object>> resizes = new ArrayList<>();
    private MyTextView component;
    private TextViewO view;
    private String faces;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceFiles.png(folder.getRoot(), 1, PNG);
        FaceFiles.gif(folder.getRoot(), 1, FRAMES, new int[]{5, 7});
        component = new MyTextView(new UniSDKInstance(activity, (type, params) -> {
            assertEquals("onResize", type);
            resizes.add(params);
        }), null, null);
        view = component.createView();
        String dir = folder.getRoot().toURI().toString();
        faces = "pngPathTemp: '" + dir + "#id.png', gifPathTemp: '" + dir + "#id.gif',"
                + " faceList: [{id: 1, name: 'smile', minCutSize: 2, maxCutSize: 4}]";
    }

    private void setOptions(String json) {
        component.setOptions(JSON.parseObject("{" + json + ", " + faces + "}", TextData.class));
    }

    private MyImageSpan[] faceSpans() {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), MyImageSpan.class);
    }

    /**
     * Reads the centre pixel of the span's bitmap, and because the PNG and frame colours differ,
     * the result names the image shown.
     */
    private static int color(MyImageSpan span) {
        Bitmap bitmap = ((BitmapDrawable) span.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void optionsWrapTextFireOnResizeAndShowFaces() {
        int lineHeight = view.getLineHeight();
        // The face counts one line height wide and each character one unit, so "d" wraps.
        setOptions("text: 'ab[smile]cd[none]', maxWidth: " + (lineHeight + 3) + ", minHeight: 0");

        TextData detail = (TextData) resizes.get(0).get("detail");
        // Trace: a and b take 2 units, the face adds lineHeight, and c brings the line to
        // lineHeight + 3, equal to maxWidth, so d would pass it and a newline goes before d.
        // "[none]" names no face, so it stays plain text with no span.
        assertEquals("ab[smile]c\nd[none]", detail.getText());
        assertEquals(2, (int) detail.getLineCount());
        assertEquals(lineHeight + 3, detail.getWidth(), 0.01f);
        // Two lines of lineHeight each, and minHeight 0 adds nothing.
        assertEquals(2 * lineHeight, detail.getHeight(), 0.01f);
        assertNull(detail.getFaceList());

        assertEquals("ab[smile]c\nd[none]", view.getText().toString());
        MyImageSpan[] spans = faceSpans();
        assertEquals(1, spans.length);
        // The single span covers exactly "[smile]", offsets 2 to 9, and shows the PNG because
        // setShowGif was not called.
        assertEquals(2, ((Spanned) view.getText()).getSpanStart(spans[0]));
        assertEquals(9, ((Spanned) view.getText()).getSpanEnd(spans[0]));
        assertEquals(PNG, color(spans[0]));
    }

    @Test
    public void minHeightIsAFloorAndATooNarrowWidthWrapsEveryFace() {
        setOptions("text: 'x', maxWidth: 100, minHeight: 500");
        // One line of text is far below 500, so the floor sets the reported height.
        assertEquals(500f, ((TextData) resizes.get(0).get("detail")).getHeight(), 0.01f);

        setOptions("text: '[smile][smile]', maxWidth: 1, minHeight: 0");
        TextData detail = (TextData) resizes.get(1).get("detail");
        // A width of 1 is narrower than any face, so every face starts a new line, the first one
        // too, which gives a leading newline and three lines.
        assertEquals("\n[smile]\n[smile]", detail.getText());
        assertEquals(3, (int) detail.getLineCount());
        assertEquals(2, faceSpans().length);
    }

    @Test
    public void showGifZoomsPlaysTheFramesOnceAndStops() {
        component.setShowGif(true);
        setOptions("text: 'a[smile]', maxWidth: 100, minHeight: 0");

        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        Set<Integer> shown = new HashSet<>();
        // idle runs what setOptions queued. Each loop step then samples the span and runs one
        // animation tick until nothing is scheduled, which getNextScheduledTaskTime reports as
        // zero. The cap of 100 stops a loop that never ends, and fullRun ends as the tick count of
        // one full play.
        looper.idle();
        int fullRun = 0;
        for (; fullRun < 100 && !looper.getNextScheduledTaskTime().isZero(); fullRun++) {
            assertEquals(1, faceSpans().length);
            shown.add(color(faceSpans()[0]));
            looper.runOneTask();
        }
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        // Both frames and the PNG were shown, and afterwards the face is back to the PNG at its
        // original offset, so the GIF played and then stopped.
        assertEquals(new HashSet<>(List.of(PNG, FRAMES[0], FRAMES[1])), shown);
        assertEquals(1, ((Spanned) view.getText()).getSpanStart(faceSpans()[0]));
        assertEquals(PNG, color(faceSpans()[0]));

        // A new, shorter text mid-animation replaces the faces and the loop: one run, same length.
        int ticks = 0;
        setOptions("text: 'a[smile]', maxWidth: 100, minHeight: 0");
        // One tick of the first loop has run when the shorter text arrives. A surviving old loop
        // would add ticks or leave a span at offset 1 and fail below, and the equal count shows
        // the new loop plays from its first frame.
        looper.runOneTask();
        setOptions("text: '[smile]', maxWidth: 100, minHeight: 0");
        looper.idle();
        for (; ticks < 100 && !looper.getNextScheduledTaskTime().isZero(); ticks++) {
            assertEquals(1, faceSpans().length);
            assertEquals(0, ((Spanned) view.getText()).getSpanStart(faceSpans()[0]));
            looper.runOneTask();
        }
        assertEquals(fullRun, ticks);
    }

    @Test
    public void gifDecoderGivesFramesAndDelays() throws Exception {
        GifImageDecoder decoder = new GifImageDecoder();
        decoder.read(new FileInputStream(folder.getRoot() + "/1.gif"));

        assertEquals(2, decoder.getFrameCount());
        // FaceFiles got delays 5 and 7. GIF stores delays in hundredths of a second and the
        // decoder returns milliseconds, which gives 50 and 70.
        assertEquals(50, decoder.getDelay(0));
        assertEquals(70, decoder.getDelay(1));
        // Frame 1 of the decoded GIF carries the second colour at pixel (8, 8).
        assertEquals(FRAMES[1], decoder.getFrame(1).getPixel(8, 8));
    }

    @Test
    public void propsStyleAndMethods() {
        component.setSelectable(true);
        setOptions("text: 'hello', maxWidth: 100, minHeight: 0, textColor: '#123456', textSize: 18, lineSpacing: 3");
        // The callback is null because only the resulting min and max line counts are checked.
        component.setLines(1, 4, null);

        assertTrue(view.isTextSelectable());
        assertEquals(Color.parseColor("#123456"), view.getCurrentTextColor());
        assertEquals(18f, view.getTextSize(), 0.01f);
        assertEquals(3f, view.getLineSpacingExtra(), 0.01f);
        assertEquals(1, view.getMinLines());
        assertEquals(4, view.getMaxLines());

        // clearText leaves the view empty even after options set its text.
        component.clearText();
        assertEquals("", view.getText().toString());
    }
}
