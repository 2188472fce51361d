/*
 * Shows a list of strings as rows that all use the frg_session_card_tv_dark layout, each bound by
 * a PlainTextHolder that gets the click listener passed to the constructor.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import holder.PlainTextHolder;

public class CardTvAdapter extends BaseListAdapter<String, PlainTextHolder> {

    private SessionClickListener clickListener;

    public CardTvAdapter(SessionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected PlainTextHolder createViewHolder(View view, int layoutId) {
        return new PlainTextHolder(view, clickListener);
    }

    /**
     * Every position returns the same layout id, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.frg_session_card_tv_dark;
    }

    @Override
    public void onBindViewHolder(PlainTextHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
