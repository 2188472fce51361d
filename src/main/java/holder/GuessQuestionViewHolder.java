/*
 * Renders a robot "guess question" card: a title, optional tabs with one per question group, and a
 * paged list of that group's topics with a button that pages forward. Each bind rebuilds the tabs
 * from the content item and routes the first tab's selection straight to a single shared
 * TopicTabListener. That listener keeps the selected tab's topics, knowledge list and current page
 * range. It then pushes one page of at most topicPreviewLimit topics into the KnowledgeAdapter.
 * The change button is shown only when the current group has more topics than fit on one page.
 */
package holder;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.LinearLayoutManagerDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.OnlineKnowledgeItem;
import com.sytenix.oslib.model.bean.OnlineQuestionData;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.KnowledgeAdapter;

public class GuessQuestionViewHolder extends viewholder.RobotGroupViewHolder {

    private TextView guessText;
    private TextView changedText;

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private KnowledgeAdapter topicAdapter;
    private final View lineView;

    /**
     * One instance per holder, so the change button, the initial selection and later tab switches
     * all read and move the same paging state.
     */
    private TopicTabListener tabListener = new TopicTabListener();

    /**
     * Static and mutable, so it is shared by every holder. It is both the page size and the topic
     * count a group must exceed before the change button appears.
     */
    static public int topicPreviewLimit = 5;

    public GuessQuestionViewHolder(View itemView, OnlineMessage onlineMessage, SessionClickListener listener) {
        super(itemView, onlineMessage, listener);
        guessText = itemView.findViewById(R.id.tvGuess);
        changedText = itemView.findViewById(R.id.tvChanged);
        tabLayout = itemView.findViewById(R.id.tabLayout);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Existing decorations are stripped first, so exactly one spacing decoration ends up on
        // this list.
        removeItemDecorations(recyclerView);
        recyclerView.addItemDecoration(
            new LinearLayoutManagerDecoration(itemView.getContext(),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_question_span), 0));
        topicAdapter = new KnowledgeAdapter(listener);
        recyclerView.setAdapter(topicAdapter);
        lineView = itemView.findViewById(R.id.viewLine);
    }

    /**
     * Always removes index 0 because each removal shifts the rest down; looping the original count
     * empties the list.
     */
    private void removeItemDecorations(RecyclerView recyclerView) {
        int decorationCount = recyclerView.getItemDecorationCount();
        while (decorationCount > 0) {
            recyclerView.removeItemDecorationAt(0);
            decorationCount--;
        }
    }

    /**
     * Resets all views for this content item before building tabs, since a recycled holder still
     * shows the previous item's tabs and button.
     */
    @Override
    public void bindQuestions(RobotGroupContentItem onlineRobotContent) {
        super.bindQuestions(onlineRobotContent);
        // Each click pages the currently selected group forward by one page.
        changedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabListener.loadTopicPage(true);
            }
        });
        // An empty title or the literal text "null" falls back to the fixed default title.
        guessText.setText(
            TextUtils.isEmpty(onlineRobotContent.getText()) || "null".equals(onlineRobotContent.getText()) ? "热点问题" : onlineRobotContent.getText());
        changedText.setVisibility(View.GONE);
        tabLayout.removeAllTabs();
        // Every selection listener is cleared, including the anonymous one added by an earlier
        // bind, so listeners do not accumulate on the tab layout.
        tabLayout.clearOnTabSelectedListeners();
        // With no groups, the tabs and divider are hidden and nothing is loaded, so the topic
        // adapter keeps whatever it showed before.
        if (onlineRobotContent.getOnlineQuestionDataList() == null || onlineRobotContent.getOnlineQuestionDataList().size() == 0) {
            tabLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            return;
        } else if (!onlineRobotContent.getOnlineQuestionDataList().isEmpty()
            && TStringUtils.isEmpty(onlineRobotContent.getOnlineQuestionDataList().get(0).getName())) {
            // An unnamed first group is shown without a visible tab bar
            tabLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            OnlineQuestionData onlineQuestionData = onlineRobotContent.getOnlineQuestionDataList().get(0);
            // Only the first group is used in this branch; any later groups get no tab.
            if (onlineQuestionData.getTopics() != null && onlineQuestionData.getTopics().size() > topicPreviewLimit) {
                changedText.setVisibility(View.VISIBLE);
            }
            Tab tab = tabLayout.newTab();
            tab.setTag(onlineQuestionData);
            tab.setText(onlineQuestionData.getName() != null ? onlineQuestionData.getName() : "");
            tabLayout.addTab(tab);
            // Always true after removeAllTabs. The listener is called directly because no
            // selection listener is registered on this path.
            if (tabLayout.getTabCount() == 1) {
                tab.select();
                tabListener.onTabSelected(tab);
            }
            return;
        }

        // Named groups get a visible, scrollable tab bar with one tab per group, in list order.
        tabLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        for (int i = 0; i < onlineRobotContent.getOnlineQuestionDataList().size(); i++) {
            OnlineQuestionData onlineQuestionData = onlineRobotContent.getOnlineQuestionDataList().get(i);
            if (i == 0 && onlineQuestionData.getTopics() != null && onlineQuestionData.getTopics().size() > topicPreviewLimit) {
                changedText.setVisibility(View.VISIBLE);
            }
            Tab tab = tabLayout.newTab();
            tab.setTag(onlineQuestionData);
            tab.setText(onlineQuestionData.getName() == null ? "" : onlineQuestionData.getName());
            tabLayout.addTab(tab);
            // The first tab is selected and loaded by a direct call, because the anonymous
            // listener below is only registered after the loop. Registering it earlier would make
            // select() fire it too.
            if (i == 0) {
                tab.select();
                tabListener.onTabSelected(tab);
            }
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tabListener != null) {
                    tabListener.onTabSelected(tab);
                }
                // Button visibility is recomputed per tab. For example, with a limit of 5, a group
                // of 6 topics shows it and a group of 5 hides it.
                List<String> topics = ((OnlineQuestionData) tab.getTag()).getTopics();
                if (topics != null && topics.size() > topicPreviewLimit) {
                    changedText.setVisibility(View.VISIBLE);
                } else {
                    changedText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tabListener != null) {
                    tabListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (tabListener != null) {
                    tabListener.onTabReselected(tab);
                }
            }
        });

        // The touch listener never intercepts and ignores events, so touches go through to the
        // list's children unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Holds the paging state for the tab that is currently selected.
     */
    private class TopicTabListener implements OnTabSelectedListener {
        /**
         * Keyed by tab position. It is cleared on every selection, so it only ever holds the
         * selected tab's range.
         */
        private SparseArray<TopicRange> tabTopicRanges = new SparseArray<>();
        private int selectedTab = 0;
        private List<String> topics = null;
        List<OnlineKnowledgeItem> knowledgeList;

        // Shows one page of the selected tab's topics; loading more past the end starts over from the first page
        public void loadTopicPage(boolean loadMore) {
            List<String> topicSubList = new ArrayList<>();
            if (topics != null && topics.size() > 0) {
                // This is the first page's end, used when no range is stored yet: min(size,
                // limit).
                int topicSize = topics != null ? (topics.size() > topicPreviewLimit ? topicPreviewLimit : topics.size()) : 0;
                // For example, with 12 topics and a limit of 5: the first load shows 0–4. Later
                // loadMore calls give 5–9, then 10–11 after the end is clamped from 15 to 12, then
                // start at 12 ≥ 12 wraps back to 0–4.
                TopicRange tabTopicRange = tabTopicRanges.get(selectedTab, new TopicRange(0, topicSize));
                int visitedBase = tabTopicRange.start;
                int visitedLast = tabTopicRange.end;
                if (loadMore == true) {
                    visitedBase = visitedLast;
                    visitedLast += topicPreviewLimit;
                }
                if (visitedBase >= topics.size()) {
                    visitedBase = 0;
                    visitedLast = topicPreviewLimit + visitedBase;
                }
                // Clamps short groups too: with 3 topics and a wrap to 0–5, only 0–2 are shown.
                if (visitedLast > topics.size()) {
                    visitedLast = topics.size();
                }

                for (int i = visitedBase; i < visitedLast; i++) {
                    topicSubList.add(topics.get(i));
                }
                // The stored range is where the next loadMore call continues from.
                tabTopicRanges.put(selectedTab, new TopicRange(visitedBase, visitedLast));
            }
            // With no topics, an empty list is pushed, which clears the previous page.
            topicAdapter.setItems(topicSubList);
            topicAdapter.setQuestions(knowledgeList);
        }

        @Override
        public void onTabSelected(Tab tab) {
            selectedTab = tab.getPosition();
            topics = ((OnlineQuestionData) tab.getTag()).getTopics();
            knowledgeList = ((OnlineQuestionData) tab.getTag()).getKnowledgeList();
            // Switching tabs discards the old range, so every newly selected group starts on its
            // first page.
            tabTopicRanges.clear();
            loadTopicPage(false);
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }

        /**
         * Start is inclusive and end is exclusive, matching the copy loop in loadTopicPage.
         */
        class TopicRange {
            int start;
            int end;

            public TopicRange(int start, int end) {
                this.start = start;
                this.end = end;
            }
        }
    }
}
