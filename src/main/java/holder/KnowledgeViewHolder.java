/*
 * bindWithPosition shows the topic text. On a tap it passes the provider's questions, the
 * listener, the topic, page 0 and the row position to KnowledgeUtils.showKnowledgeList, which asks
 * the topic as a question.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import adapter.KnowledgeAdapter;
import util.KnowledgeUtils;

/**
 * One suggested question; a tap asks it.
 */
public class KnowledgeViewHolder extends BindingViewHolder<String> {
    private final TextView textView;
    private final SessionClickListener listener;
    private final KnowledgeAdapter.QuestionProvider provider;

    public KnowledgeViewHolder(View itemView, SessionClickListener listener, KnowledgeAdapter.QuestionProvider provider) {
        super(itemView);
        this.listener = listener;
        this.provider = provider;
        textView = itemView.findViewById(R.id.tvText);
    }

    @Override
    public void bindWithPosition(final String topic, final int position) {
        super.bindWithPosition(topic, position);
        textView.setText(topic);
        // provider.getQuestions() runs at tap time, not at bind time, so the list passed is the
        // current one. The provider must be non-null by the time of a tap.
        itemView.setOnClickListener(v -> KnowledgeUtils.showKnowledgeList(provider.getQuestions(), listener, topic, 0, position));
    }
}
