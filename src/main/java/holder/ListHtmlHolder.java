/*
 * Renders an HTML ordered or unordered list as a RecyclerView. Each holder owns one HtmlLiAdapter,
 * which is rebound on every bind. For a list, the adapter gets the list element through setHtml
 * and then its li children through setItems. Any other Html type clears the items.
 */
package holder;

import viewholder.HtmlViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.HorizontalItemDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlOl;
import com.sytenix.spanhtml.bean.HtmlUl;

import adapter.HtmlLiAdapter;

public class ListHtmlHolder extends HtmlViewHolder {

    private RecyclerView listView;
    private HtmlLiAdapter listAdapter;

    public ListHtmlHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        listView = itemView.findViewById(R.id.recyclerView);
        listAdapter = new HtmlLiAdapter(listener);
        // The decoration and adapter are attached once here, because addItemDecoration adds
        // another decoration on each call and would stack them if done per bind.
        listView.addItemDecoration(new HorizontalItemDecoration(5));
        listView.setAdapter(listAdapter);
    }

    @Override
    public void bind(Html html) {
        super.bind(html);

        if (html instanceof HtmlOl) {
            HtmlOl ol = (HtmlOl) html;
            listAdapter.setHtml(ol);
            listAdapter.setItems(ol.getLis());
        } else if (html instanceof HtmlUl) {
            HtmlUl ul = (HtmlUl) html;
            listAdapter.setHtml(ul);
            listAdapter.setItems(ul.getLis());
        } else {
            // Only the items are cleared; setHtml is not called, so the adapter keeps the element
            // from the previous bind.
            listAdapter.setItems(null);
        }
    }
}
