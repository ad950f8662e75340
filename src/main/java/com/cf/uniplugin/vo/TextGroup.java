package com.cf.uniplugin.vo;

/**
 * One piece of a text as Utils.dealTextForGroup splits it: plain text, a line break (tr), an
 * emoji, or a [name] tag, which need2Img marks when face is the face it names. start and end are
 * offsets into the whole text.
 */
public class TextGroup {
    private String           text;
    private int              start;
    private int              end;
    private boolean          need2Img;
    private boolean          tr;
    private boolean          emoji;
    private Face             face;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isNeed2Img() {
        return need2Img;
    }

    public void setNeed2Img(boolean need2Img) {
        this.need2Img = need2Img;
    }

    public boolean isTr() {
        return tr;
    }

    public void setTr(boolean tr) {
        this.tr = tr;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }

    public Face getFace() {
        return face;
    }

    public void setFace(Face face) {
        this.face = face;
    }
}
