/*
 * Binds plain HTML content using only what it inherits from HtmlViewHolder, adding no views or
 * logic.
 */
package holder;

import viewholder.HtmlViewHolder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;

public class PlainHtmlHolder extends HtmlViewHolder {
    public PlainHtmlHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
    }
}
