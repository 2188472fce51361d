package com.sytenix.spanhtml.bean;

/**
 * A &lt;video&gt; (its src, or the src of its first &lt;source&gt;).
 */
public class HtmlVideo extends Html {
    /**
     * Already resolved against BASE_URL. "" when neither the tag nor its source has one.
     */
    private final String src;

    public HtmlVideo(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }
}
