package com.sytenix.spanhtml.bean;

/**
 * A knowledge entry inside an HtmlTextList: tapping it asks the question with its identity.
 */
public class HtmlKnowledge extends Html {
    private final String identity;

    public HtmlKnowledge(String question, String identity) {
        // The question is both the shown text and what onKnowledgeClick receives.
        super(question);
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
