/*
 * Shows one list item of parsed HTML: its child nodes go into a nested HtmlAdapter, and a marker
 * sits beside them. The marker is either a bullet image picked from the parent unordered list's
 * style, or a numbered label built from the item position. bind only forwards to the base holder,
 * so the nested list and marker are set only when bindList is called with the parent node and
 * position.
 */
package viewholder;

import holder.BindingViewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlLi;
import com.sytenix.spanhtml.bean.HtmlUl;

import adapter.HtmlAdapter;

public class HtmlLiViewHolder extends BindingViewHolder<HtmlLi>  {
    private RecyclerView recyclerView;
    private HtmlAdapter adapter;
    private SessionClickListener listener;
    private TextView logoText;
    private ImageView logoImage;

    public HtmlLiViewHolder(View itemView, SessionClickListener listener) {
        super(itemView);
        this.listener = listener;
        logoText = itemView.findViewById(R.id.tvLogo);
        logoImage = itemView.findViewById(R.id.ivLogo);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }

    @Override
    public void bind(HtmlLi htmlLi) {
        super.bind(htmlLi);
    }

    public void bindList(HtmlLi htmlLi, Html html, int position) {
        // A new adapter is made on each bindList call, so a recycled row never shows the children
        // of the item it held before.
        adapter = new HtmlAdapter(listener);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            adapter.setItems(htmlLi.getHtmlList());
        }
        // Both markers are hidden first so a recycled row can't keep the marker of its previous
        // item; exactly one is shown again below.
        logoImage.setVisibility(View.GONE);
        logoText.setVisibility(View.GONE);
        if (html instanceof HtmlUl) {
            logoImage.setVisibility(View.VISIBLE);
            HtmlUl htmlUl = (HtmlUl) html;
            // isEmpty also covers a null style, which gives the point bullet. A style holding
            // "circle" (for example "list-style-type:circle") gives the circle, and any other
            // value (for example "square" or "disc") gives the square.
            if (TextUtils.isEmpty(htmlUl.getStyle())) {
                logoImage.setImageResource(R.drawable.ti_point);
            } else if (htmlUl.getStyle().contains("circle")) {
                logoImage.setImageResource(R.drawable.ti_circle);
            } else {
                logoImage.setImageResource(R.drawable.ti_square);
            }
        } else {
            // Any parent that is not an HtmlUl, null included, gets a text label with the position
            // formatted into the ti_index_position string.
            logoText.setVisibility(View.VISIBLE);
            logoText.setText(itemView.getContext().getString(R.string.ti_index_position, position));
        }
    }
}
