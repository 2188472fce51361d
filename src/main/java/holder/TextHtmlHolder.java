/*
 * Renders a run of HTML text as a spannable. Conversion turns links and knowledge entries into
 * callbacks that go to the session listener. Highlight rules from the client kit config are then
 * applied to the same builder before it is shown. Any non-text Html clears the view.
 */
package holder;

import util.ClickableSpanMovementMethod;

import util.TextHighlightUtils;

import viewholder.HtmlViewHolder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlTextList;
import com.sytenix.spanhtml.listener.HtmlListener;

import java.util.ArrayList;

public class TextHtmlHolder extends HtmlViewHolder {
    private TextView textView;

    public TextHtmlHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);

        textView = itemView.findViewById(R.id.tvText);
    }

    @Override
    public void bind(Html html) {
        super.bind(html);
        if (html instanceof HtmlTextList) {
            // Links go to onLinkClick, and knowledge entries go to onQuestionRequest with their
            // identity.
            SpannableStringBuilder html_span = ((HtmlTextList) html).convert(itemView.getContext(), new HtmlListener() {
                @Override
                public void onHref(String url) {
                    listener.onLinkClick(url);
                }

                @Override
                public void onKnowledgeClick(String question, String identity) {
                    listener.onQuestionRequest(question, identity);
                }
            }, true);

            // This runs before setText so anything it adds to html_span is shown. When the kit
            // config is null, an empty rule list is passed.
            TextHighlightUtils.highlight(
                    textView.getContext(),
                    html_span,
                    listener,
                    TOSClientKit.getTOSClientKitConfig() != null
                            ? TOSClientKit.getTOSClientKitConfig().getTextHighLightRuleList()
                            : new ArrayList<>(),
                    false
            );

            textView.setText(html_span);

            // A TextView forwards ClickableSpan clicks only with a movement method set, so without
            // this the converted links would not respond.
            textView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
        } else {
            // Clearing keeps a recycled row from showing the previous message's text.
            textView.setText("");
        }
    }
}
