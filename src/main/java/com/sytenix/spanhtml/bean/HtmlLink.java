package com.sytenix.spanhtml.bean;

/**
 * An &lt;a href&gt; run inside an HtmlTextList.
 */
public class HtmlLink extends Html {
    private final String href;

    public HtmlLink(String text, String href) {
        super(text);
        // "" when the anchor has no href attribute, as jsoup gives for a missing one.
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
