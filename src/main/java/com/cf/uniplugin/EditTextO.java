/*
 * Text field that can show face images inline. insertFace and insertText put content at the caret,
 * while dealText rescans a range of plain text and replaces face tokens with image spans built by
 * Utils. Image spans are sized to the current line height and drawn from the shared static face
 * list and this instance's PNG path template, so both must be set before faces can render.
 * disableKeyboard toggles whether focusing the field raises the soft keyboard, and getSelection
 * reports the caret range to a JS callback.
 */
package com.cf.uniplugin;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.cf.uniplugin.tools.Utils;
import com.cf.uniplugin.vo.Face;
import com.cf.uniplugin.vo.TextGroup;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTextO extends AppCompatEditText {
    /**
     * Static, so one setFaceList call configures every EditTextO instance at once.
     */
    private static List<Face> faceList;
    //------------------------------自定义各种参数-------------------------------------
    private String pngPathTemp;



    public EditTextO(Context context) {
        super(context);
    }

    public EditTextO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextO(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up setShowSoftInputOnFocus reflectively and passes the negated flag, so true stops
     * focus from raising the soft keyboard; any failure is only printed.
     */
    public void disableKeyboard(Boolean disableKeyboard) {

        try {


            // 设置不唤起屏幕虚拟键盘
            Method setShowSoftInputOnFocus;

            setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(disableKeyboard);

            // 隐藏输入法
            setShowSoftInputOnFocus.invoke(this, !disableKeyboard);

        } catch (Exception e1) {
            System.out.println("禁用键盘异常");
            e1.printStackTrace();
        }

    }


    /**
     * 在光标处插入表情
     *
     * @param faceId 表情序号
     */
    public void insertFace(int faceId) {

        try {
            // The image is scaled to the line height so it sits in the line like a character; a
            // null result means nothing is inserted and the caret does not move.
            float size = getLineHeight();
            SpannableString spannableString = Utils.dealImageText(getContext(), getFaceList(), getPngPathTemp(), faceId, size);
            if (spannableString == null) {
                return;
            }

            // Inserts at the selection end, so a selected range is kept and the new content goes
            // after it; appending covers a caret at the very end.
            int index = this.getSelectionEnd();
            Editable editable = this.getText();
            if (index < editable.length()) {
                editable.insert(index, spannableString);
            } else {
                editable.append(spannableString);
            }

            // Places the caret right after the inserted span, e.g. caret 5 plus a 4-char span
            // gives 9.
            setSelection(index + spannableString.length());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 在光标处插入文字
     *
     * @param text 要插入的文字
     */
    public void insertText(String text) {

        try {

            int index = this.getSelectionEnd();
            Editable editable = this.getText();
            if (index < editable.length()) {
                editable.insert(index, text);
            } else {
                editable.append(text);
            }

            setText(editable);
            setSelection(index + text.length());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the current selection as a map with start and end offsets; equal values mean a bare
     * caret.
     */
    public void getSelection(UniJSCallback callback) {

        if (callback != null) {
            Map<String, Object> datas = new HashMap<>();

            datas.put("start", getSelectionStart());
            datas.put("end", getSelectionEnd());

            callback.invoke(datas);
        }
    }


    /**
     * Groups only the characters in [start, end). Group offsets are relative to that substring, so
     * start is added back, and all groups are computed before any replacement is made.
     */
    public void dealText(int start, int end) {

        Editable editable = this.getText();
        List<TextGroup> groups = Utils.dealTextForGroup(editable.toString().substring(start, end), faceList);
        float size = getLineHeight();

        for (TextGroup group : groups) {
            if (group.isNeed2Img()) {
                SpannableString spannableString = Utils.dealImageText(getContext(), getFaceList(), getPngPathTemp(), group.getText(), size);
                editable.replace(group.getStart() + start, group.getEnd() + start, spannableString);
            }
        }


    }

    public String getPngPathTemp() {
        return pngPathTemp;
    }

    public void setPngPathTemp(String pngPathTemp) {
        this.pngPathTemp = pngPathTemp;
    }

    public static List<Face> getFaceList() {
        return faceList;
    }

    public static void setFaceList(List<Face> faceList) {
        EditTextO.faceList = faceList;
    }
}
