/*
 * Shows a robot message that carries several question cards. A horizontal strip lists the cards,
 * and a grouped question list below shows the selected card's question tabs. Binding shows the
 * first card's tabs. Tapping another card rebuilds the question list from that card's tab list and
 * reports the click to the session listener. The question list is fed through RobotGroupAdapter
 * with a one-item list that is wrapped to look like a classic common-question group.
 */
package holder;

import adapter.HtmlAdapter;

import bravovio.BaseMessageHolder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.HorizontalCenterItemDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.bean.OnlineQuestionCardData;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import adapter.RobotQuestionCardAdapter;
import adapter.RobotGroupAdapter;
import util.BubbleStyle;

public class QuestionCardViewHolder extends BaseMessageHolder {
    private final RecyclerView questionCardRecyclerView;
    private RobotGroupAdapter questionGroupAdapter;
    private RecyclerView questionRecyclerView;

    public QuestionCardViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        questionRecyclerView = itemView.findViewById(R.id.recyclerView);
        questionRecyclerView.addItemDecoration(new HorizontalCenterItemDecoration(
            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_question_question_span)));
        questionGroupAdapter = new RobotGroupAdapter(listener);
        questionRecyclerView.setAdapter(questionGroupAdapter);

        // This list gets no layout manager or adapter until bind runs.
        questionCardRecyclerView = itemView.findViewById(R.id.rv_question_card_list);

    }

    /**
     * Only a RobotGroupMessage fills the lists; any other content only gets the bubble style
     * applied.
     */
    @Override
    public void bind(OnlineMessage onlineMessage, int position, Set<String> readMessageSet) {
        super.bindWithPosition(onlineMessage, position);
        OnlineServiceMessage onlineServiceMessage = onlineMessage.getOnlineContent();
        BubbleStyle.apply(itemView.getContext(), onlineServiceMessage.getSenderType(), questionRecyclerView);
        if (onlineServiceMessage instanceof RobotGroupMessage) {
            List<RobotGroupContentItem> contentList = ((RobotGroupMessage) onlineServiceMessage).getContentList();
            // Requires at least one content item and, below, at least one card; an empty list
            // makes get(0) throw.
            RobotGroupContentItem robotGroupContentItem = contentList.get(0);

            bindQuestionCard(onlineMessage, robotGroupContentItem, robotGroupContentItem.getOnlineQuestionCardDataList().get(0));//初始化数据

            List<OnlineQuestionCardData> onlineQuestionCardDataList = robotGroupContentItem.getOnlineQuestionCardDataList();
            // A new card adapter and horizontal layout manager are created on every bind,
            // replacing those of any earlier message.
            RobotQuestionCardAdapter onlineRobotQuestionCardAdapter = new RobotQuestionCardAdapter();
            questionCardRecyclerView.setAdapter(onlineRobotQuestionCardAdapter);
            questionCardRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            onlineRobotQuestionCardAdapter.setItems(onlineQuestionCardDataList);

            // The click handler captures this bind's message and content item, so a rebind swaps
            // in a fresh handler with new captures.
            onlineRobotQuestionCardAdapter.setOnItemListener(new RobotQuestionCardAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(OnlineQuestionCardData item) {
                    bindQuestionCard(onlineMessage, robotGroupContentItem, item);//绑定数据
                    if (QuestionCardViewHolder.this.listener != null) {
                        // The position is read when the click happens rather than at bind time, so
                        // it reflects the holder's current adapter position.
                        int position = QuestionCardViewHolder.this.getAbsoluteAdapterPosition();
                        QuestionCardViewHolder.this.listener.onRobotQuestionCardItemClick(item, position);
                    }
                }
            });
        }
    }

    /**
     * Each call replaces the adapter data with a single group, so only the given card's tabs are
     * shown.
     */
    private void bindQuestionCard(OnlineMessage onlineMessage, RobotGroupContentItem robotGroupContentItem,
                                  OnlineQuestionCardData questionCard) {
        List<RobotGroupContentItem> questionList = new ArrayList<>();
        RobotGroupContentItem questionGroupItem = new RobotGroupContentItem();
        // The type and the parent item's text are copied so the group adapter treats the card's
        // tab list as a classic common-question group titled like the message.
        questionGroupItem.setType(OnlineMessageType.ROBOT_COMMON_QUESTION_CLASSIC);
        questionGroupItem.setText(robotGroupContentItem.getText());
        questionGroupItem.setOnlineQuestionDataList(questionCard.getTabList());
        questionList.add(questionGroupItem);
        questionGroupAdapter.setData(questionList);
        // Long clicks and clicks inside the question list are forwarded with the whole item view
        // and its message.
        questionGroupAdapter.setLongClickListener(new HtmlAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                listener.onLongClick(itemView, onlineMessage);
            }
        });
        questionGroupAdapter.setClickListener(new HtmlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                listener.onClick(itemView, onlineMessage);
            }
        });
    }
}
