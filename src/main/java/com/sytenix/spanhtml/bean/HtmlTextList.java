/*
 * Collects inline HTML pieces in order and turns them into one spannable string. Each piece's text
 * is appended in turn. Links and knowledge entries get a clickable span over exactly their own
 * text, and a tap on it calls back into the HtmlListener.
 */
package com.sytenix.spanhtml.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sytenix.spanhtml.listener.HtmlListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of inline HTML (text, links, knowledge entries) shown as one text view.
 */
public class HtmlTextList extends Html {
    /**
     * The order of this list is the order of the rendered text.
     */
    private final List<Html> items = new ArrayList<>();

    public List<Html> getItems() {
        return items;
    }

    public void add(Html html) {
        items.add(html);
    }

    /**
     * Builds the text with a clickable span on each link and knowledge entry; underline draws the
     * link underline.
     */
    public SpannableStringBuilder convert(Context context, final HtmlListener listener, final boolean underline) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final Html html : items) {
            // start marks where this piece begins. For items "Hi " followed by a link "docs",
            // start is 3 and the link span covers 3 to 7.
            int start = builder.length();
            // Null text appends nothing, so a piece that sets no text, such as an HtmlImage, adds
            // no characters.
            builder.append(html.getText() == null ? "" : html.getText());
            ClickableSpan span = null;
            if (html instanceof HtmlLink) {
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener is checked only at tap time, so with a null listener links
                        // still look clickable but do nothing.
                        if (listener != null) {
                            listener.onHref(((HtmlLink) html).getHref());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Only links override the draw state; knowledge entries keep the default
                        // ClickableSpan look.
                        ds.setUnderlineText(underline);
                    }
                };
            } else if (html instanceof HtmlKnowledge) {
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onKnowledgeClick(html.getText(), ((HtmlKnowledge) html).getIdentity());
                        }
                    }
                };
            }
            // Empty text gives a zero-length range, so no span is set for that piece.
            if (span != null && builder.length() > start) {
                // Exclusive bounds keep text inserted at either edge out of the span.
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
