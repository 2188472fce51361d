package adapter;

import viewholder.SatisfactionLevelViewHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

/**
 * Adapter listing satisfaction levels as plain strings.
 */
public class SatisfactionLevelAdapter extends BaseItemAdapter<String, SatisfactionLevelViewHolder> {
    public SatisfactionLevelAdapter(SessionClickListener sessionClickListener) {
        this.sessionClickListener = sessionClickListener;
    }

    private SessionClickListener sessionClickListener;

    /**
     * The listener is handed to holders at creation, so setListener must be called before holders
     * are built.
     */
    @Override
    protected SatisfactionLevelViewHolder createViewHolder(View view, int viewType) {
        return new SatisfactionLevelViewHolder(view, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.frg_session_satisfaction_level;
    }

    public void setListener(OnLevelSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the base binding entirely; only the level text is passed to the holder.
     */
    @Override
    public void onBindViewHolder(SatisfactionLevelViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public interface OnLevelSelectedListener {
        void onLevelSelected(String textLevel);
    }

    private OnLevelSelectedListener listener;
}
