/*
 * Shows a list of plain strings as card rows. Every position reports the same card layout id as
 * its view type. Each row gets a PlainTextHolder that shares the session listener, and binding
 * hands that holder the string at its position.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import holder.PlainTextHolder;

public class CardTextAdapter extends BaseListAdapter<String, PlainTextHolder> {

    private SessionClickListener sessionListener;

    public CardTextAdapter(SessionClickListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    protected PlainTextHolder createViewHolder(View v, int type) {
        return new PlainTextHolder(v, sessionListener);
    }

    @Override
    public int getItemViewType(int i) {
        // The view type is constant, so every row can reuse every other row's holder.
        return R.layout.frg_session_card_tv;
    }

    @Override
    public void onBindViewHolder(PlainTextHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
