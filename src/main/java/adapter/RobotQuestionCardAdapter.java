/*
 * Shows question cards in a single layout and reports the tapped card's data to one optional
 * OnCardClickListener. The base class binds each card, and this adapter adds a click handler
 * afterwards.
 */
package adapter;

import holder.QuestionCardHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.OnlineQuestionCardData;

public class RobotQuestionCardAdapter extends BaseListAdapter<OnlineQuestionCardData, QuestionCardHolder> {
    @Override
    protected QuestionCardHolder createViewHolder(View view, int viewType) {
        return new QuestionCardHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.ti_item_robot_group_question_card;
    }

    public void setOnItemListener(OnCardClickListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void onBindViewHolder(QuestionCardHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Each bind replaces the previous click listener. The handler fetches the item by the
        // position captured at bind time and checks for a listener only when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onCardClick(getItem(position));
                }
            }
        });
    }

    private OnCardClickListener onItemListener;

    public interface OnCardClickListener {
        void onCardClick(OnlineQuestionCardData data);
    }
}
