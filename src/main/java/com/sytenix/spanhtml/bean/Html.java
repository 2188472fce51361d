package com.sytenix.spanhtml.bean;

/**
 * One piece of parsed HTML. A plain Html is a run of text inside an HtmlTextList.
 */
public class Html {
    protected String text;

    /**
     * Used by rows that carry no text; convert appends "" for a null text.
     */
    public Html() {
    }

    public Html(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
