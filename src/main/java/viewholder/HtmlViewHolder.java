/*
 * Base holder for parsed HTML nodes that keeps the session click listener so subclasses can
 * forward taps to it.
 */
package viewholder;

import holder.BindingViewHolder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;

public class HtmlViewHolder extends BindingViewHolder<Html> {
    protected SessionClickListener listener;

    public HtmlViewHolder(View itemView, SessionClickListener listener) {
        super(itemView);
        this.listener = listener;
    }
}
