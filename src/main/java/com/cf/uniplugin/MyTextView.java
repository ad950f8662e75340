/*
 * Exposes TextViewO as a uni-app component for read-only text with face images. The options prop
 * first applies styling and face settings. For non-empty text it then has the view wrap the text
 * to a maximum width, sends the computed size to JS as onResize, and finally renders the faces as
 * static images or as animations, depending on showGif.
 */
package com.cf.uniplugin;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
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

public class MyTextView extends UniComponent<TextViewO> {



    public MyTextView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TextViewO initComponentHostView(Context context) {
        return new TextViewO(context);
    }

    @UniComponentProp(name = "showGif")
    public void setShowGif(boolean showGif) {
        getHostView().setShowGif(showGif);
    }

    @UniComponentProp(name = "options")
    public void setOptions(TextData options) {

        // Size, spacing and face list are applied before refitText because wrapping measures with
        // the current paint, line height and face list.
        if (options.getTextSize() != null) {
            getHostView().setTextSize(options.getTextSize());
        }

        if (options.getLineSpacing() != null) {
            getHostView().setLineSpacing(options.getLineSpacing(), 1.0f);
        }
        if (options.getFaceList() != null) {
            TextViewO.setFaceList(options.getFaceList());
        }
        if (options.getPngPathTemp() != null) {
            getHostView().setPngPathTemp(options.getPngPathTemp());
        }
        if (options.getGifPathTemp() != null) {
            getHostView().setGifPathTemp(options.getGifPathTemp());
        }

        if (options.getTextColor() != null) {
            getHostView().setTextColor(Color.parseColor(options.getTextColor()));
        }

        // Empty or missing text leaves the view's current content and size untouched.
        if (options.getText() != null && !"".equals(options.getText())) {
            // refitText fills in line count and size, and may replace the text with a copy that
            // has line breaks inserted.
            options = getHostView().refitText(options);

            resize(options);
            dealSpans(options);
        }

    }

    @UniComponentProp(name = "selectable")
    public void setSelectable(boolean selectable) {
        getHostView().setTextIsSelectable(selectable);
    }


    @UniJSMethod
    public void clearText() {
        getHostView().setText("");
    }


    @UniJSMethod
    public void setLines(Integer minLines, Integer maxLines, UniJSCallback callback) {

        getHostView().setMinLines(minLines);
        getHostView().setMaxLines(maxLines);

        if (callback != null) {
            callback.invoke(null);
        }
    }


    private void dealSpans(TextData data) {

        getHostView().dealText(data);
    }

    private void resize(TextData data) {
        Map<String, Object> params = new HashMap<>();


        params.put("detail", data);
        // The map holds this same object, so the event sees these fields cleared; clearing the
        // group list also makes dealText regroup the wrapped text afterwards.
        data.setFaceList(null);
        data.setGroupList(null);
        System.out.println(JSONObject.toJSONString(data));
        fireEvent("onResize", params);

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    public void setCustomActionMode() {
    }

}
