/*
 * For each rule, highlight compiles the pattern, finds every match in the builder and sets a
 * ClickableSpan over it. The span draws in the sent or received highlight colour with an underline
 * and calls onLinkClick with the matched text. The spans are added to the given builder in place.
 */
package util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Highlight rules: each rule is a regular expression, and its matches in a message become links
 * whose tap goes to onLinkClick with the matched text.
 */
public class TextHighlightUtils {

    public static void highlight(Context context, SpannableStringBuilder text, final SessionClickListener listener, List<String> rules, boolean isSender) {
        // A null text or rule list leaves the text untouched.
        if (text == null || rules == null) {
            return;
        }
        // The colour is read once and captured by every span made in this call.
        final int color = ContextCompat.getColor(context, isSender ? R.color.ti_highlight_send : R.color.ti_highlight_receive);
        for (String rule : rules) {
            Matcher matcher;
            try {
                // Each rule is compiled on every call. An invalid pattern is skipped, so one bad
                // rule does not stop the rest.
                matcher = Pattern.compile(rule).matcher(text);
            } catch (PatternSyntaxException e) {
                continue;
            }
            while (matcher.find()) {
                // Empty matches are skipped. A rule such as "a*" matches the empty string at many
                // positions, and a zero-length span could not be tapped. find() still moves past
                // an empty match, so the loop ends.
                if (matcher.end() == matcher.start()) {
                    continue;
                }
                // The text is captured when the span is made, so a tap reports what was matched,
                // even if the builder changes later.
                final String match = matcher.group();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onLinkClick(match);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(true);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
