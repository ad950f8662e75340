/*
 * Mutable holder that bundles a text with its Face list and TextGroup list, boxed size, line and
 * text-size settings, a color string and two path strings. Every field has a plain getter and
 * setter that store and return the value as given, with no checks or defaults. A field that was
 * never set therefore reads as null.
 */
package com.cf.uniplugin.vo;

import java.util.List;

public class TextData {
    /**
     * The setter and getter pass the list by reference, so changes made through either side show
     * in the other.
     */
    private List<Face>       faceList;
    /**
     * Holds the element type that Utils.dealTextForGroup returns; nothing here checks that the
     * groups match the text.
     */
    private List<TextGroup>  groupList;
    private String           text;
    /**
     * The fields are boxed so that null can stand for a value never set. Unboxing one that is
     * null, such as passing it to a float parameter, throws NullPointerException.
     */
    private Float            lineSpacing;
    private Float            width;
    private Float            minWidth;
    private Float            maxWidth;
    private Float            height;
    private Float            minHeight;
    private Float            maxHeight;
    /**
     * The Integer fields follow the same rule as the boxed floats: null until set, and unboxing
     * null throws.
     */
    private Integer          lineCount;
    private Float            lineHeight;
    private Integer          minLines;
    private Integer          maxLines;
    private Float            textSize;
    /**
     * Both path strings are stored exactly as given, with no check on their form.
     */
    private String           pngPathTemp;
    private String           gifPathTemp;
    /**
     * Kept as a raw string; its format is not parsed or checked here.
     */
    private String           textColor;

    public List<Face> getFaceList() {
        return faceList;
    }

    public Float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(Float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setFaceList(List<Face> faceList) {
        this.faceList = faceList;
    }

    public List<TextGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<TextGroup> groupList) {
        this.groupList = groupList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(Float minWidth) {
        this.minWidth = minWidth;
    }

    public Float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(Float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(Float minHeight) {
        this.minHeight = minHeight;
    }

    public Float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(Float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public void setLineCount(Integer lineCount) {
        this.lineCount = lineCount;
    }

    public Float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Integer getMinLines() {
        return minLines;
    }

    public void setMinLines(Integer minLines) {
        this.minLines = minLines;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
    }

    public Float getTextSize() {
        return textSize;
    }

    public void setTextSize(Float textSize) {
        this.textSize = textSize;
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

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
