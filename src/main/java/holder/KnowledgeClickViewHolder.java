/*
 * bind reads the "name" field of the item's JSON and shows it in the row. It then sets a click
 * handler that passes that same name to SessionClickListener.onQuestionRequest.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import org.json.JSONObject;

/**
 * One entry of a knowledge card's click list: its name; a tap asks it as a question.
 */
public class KnowledgeClickViewHolder extends BindingViewHolder<JSONObject> {
    private final TextView textView;
    private final SessionClickListener listener;

    public KnowledgeClickViewHolder(View itemView, SessionClickListener listener) {
        super(itemView);
        this.listener = listener;
        textView = itemView.findViewById(R.id.tvText);
    }

    @Override
    public void bind(final JSONObject item) {
        super.bind(item);
        final String name = item == null ? "" : item.optString("name");
        textView.setText(name);
        // The handler is replaced on every bind, so a recycled view asks the name of the row it
        // now shows.
        itemView.setOnClickListener(v -> {
            if (listener != null && !name.isEmpty()) {
                listener.onQuestionRequest(name);
            }
        });
    }
}
