/*
 * Exposes EditTextO to uni-app as a component. Props set its text, styling, face list and keyboard
 * mode, and JS methods insert content, move the selection, manage focus and the soft keyboard, and
 * report metrics. A TextWatcher installed when the view is created fires an onChange event with
 * the full text after each real change, and asks the view to turn any newly inserted characters
 * into face images. One TextData object per component is reused for both onChange and resize
 * payloads, so each payload also carries whatever the other last wrote into it.
 */
package com.cf.uniplugin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cf.uniplugin.vo.TextData;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

public class MyEditText extends UniComponent<EditTextO> {

    /**
     * Reused payload for onChange and resize: the text from the last change and the metrics from
     * the last resize live in the same object.
     */
    private TextData curTextData;

    public MyEditText(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected EditTextO initComponentHostView(Context context) {
        EditTextO view = new EditTextO(context);

        initListener(view);
        curTextData = new TextData();
        return view;
    }

    @UniComponentProp(name = "value")
    public void setInput(String value) {
        getHostView().setText(value);
    }

    @UniComponentProp(name = "options")
    public void setOptions(TextData options) {

        if (options.getTextSize() != null) {
            getHostView().setTextSize(options.getTextSize());
        }
        if (options.getLineSpacing() != null) {
            getHostView().setLineSpacing(options.getLineSpacing(), 1.0f);
        }
        // The face list is static on EditTextO, so setting it here affects every editor instance.
        if (options.getFaceList() != null) {
            EditTextO.setFaceList(options.getFaceList());
        }
        if (options.getPngPathTemp() != null) {
            getHostView().setPngPathTemp(options.getPngPathTemp());
        }

    }

    @UniComponentProp(name = "disableKeyboard")
    public void disableKeyboard(Boolean disableKeyboard) {
        getHostView().disableKeyboard(disableKeyboard);
    }


    @UniJSMethod
    public void clearText() {
        getHostView().setText("");
    }

    @UniJSMethod
    public void insertFace(int faceId,UniJSCallback callback) {

        // The callback fires right after the insert with no data, whether or not a face was
        // actually inserted.
        getHostView().insertFace(faceId);

        if (callback != null) {
            callback.invoke(null);
        }
    }



    @UniJSMethod
    public void insertText(String text, UniJSCallback callback) {

        getHostView().insertText(text);

        if (callback != null) {
            callback.invoke(null);
        }

    }


    @UniJSMethod
    public void getSelection(UniJSCallback callback) {

        getHostView().getSelection(callback);

    }

    @UniJSMethod
    public void setSelection(int start, int end, UniJSCallback callback) {
        getHostView().setSelection(start, end);

        if (callback != null) {
            callback.invoke(null);
        }
    }

    @UniJSMethod
    public void focus(boolean showSoftKeyboard, UniJSCallback callback) {
        // Making the view focusable in touch mode first lets requestFocus succeed even if
        // focusability was turned off before.
        getHostView().setFocusable(true);
        getHostView().setFocusableInTouchMode(true);
        getHostView().requestFocus();

        if (showSoftKeyboard) {
            // Passing null keeps showKeyboard from invoking a callback, so the caller's callback
            // fires only once, below.
            showKeyboard(null);
        }

        if (callback != null) {
            callback.invoke(null);
        }
    }

    @UniJSMethod
    public void toBlur(UniJSCallback callback) {
        getHostView().setFocusable(true);
        getHostView().setFocusableInTouchMode(true);
        getHostView().clearFocus();

        if (callback != null) {
            callback.invoke(null);
        }

    }


    /**
     * Sizes from the view are in pixels; dividing by scaledDensity converts them to
     * scale-independent units, e.g. 84 px at density 3 gives 28.
     */
    @UniJSMethod
    public void resize(UniJSCallback callback) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;

        curTextData.setLineCount(getHostView().getLineCount());
        curTextData.setMaxLines(getHostView().getMaxLines());
        curTextData.setMinLines(getHostView().getMinLines());
        curTextData.setLineHeight(getHostView().getLineHeight() / scaledDensity);
        curTextData.setHeight(getHostView().getHeight() / scaledDensity);
        curTextData.setWidth(getHostView().getWidth() / scaledDensity);
        curTextData.setTextSize(getHostView().getTextSize() / scaledDensity);

        if (callback != null) {
            callback.invoke(curTextData);
        }
    }


    @UniJSMethod
    public void showKeyboard(UniJSCallback callback) {
        System.out.println("弹出键盘");
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getHostView(), 0);

        if (callback != null) {
            callback.invoke(null);
        }
    }

    @UniJSMethod
    public void hideKeyboard(UniJSCallback callback) {

        System.out.println("隐藏键盘");
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getHostView().getWindowToken(), 0);

        if (callback != null) {
            callback.invoke(null);
        }
    }

    @UniJSMethod
    public void setLines(Integer minLines, Integer maxLines, UniJSCallback callback) {

        getHostView().setMinLines(minLines);
        getHostView().setMaxLines(maxLines);

        if (callback != null) {
            callback.invoke(null);
        }
    }

    private void initListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            // 变化前的内容，在onTextChanged中与新内容比较
            private String changeStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                changeStr = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only edits that change the plain string notify JS, so a replacement that swaps
                // spans but keeps the same characters fires no onChange and is not rescanned.
                if (!changeStr.equals(s.toString())) {
                    changeEvent(s.toString());
                    // Deletions have count 0 and need no scan. For an insertion the range covers
                    // exactly the new characters, e.g. pasting 3 chars at 10 scans [10, 13).
                    if (count > 0) {
                        dealSpans(start, start + count);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private void dealSpans(int start, int end) {

        getHostView().dealText(start, end);
    }

    /**
     * Sends the whole current text, not just the changed part, as the detail of the onChange
     * event.
     */
    private void changeEvent(String txt) {
        Map<String, Object> params = new HashMap<>();

        curTextData.setText(txt);
        params.put("detail", curTextData);

        fireEvent("onChange", params);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        // Clears focus before the page pauses so the field is not left focused while the activity
        // is in the background.
        toBlur(null);
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }


}
