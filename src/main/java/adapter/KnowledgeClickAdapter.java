/*
 * Shows knowledge entries held as JSON objects. Every row uses the knowledge-click layout and gets
 * a KnowledgeClickViewHolder that shares the session listener.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import org.json.JSONObject;

import holder.KnowledgeClickViewHolder;

public class KnowledgeClickAdapter extends BaseListAdapter<JSONObject, KnowledgeClickViewHolder> {

    private SessionClickListener sessionListener;

    public KnowledgeClickAdapter(SessionClickListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    protected KnowledgeClickViewHolder createViewHolder(View v, int type) {
        return new KnowledgeClickViewHolder(v, sessionListener);
    }

    @Override
    public int getItemViewType(int i) {
        return R.layout.frg_session_item_knowledge_click;
    }

    /**
     * This override only delegates, so binding the JSON object to the holder is left entirely to
     * BaseListAdapter.
     */
    @Override
    public void onBindViewHolder(KnowledgeClickViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
