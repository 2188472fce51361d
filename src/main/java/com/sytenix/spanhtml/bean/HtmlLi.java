package com.sytenix.spanhtml.bean;

import java.util.List;

/**
 * One list item: the parsed content of an &lt;li&gt;.
 */
public class HtmlLi extends Html {
    /**
     * Rows in the form parseHtml returns, so an item can hold images and nested lists.
     */
    private final List<Html> htmlList;

    public HtmlLi(List<Html> htmlList) {
        this.htmlList = htmlList;
    }

    public List<Html> getHtmlList() {
        return htmlList;
    }
}
