package com.sytenix.spanhtml.bean;

import java.util.List;

/**
 * An unordered list (&lt;ul&gt;), its items and its style attribute (bullet shape).
 */
public class HtmlUl extends Html {
    private final List<HtmlLi> lis;
    /**
     * The raw style attribute, "" when absent. It is not parsed here.
     */
    private final String style;

    public HtmlUl(List<HtmlLi> lis, String style) {
        this.lis = lis;
        this.style = style;
    }

    public List<HtmlLi> getLis() {
        return lis;
    }

    public String getStyle() {
        return style;
    }
}
