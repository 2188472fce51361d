package holder;

import viewholder.HtmlViewHolder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;

/**
 * Adds no behavior beyond BaseHtmlHolder. It is a distinct holder type for quick-tag HTML.
 */
public class QuickTagHtmlHolder extends HtmlViewHolder {
    public QuickTagHtmlHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
    }
}
