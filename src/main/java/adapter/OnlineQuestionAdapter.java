package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sytenix.oslib.model.bean.OnlineQuestionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Question groups of a robot answer: each group (tab name) expands to its shown topics.
 */
public class OnlineQuestionAdapter extends BaseExpandableListAdapter {
    /** Topics shown per group before the "more" row. */
    public static final int MAX_SHOW_TOPICS = 5;
    private final Context context;
    /**
     * Never null: setItems swaps a null list for an empty one, so there are no groups before data
     * arrives.
     */
    private List<OnlineQuestionData> items = new ArrayList<>();

    public OnlineQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OnlineQuestionData> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * A group whose topic list is null shows no children instead of failing.
     */
    private List<String> topics(int groupPosition) {
        List<String> topics = items.get(groupPosition).getShowTopics();
        return topics == null ? new ArrayList<>() : topics;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return topics(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return topics(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they do not follow a group or topic across setItems.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A recycled row is reused only if it is a TextView. The cast of a new row relies on both
     * platform layouts used here having a TextView root.
     */
    private TextView textRow(View convertView, ViewGroup parent, int layout) {
        return convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = textRow(convertView, parent, android.R.layout.simple_expandable_list_item_1);
        view.setText(items.get(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = textRow(convertView, parent, android.R.layout.simple_list_item_1);
        view.setText(topics(groupPosition).get(childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
