/*
 * Shows a robot reply made of grouped hot questions as an expandable list, on top of the shared
 * robot group row. The list works as an accordion: the first group opens on bind, and opening any
 * group collapses all the others. Tapping a topic inside a group passes that group's knowledge
 * list, the topic, its page and its position to KnowledgeUtils, using the listener inherited from
 * the parent holder.
 */
package holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.widget.TiCustomExpandableListView;
import com.sytenix.oslib.model.bean.OnlineQuestionData;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.List;

import adapter.OnlineQuestionAdapter;
import util.KnowledgeUtils;

public class RobotQuestionGroupViewHolder extends viewholder.RobotGroupViewHolder {
    private TextView guessText;
    private final TiCustomExpandableListView questionList;
    private final OnlineQuestionAdapter questionAdapter;

    public RobotQuestionGroupViewHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
        super(itemView, message, listener);

        guessText = itemView.findViewById(R.id.tvGuess);
        questionList = itemView.findViewById(R.id.expandableLV);
        // One adapter is created per holder and refilled on each bind instead of being rebuilt.
        questionAdapter = new OnlineQuestionAdapter(itemView.getContext());
    }

    @Override
    public void bind(RobotGroupContentItem item) {
        super.bind(item);
        // Empty text, or the literal string "null", falls back to a fixed "hot questions" heading.
        guessText.setText(TextUtils.isEmpty(item.getText())||"null".equals(item.getText())?"热点问题":item.getText());
        final List<OnlineQuestionData> questionDataList = item.getOnlineQuestionDataList();

        // A null or empty group list hides the whole question list.
        if (questionDataList == null || questionDataList.size() == 0) {
            questionList.setVisibility(View.GONE);
        } else {
            questionList.setVisibility(View.VISIBLE);
            // The items are loaded before the adapter is attached, so the first layout pass
            // already sees this bind's groups.
            questionAdapter.setItems(questionDataList);
            questionList.setAdapter(questionAdapter);
            // On the first bind no expand listener is attached yet. On later binds, the listener
            // from the previous bind runs here.
            questionList.expandGroup(0);

            questionList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Every group except the one just opened is collapsed. For example, with 3
                    // groups, opening group 2 collapses groups 0 and 1.
                    int count = questionList.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (groupPosition != i) {
                            questionList.collapseGroup(i);
                        }
                    }
                }
            });

            questionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView,
                                            View view, int groupPosition, int position, long id) {
                    // The group position indexes the same list given to the adapter, so it selects
                    // the tapped group's data.
                    OnlineQuestionData questionData = questionDataList.get(groupPosition);
                    if (questionData != null) {
                        if (questionData.getTopics() != null && questionData.getTopics().size() > 0) {
                            int currentPage = questionData.getCurrentPage();
                            List<String> topics = questionData.getShowTopics();
                            // The tapped topic is looked up in the shown topics, not the full
                            // topic list, because the child positions follow what is displayed.
                            if (questionData.getTopics().size() > OnlineQuestionAdapter.MAX_SHOW_TOPICS &&
                                    position == questionData.getShowTopics().size() - 1) {
                                //话题超出显示数量时的最后一项
                                return false;
                            } else {
                                //点击了话题名
                                String topic = topics.get(position);
                                KnowledgeUtils.showKnowledgeList(questionData.getKnowledgeList(), listener,
                                        topic, currentPage, position);
                            }
                        }
                    }
                    // Every path reports the click as unhandled.
                    return false;
                }
            });
        }
    }
}
