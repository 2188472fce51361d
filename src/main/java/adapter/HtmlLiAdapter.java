/*
 * Shows the items of one HTML list, with every row using the list-item layout and an
 * HtmlLiViewHolder. Binding passes each item, the list element given through setHtml, and a
 * one-based index.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlLi;

import viewholder.HtmlLiViewHolder;

public class HtmlLiAdapter extends BaseListAdapter<HtmlLi, HtmlLiViewHolder> {

    private SessionClickListener sessionListener;
    /**
     * This is the enclosing list element and is shared by every row. It is read at bind time, so
     * setHtml must come before rows bind for them to see it.
     */
    private Html html;

    public HtmlLiAdapter(SessionClickListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    protected HtmlLiViewHolder createViewHolder(View v, int type) {
        return new HtmlLiViewHolder(v, sessionListener);
    }

    @Override
    public int getItemViewType(int i) {
        return R.layout.frg_session_receive_html_li;
    }

    public void setHtml(Html html) {
        this.html = html;
    }

    @Override
    public void onBindViewHolder(HtmlLiViewHolder holder, int position) {
        // The position is shifted to a one-based number, so the first item gets 1 and the third
        // gets 3.
        holder.bindList(getItem(position), html, position + 1);
    }
}
