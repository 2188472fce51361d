/*
 * Binds a knowledge-base rich-text message into two nested lists: rich content items through an
 * HtmlAdapter and an optional set of clickable entries through a KnowledgeClickAdapter. Both
 * adapters are created once in the constructor and reused, while each bind replaces their data and
 * re-registers the click callbacks for the message now shown. Content that is not a
 * ChatKnowledgeCommonMessage gets only the base binding and the bubble style.
 */
package viewholder;

import bravovio.BaseMessageHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatKnowledgeCommonMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import adapter.KnowledgeClickAdapter;
import adapter.HtmlAdapter;
import util.BubbleStyle;

/**
 * Description : 知识库通用富文本消息
 */
public class KnowledgeCardViewHolder extends BaseMessageHolder {

    private RecyclerView richContentList;
    private final KnowledgeClickAdapter clickAdapter;
    private RecyclerView clickList;
    private HtmlAdapter richContentAdapter;

    public KnowledgeCardViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        richContentList = itemView.findViewById(R.id.recyclerView);
        richContentAdapter = new HtmlAdapter(listener);
        richContentList.setAdapter(richContentAdapter);

        clickList = itemView.findViewById(R.id.recyclerViewClick);
        clickAdapter = new KnowledgeClickAdapter(listener);
        clickList.setAdapter(clickAdapter);
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        // The bubble style is applied before the type check, so it depends only on the sender type
        // and is set for every message.
        BubbleStyle.apply(itemView.getContext(), onlineServiceMessage.getSenderType(), richContentList);
        if (onlineServiceMessage instanceof ChatKnowledgeCommonMessage) {
            final ChatKnowledgeCommonMessage chatKnowledge = (ChatKnowledgeCommonMessage) onlineServiceMessage;
            richContentAdapter.setData(chatKnowledge.getRichContent());
            // The callbacks are registered again on each bind and capture the message passed to
            // this call. A reused holder therefore reports the message it currently shows, not one
            // it showed before.
            richContentAdapter.setLongClickListener(new HtmlAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick() {
                    listener.onLongClick(itemView, message);
                }
            });
            richContentAdapter.setClickListener(new HtmlAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    listener.onClick(itemView, message);
                }
            });
            if (chatKnowledge.getClickList() != null) {
                // The JSON array is copied by index. optJSONObject gives null for an entry that is
                // not an object, so the list keeps the array's length and may hold nulls: an array
                // of 3 entries always yields 3 items.
                List<JSONObject> clickItems = new ArrayList<>();
                for(int i = 0;i < chatKnowledge.getClickList().length();i++){
                    clickItems.add(chatKnowledge.getClickList().optJSONObject(i));
                }
                clickAdapter.setData(clickItems);
                clickList.setVisibility(View.VISIBLE);
            } else {
                // The list is hidden when there is no click array, so entries still held by the
                // reused adapter from an earlier message stay out of view.
                clickList.setVisibility(View.GONE);
            }
        }
    }
}
