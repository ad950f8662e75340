/*
 * Checks the editor component through its JS-facing methods inside a Robolectric activity. setUp
 * writes a green PNG for face id 1, records the parameters of every change event, and applies
 * options with text size 20, line spacing 4 and a PNG template, so each test starts with the smile
 * face known. Assertions read both the EditTextO view and the most recent change, and callback
 * results are collected in arrival order.
 */
package com.cf.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parameters of each onChange event in firing order; lastChange reads the newest.
     */
    private final List<Map<String, Object>> changes = new ArrayList<>();
    private final List<Object> callbacks = new ArrayList<>();
    private MyEditText editor;
    private EditTextO view;
    private TextData options;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceFiles.png(folder.getRoot(), 1, 0xFF00FF00);
        editor = new MyEditText(new UniSDKInstance(activity, (type, params) -> {
            // Any event type other than onChange fails whichever test caused it.
            assertEquals("onChange", type);
            changes.add(params);
        }), null, null);
        view = editor.createView();
        // Only a PNG template is given, so these tests see still faces only.
        options = JSON.parseObject("{textSize: 20, lineSpacing: 4, pngPathTemp: '" + folder.getRoot().toURI() + "#id.png',"
                + " faceList: [{id: 1, name: 'smile', minCutSize: 2, maxCutSize: 4}]}", TextData.class);
        editor.setOptions(options);
    }

    private String lastChange() {
        return ((TextData) changes.get(changes.size() - 1).get("detail")).getText();
    }

    /**
     * Passes only if at least one face span exists and every span covers exactly [start, end), so
     * a missing span fails as surely as a misplaced one.
     */
    private void assertFaceAt(int start, int end) {
        Spanned text = view.getText();
        MyImageSpan[] spans = text.getSpans(0, text.length(), MyImageSpan.class);
        assertTrue(spans.length > 0);
        for (MyImageSpan span : spans) {
            assertEquals(start, text.getSpanStart(span));
            assertEquals(end, text.getSpanEnd(span));
        }
    }

    @Test
    public void valueSetsTextFiresOnChangeAndShowsFaces() {
        editor.setInput("hi [smile]");

        assertEquals("hi [smile]", view.getText().toString());
        assertEquals("hi [smile]", lastChange());
        // "[smile]" is seven chars starting at offset 3, so it ends at 10.
        assertFaceAt(3, 10);
    }

    @Test
    public void sameTextFiresNoChangeAndUnknownTagStaysText() {
        editor.setInput("a [frown]");
        editor.setInput("a [frown]");

        // Setting the same text a second time fires no second change, and [frown] is not in the
        // face list, so it gets no image span.
        assertEquals(1, changes.size());
        assertEquals(0, view.getText().getSpans(0, 9, MyImageSpan.class).length);
    }

    @Test
    public void optionsSetSizeSpacingAndSharedFaces() {
        assertEquals(20f, view.getTextSize(), 0.01f);
        assertEquals(4f, view.getLineSpacingExtra(), 0.01f);
        // The face list is held statically by EditTextO and is the same object that came in with
        // the options, not a copy.
        assertSame(options.getFaceList(), EditTextO.getFaceList());
        assertEquals(options.getPngPathTemp(), view.getPngPathTemp());
    }

    @Test
    public void insertFacePutsTheFaceAtTheCursor() {
        editor.setInput("ab");
        editor.setSelection(1, 1, callbacks::add);
        editor.insertFace(1, callbacks::add);

        assertEquals("a[smile]b", view.getText().toString());
        assertEquals("a[smile]b", lastChange());
        assertFaceAt(1, 8);
        // The face covers offsets 1 to 8 and the cursor lands right after it.
        assertEquals(8, view.getSelectionEnd());

        editor.insertFace(9, callbacks::add);
        assertEquals("a[smile]b", view.getText().toString());
        // Id 9 is not in the face list, so the text stays the same; its callback still fires,
        // which makes three: setSelection and both insertFace calls.
        assertEquals(3, callbacks.size());
    }

    @Test
    public void insertTextAtTheCursorAndClearText() {
        editor.setInput("ac");
        editor.setSelection(1, 1, null);
        editor.insertText("b", callbacks::add);

        assertEquals("abc", view.getText().toString());
        assertEquals(2, view.getSelectionEnd());
        // A null callback is accepted, so only insertText answers here.
        assertEquals(1, callbacks.size());

        editor.clearText();
        assertEquals("", view.getText().toString());
        // Clearing fires a change carrying the empty text.
        assertEquals("", lastChange());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void getSelectionGivesStartAndEnd() {
        editor.setInput("abcd");
        editor.setSelection(1, 3, null);
        editor.getSelection(callbacks::add);

        Map<String, Object> selection = (Map<String, Object>) callbacks.get(0);
        // The map holds boxed ints, which assertEquals matches against the int literals.
        assertEquals(1, selection.get("start"));
        assertEquals(3, selection.get("end"));
    }

    @Test
    public void focusBlurKeyboardAndPause() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        editor.focus(true, callbacks::add);
        assertTrue(view.hasFocus());
        assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());
        editor.showKeyboard(null);
        assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());
        editor.hideKeyboard(callbacks::add);
        assertFalse(Shadows.shadowOf(imm).isSoftInputVisible());
        editor.toBlur(callbacks::add);
        assertFalse(view.hasFocus());
        // focus, hideKeyboard and toBlur each answer once; showKeyboard passed null.
        assertEquals(3, callbacks.size());

        editor.focus(false, null);
        editor.onActivityPause();
        // Whatever focus(false) does, an activity pause must leave the view without focus.
        assertFalse(view.hasFocus());

        editor.disableKeyboard(true);
        // With showSoftInputOnFocus off, focusing the view no longer raises the keyboard.
        assertFalse(view.getShowSoftInputOnFocus());
    }

    @Test
    public void resizeReportsLinesAndSizesInScaledUnits() {
        editor.setLines(2, 5, callbacks::add);
        view.layout(0, 0, 300, 100);
        // Set after layout and before resize, so the reported sizes are divided by 2: 300 by 100
        // px becomes 150 by 50, and text size 20 becomes 10.
        view.getResources().getDisplayMetrics().scaledDensity = 2f;
        editor.resize(callbacks::add);

        // setLines answers with null; resize is the second entry.
        assertNull(callbacks.get(0));
        TextData size = (TextData) callbacks.get(1);
        assertEquals(2, (int) size.getMinLines());
        assertEquals(5, (int) size.getMaxLines());
        assertEquals(view.getLineCount(), (int) size.getLineCount());
        assertEquals(view.getLineHeight() / 2f, size.getLineHeight(), 0.01f);
        assertEquals(150f, size.getWidth(), 0.01f);
        assertEquals(50f, size.getHeight(), 0.01f);
        assertEquals(10f, size.getTextSize(), 0.01f);
    }
}
