package com.sytenix.spanhtml.bean;

/**
 * A line break that stands on its own row (an empty row).
 */
public class HtmlBr extends Html {
    public HtmlBr() {
        // The text is "\n" so getText yields the break itself.
        super("\n");
    }
}
