/*
 * Read-only text view that lays out text with face images and can animate them. refitText breaks
 * the text into lines against a maximum width and computes its line count, width and height.
 * dealText then either sets static image spans at each face token or, when showGif is on, decodes
 * each face's GIF and starts TextRunnable on a Handler. The runnable rebuilds the whole spannable
 * each tick, drives every face through grow, play-once and shrink phases, and reschedules itself
 * until all faces are still. The face list is static and shared, while path templates and
 * animation state belong to each view.
 */
package com.cf.uniplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.cf.uniplugin.tools.BitmapUtils;
import com.cf.uniplugin.tools.GifImageDecoder;
import com.cf.uniplugin.tools.MyImageSpan;
import com.cf.uniplugin.tools.Utils;
import com.cf.uniplugin.vo.Face;
import com.cf.uniplugin.vo.TextData;
import com.cf.uniplugin.vo.TextGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TextViewO extends AppCompatTextView {
    /**
     * Static, so setFaceList on any instance changes the faces that all TextViewO views match.
     */
    private static List<Face> faceList;
    private String gifPathTemp;

    /**
     * One entry per animated face in the current text, filled by parseGif and read by TextRunnable
     * on every tick.
     */
    private ArrayList<SpanInfo> spanInfoList = null;
    private Handler handler;
    /**
     * Plain text that TextRunnable rebuilds its spannable from on each tick.
     */
    private String myText;
    private String pngPathTemp;
    private GifImageDecoder gifImageDecoder;
    private boolean showGif;
    private int off;

    public TextViewO(Context context) {
        super(context);
        this.spanInfoList = new ArrayList<SpanInfo>();
    }

    public TextViewO(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.spanInfoList = new ArrayList<SpanInfo>();

    }

    public TextViewO(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.spanInfoList = new ArrayList<SpanInfo>();

    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

        // 不添加任何上下文菜单项
    }

    private void showSelectionTag() {
        try {
            //反射获得Editor
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editorObject = mEditor.get(this);

            //反射调用mEditor内部方法
            Class<?> clazz = Class.forName("android.widget.Editor");
            //调用java api 取得 SelectionController
            Method getSelectionController = clazz.getDeclaredMethod("getSelectionController");
            getSelectionController.setAccessible(true);
            Object controller = getSelectionController.invoke(editorObject);
            //调用java api 或许 SelectionController的show方法，用于显示SelectionController
            controller.getClass().getDeclaredMethod("show").invoke(controller);

            // 标记控件处于临时状态
            setHasTransientState(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseText(List<TextGroup> list, String text) {
        this.myText = text;

        for (TextGroup bean : list) {

            if (bean.isNeed2Img()) {
                Face targetFace = null;
                // Face tokens are matched as the face name in square brackets; a token with no
                // matching face is left as plain text.
                for (Face face : faceList) {
                    if (("[" + face.getName() + "]").equals(bean.getText())) {
                        targetFace = face;
                        break;
                    }
                }
                if (targetFace != null) {
                    // The GIF location comes from the template with every #id replaced by the face
                    // id, so gifPathTemp must be set before showGif rendering.
                    parseGif(getGifPathTemp().replaceAll("#id", targetFace.getId().toString()), targetFace, bean.getStart(), bean.getEnd());
                }


            }
        }

    }

    /**
     * 解析Gif
     */
    private void parseGif(String url, Face face, int start, int end) {
        gifImageDecoder = new GifImageDecoder();
        try {
            // A null stream adds no SpanInfo, so that face stays as plain text in the animated
            // output.
            InputStream is = BitmapUtils.getInputStream(url);
            if (is != null) {
                gifImageDecoder.read(is);
                int frameCount = gifImageDecoder.getFrameCount();
                SpanInfo gifSpanInfo = new SpanInfo();
                gifSpanInfo.currentFrameIndex = 0;
                gifSpanInfo.frameCount = frameCount;
                gifSpanInfo.start = start;
                gifSpanInfo.end = end;
                gifSpanInfo.face = face;
                gifSpanInfo.size = getLineHeight();

                // All frames and their delays are decoded up front and kept as bitmaps, so the
                // runnable only indexes into these lists.
                for (int i = 0; i < frameCount; i++) {
                    gifSpanInfo.mapList.add(gifImageDecoder.getFrame(i));
                    gifSpanInfo.delayList.add(gifImageDecoder.getDelay(i));
                }
                this.spanInfoList.add(gifSpanInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析表情动图并开始播放
     */
    public void setSpanText(Handler handler, TextData options) {
        // A new text replaces the faces and the animation loop of an earlier call.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.spanInfoList.clear();
        this.handler = handler;
        parseText(options.getGroupList(), options.getText());
        // The first frame is posted without delay; TextRunnable then reschedules itself on this
        // handler.
        handler.post(new TextRunnable());
    }


    /**
     * 按最大宽度折行，并计算文字的行数及宽高
     *
     * @param options
     */
    public TextData refitText(TextData options) {

        // Wrapping only happens for a positive maxWidth; otherwise options come back unchanged and
        // no size is computed.
        if (options.getMaxWidth() > 0) {
            StringBuffer newText = new StringBuffer();
            float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
            // The limit is in pixels inside the padding, e.g. maxWidth 100 at density 2 with 10 px
            // padding on each side gives floor(200 - 20) = 180.
            float maxWidth = (float) Math.floor(options.getMaxWidth() * scaledDensity - getPaddingLeft() - getPaddingRight());
            System.out.println( getPaddingLeft()+":"+getPaddingRight());
            List<TextGroup> list = Utils.dealTextForGroup(options.getText(), faceList);
            options.setGroupList(list);

            float lineHeight = getLineHeight();
            float height = lineHeight;
            float width = 0;
            // realWidth holds the widest completed line; width is the line currently being filled.
            float realWidth = 0;
            options.setLineCount(1);
            Paint paint = getPaint();
            for (int i = 0; i < list.size(); i++) {
                TextGroup group = list.get(i);


                if (group.isNeed2Img()) {

                    // A face image is treated as a square one line height wide. With line height
                    // 40 and limit 180, four faces fill 160 and the fifth (200 > 180) starts a new
                    // line.
                    if (width + lineHeight > maxWidth) {
                        if (realWidth < width) {
                            realWidth = width;
                        }
                        width = lineHeight;
                        height += lineHeight;
                        options.setLineCount(options.getLineCount() + 1);
                        newText.append("\n");
                    } else {
                        width += lineHeight;
                    }

                    newText.append(group.getText());

                } else {

                    // A line-break group keeps its own text, closes the current line and counts a
                    // new one without appending any extra newline.
                    if (group.isTr()) {
                        newText.append(group.getText());
                        if (realWidth < width) {
                            realWidth = width;
                        }
                        width = 0;
                        height += lineHeight;
                        options.setLineCount(options.getLineCount() + 1);
                        continue;
                    } else if (group.isEmoji()) {
                        // An emoji group is measured as a whole, so it is never split across
                        // lines.
                        float w = paint.measureText(group.getText());
                        if (width + w > maxWidth) {
                            if (realWidth < width) {
                                realWidth = width;
                            }
                            width = w;
                            height += lineHeight;

                            options.setLineCount(options.getLineCount() + 1);
                            newText.append("\n");
                        } else {
                            width += w;
                        }

                        newText.append(group.getText());
                    } else {


                        // Plain text is measured and wrapped per char; a char that would overflow
                        // starts the new line and becomes its first width.
                        String text = group.getText();
                        for (int j = 0; j < text.length(); j++) {
                            char c = text.charAt(j);

                            float w = paint.measureText(String.valueOf(c));
                            if (width + w > maxWidth) {
                                if (realWidth < width) {
                                    realWidth = width;
                                }
                                width = w;
                                height += lineHeight;
                                options.setLineCount(options.getLineCount() + 1);
                                newText.append("\n");
                            } else {
                                width += w;
                            }
                            newText.append(c);
                        }

                    }
                }
            }

            // 最后一行也参与最大宽度的比较
            if (realWidth < width) {
                realWidth = width;
            }

            // Padding is added back and pixels are turned into scale-independent units rounded up,
            // e.g. 173 px plus 20 px padding at density 2 gives ceil(96.5) = 97.
            width = realWidth + getPaddingLeft() + getPaddingRight();
            height = height + getPaddingTop() + getPaddingBottom();

            // minHeight is in the same units as maxWidth and only raises the height, never the
            // width.
            if (height < options.getMinHeight() * scaledDensity) {
                height = options.getMinHeight() * scaledDensity;
            }

            options.setLineHeight(lineHeight / scaledDensity);
            options.setWidth((float) Math.ceil(width / scaledDensity));
            options.setHeight((float) Math.ceil(height / scaledDensity));

            options.setText(newText.toString());

            // 插入换行后分组位置已失效
            if (options.getLineCount() > 1) {
                options.setGroupList(null);
            }
        }
        return options;
    }


    public void dealText(TextData options) {
        // A group list is built here when refitText cleared it or never ran, so offsets match the
        // text actually shown.
        if (options.getGroupList() == null) {
            options.setGroupList(Utils.dealTextForGroup(options.getText(), faceList));
        }
        if (showGif) {
            setSpanText(new Handler(), options);
        } else {
            // Without animation, each face token gets one static image span sized to the line
            // height.
            SpannableString spannableString = new SpannableString(options.getText());
            float size = getLineHeight();


            for (TextGroup group : options.getGroupList()) {
                if (group.isNeed2Img()) {
                    spannableString.setSpan(Utils.dealImageTextForSpan(getContext(), getPngPathTemp(), group.getFace(), size), group.getStart(), group.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            setText(spannableString, BufferType.EDITABLE);
        }

    }


    /**
     * 用于保存每个地方需要显示的图片帧和位置
     */
    private class SpanInfo {
        int end;
        int start;
        ArrayList<Bitmap> mapList = new ArrayList<>();
        ArrayList<Integer> delayList = new ArrayList<>();
        Face face;
        /**
         * Each wait counts ticks: startWait for the grow phase and endWait for the shrink phase,
         * while wait is the total that both phases divide the size range by.
         */
        int endWait = 25;
        int startWait = 25;
        int wait = 25;
        /**
         * times becomes 1 after the GIF has played through once, which ends its frame phase.
         */
        int times = 0;
        int currentFrameIndex = 0;
        int frameCount = 0;
        float size;
    }

    /**
     * 执行动画显示
     */
    public class TextRunnable implements Runnable {

        @Override
        public void run() {
            // The spannable is rebuilt from the plain text each tick, so every face gets a fresh
            // span every frame.
            SpannableString msp = new SpannableString("" + myText);
            boolean end = true;
            // delay starts at 8 ms and is overwritten by the frame delay of the last face still in
            // its GIF phase.
            int delay = 8;
            for (int i = 0; i < spanInfoList.size(); i++) {
                SpanInfo spinfo = spanInfoList.get(i);

                MyImageSpan myImageSpan;
                // GIF frames play only after the grow phase, only once, and only when more than
                // one frame was decoded; a single-frame face goes straight to shrinking.
                if (spinfo.mapList.size() > 1 && spinfo.startWait <= 0 && spinfo.times == 0) {
                    Bitmap map = spinfo.mapList.get(spinfo.currentFrameIndex);
                    delay = spinfo.delayList.get(spinfo.currentFrameIndex);
                    // Pre-increments then wraps, e.g. with 3 frames the index runs 0, 1, 2, 0, and
                    // reaching 0 again marks one full play.
                    spinfo.currentFrameIndex = ++spinfo.currentFrameIndex % spinfo.frameCount;
                    if (spinfo.currentFrameIndex == 0) {
                        spinfo.times++;
                    }

                    map = BitmapUtils.cropBitmap(map, spinfo.face.getMaxCutSize(), spinfo.face.getMaxCutSize(),
                            spinfo.face.getMaxCutSize(), spinfo.face.getMaxCutSize());
                    map = Bitmap.createScaledBitmap(map, Math.round(spinfo.size), Math.round(spinfo.size), true);
                    myImageSpan = new MyImageSpan(getContext(), map);
                    end = false;
                } else {

                    float scale = 1;
                    if (spinfo.startWait > 0) {

                        // Grows from min to max cut size over wait ticks. With min 40, max 60 and
                        // wait 25 the step is 0.8, so scale runs from 1.0 at startWait 25 up to
                        // 1.48 at startWait 1.
                        float ms = ((float) (spinfo.face.getMaxCutSize() - spinfo.face.getMinCutSize()) / spinfo.wait);
                        scale = (spinfo.face.getMinCutSize() + (ms * (spinfo.wait - spinfo.startWait))) / spinfo.face.getMinCutSize();
                        spinfo.startWait--;
                        end = false;
                    } else if (spinfo.endWait > 0) {

                        float ms = ((float) (spinfo.face.getMaxCutSize() - spinfo.face.getMinCutSize()) / spinfo.wait);
                        // Shrinks back the other way: endWait 25 gives 1.5 and endWait 1 gives
                        // 1.02. Once both counters are 0, scale stays 1 and the face no longer
                        // keeps the loop alive.
                        scale = (spinfo.face.getMinCutSize() + (ms * spinfo.endWait)) / spinfo.face.getMinCutSize();
                        spinfo.endWait--;
                        end = false;
                    }
                    myImageSpan = Utils.dealImageTextForSpan(getContext(), getPngPathTemp(), spinfo.face, spinfo.size, scale);

                }
                msp.setSpan(myImageSpan, spinfo.start, spinfo.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(msp, BufferType.EDITABLE);
            // end stays true only when no face is still growing, playing or shrinking; then the
            // runnable stops posting itself.
            if (!end) {
                handler.postDelayed(this, delay);//按帧延迟后再次执行run方法
            }

        }

    }

    public String getPngPathTemp() {
        return pngPathTemp;
    }

    public void setPngPathTemp(String pngPathTemp) {
        this.pngPathTemp = pngPathTemp;
    }

    public String getGifPathTemp() {
        return gifPathTemp;
    }

    public void setGifPathTemp(String gifPathTemp) {
        this.gifPathTemp = gifPathTemp;
    }

    public static List<Face> getFaceList() {
        return faceList;
    }

    public static void setFaceList(List<Face> faceList) {
        TextViewO.faceList = faceList;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }
}
