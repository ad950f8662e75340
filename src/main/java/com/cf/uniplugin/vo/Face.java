package com.cf.uniplugin.vo;

/**
 * One face (sticker) as JS hands it in: shown for the code "[" + name + "]". Its image is found by
 * putting id in place of "#id" in the path templates. The cut sizes are the pixels cropped off
 * each side of the image: minCutSize for the still image, maxCutSize for the animated frames.
 */
public class Face {
    private Integer          id;
    private String           name;
    private int              minCutSize;
    private int              maxCutSize;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinCutSize() {
        return minCutSize;
    }

    public void setMinCutSize(int minCutSize) {
        this.minCutSize = minCutSize;
    }

    public int getMaxCutSize() {
        return maxCutSize;
    }

    public void setMaxCutSize(int maxCutSize) {
        this.maxCutSize = maxCutSize;
    }
}
