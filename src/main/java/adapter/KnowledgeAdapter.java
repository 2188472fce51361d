/*
 * Shows strings as rows that all use the robot question group layout. Each KnowledgeViewHolder
 * gets the click listener and a QuestionProvider that returns the adapter's current question list.
 */
package adapter;

import holder.KnowledgeViewHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.OnlineKnowledgeItem;

import java.util.List;

public class KnowledgeAdapter extends BaseListAdapter<String, KnowledgeViewHolder> {

    private SessionClickListener clickListener;
    private List<OnlineKnowledgeItem> questions;
    private KnowledgeViewHolder questionHolder;

    public KnowledgeAdapter(SessionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected KnowledgeViewHolder createViewHolder(View itemView, int viewType) {
        // The provider reads the questions field on every call, so a list set by setQuestions
        // after the holder exists is still seen; questionHolder keeps only the holder created
        // last.
        questionHolder = new KnowledgeViewHolder(itemView, clickListener, new QuestionProvider() {
            @Override
            public List<OnlineKnowledgeItem> getQuestions() {
                return questions;
            }
        });
        return questionHolder;
    }

    public void setQuestions(List<OnlineKnowledgeItem> questions) {
        // Stores the reference without notifying; a holder sees it the next time it asks its
        // provider.
        this.questions = questions;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.frg_session_robot_group_question;
    }

    public interface QuestionProvider {
        List<OnlineKnowledgeItem> getQuestions();
    }

}
