package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import holder.CardTextViewHolder;

/**
 * Shows one string per row in a single layout.
 */
public class CardTextAdapter extends BaseListAdapter<String, CardTextViewHolder> {

    private SessionClickListener sessionListener;

    public CardTextAdapter(SessionClickListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    protected CardTextViewHolder createViewHolder(View v, int type) {
        return new CardTextViewHolder(v, sessionListener);
    }

    @Override
    public int getItemViewType(int i) {
        return R.layout.frg_session_card_tv;
    }

    @Override
    public void onBindViewHolder(CardTextViewHolder holder, int position) {
        // The row's string goes straight to the holder, with no check for empty values.
        holder.bind(getItem(position));
    }
}
