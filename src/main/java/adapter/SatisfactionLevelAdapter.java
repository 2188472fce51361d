/*
 * Lists satisfaction levels as strings, one layout per row. Each SatisfactionHolder binds its
 * level and reports a choice through OnLevelSelectedListener.
 */
package adapter;

import holder.SatisfactionHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

public class SatisfactionLevelAdapter extends BaseListAdapter<String, SatisfactionHolder> {
    public SatisfactionLevelAdapter(SessionClickListener sessionClickListener) {
        this.sessionClickListener = sessionClickListener;
    }

    private SessionClickListener sessionClickListener;

    @Override
    protected SatisfactionHolder createViewHolder(View view, int viewType) {
        // The listener is handed over when the holder is built, so setListener must be called
        // before holders are created. A later call does not reach existing holders.
        return new SatisfactionHolder(view, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.frg_session_satisfaction_level;
    }

    public void setListener(OnLevelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SatisfactionHolder holder, int position) {
        // Binding is left entirely to the holder, and the base class's onBindViewHolder is not
        // called here.
        holder.bind(getItem(position));
    }

    public interface OnLevelSelectedListener {
        void onLevelSelected(String textLevel);
    }

    private OnLevelSelectedListener listener;
}
