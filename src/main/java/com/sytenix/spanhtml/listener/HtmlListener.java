package com.sytenix.spanhtml.listener;

/**
 * Taps on the spans of an HtmlTextList: a link, or a knowledge entry (question text and its id).
 */
public interface HtmlListener {
    /**
     * The href as written in the HTML, not resolved against BASE_URL.
     */
    void onHref(String url);

    void onKnowledgeClick(String question, String identity);
}
