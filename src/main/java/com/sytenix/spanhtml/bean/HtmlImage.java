package com.sytenix.spanhtml.bean;

/**
 * An &lt;img&gt;; ratio is width / height from its attributes, 0 when they are not given.
 */
public class HtmlImage extends Html {
    private final String src;
    /**
     * 0 means unknown, not a zero width; a zero or non-numeric height also gives 0.
     */
    private final float ratio;

    public HtmlImage(String src, float ratio) {
        this.src = src;
        this.ratio = ratio;
    }

    public String getSrc() {
        return src;
    }

    public float getRatio() {
        return ratio;
    }
}
