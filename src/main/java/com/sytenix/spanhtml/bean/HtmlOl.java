package com.sytenix.spanhtml.bean;

import java.util.List;

/**
 * An ordered list (&lt;ol&gt;) and its items.
 */
public class HtmlOl extends Html {
    /**
     * Only the li children of the list, in document order.
     */
    private final List<HtmlLi> lis;

    public HtmlOl(List<HtmlLi> lis) {
        this.lis = lis;
    }

    public List<HtmlLi> getLis() {
        return lis;
    }
}
