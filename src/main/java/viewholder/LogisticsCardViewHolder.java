/*
 * bind colours the card by sender type and parses the message content as JSON. "subTitle" becomes
 * the title. "extraInfo", either a JSON array or a string holding one, becomes one "name：value"
 * line per object, which is given to the CardTextAdapter. A tap on the card calls
 * onCardMessageClick on the holder's listener.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapter.CardTextAdapter;
import bravovio.BaseMessageHolder;
import util.BubbleStyle;

/**
 * Logistics card row: the card's title and its extra info lines ("name：value"); a tap on the
 * card goes to onCardMessageClick.
 */
public class LogisticsCardViewHolder extends BaseMessageHolder {
    private final View cardLayout;
    private final TextView titleText;
    private final CardTextAdapter adapter;

    public LogisticsCardViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        cardLayout = itemView.findViewById(R.id.layout);
        titleText = itemView.findViewById(R.id.tvTitle);
        RecyclerView infoList = itemView.findViewById(R.id.recyclerView);
        // The adapter is created once per holder and reused. Each bind replaces its lines through
        // setItems.
        adapter = new CardTextAdapter(listener);
        infoList.setAdapter(adapter);
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        BubbleStyle.apply(itemView.getContext(), message.getOnlineContent().getSenderType(), cardLayout);
        // A fresh list on every bind, so a recycled row never keeps the lines of an earlier
        // message. On a parse failure it stays empty and the adapter is cleared.
        List<String> lines = new ArrayList<>();
        try {
            JSONObject card = new JSONObject(message.getOnlineContent().getContent());
            titleText.setText(card.optString("subTitle"));
            JSONArray extra = card.optJSONArray("extraInfo");
            // extraInfo may come as a string that holds an array. It is parsed only when it starts
            // with "[", and a malformed string throws into the catch below.
            if (extra == null && card.optString("extraInfo").startsWith("[")) {
                extra = new JSONArray(card.optString("extraInfo"));
            }
            // The null check in the loop condition covers a missing or non-array extraInfo.
            for (int i = 0; extra != null && i < extra.length(); i++) {
                JSONObject line = extra.optJSONObject(i);
                if (line != null) {
                    // Entries that are not objects are skipped. Example:
                    // {"name":"Carrier","value":"X"} gives "Carrier：X", and a missing field
                    // becomes "".
                    lines.add(line.optString("name") + "：" + line.optString("value"));
                }
            }
        } catch (JSONException e) {
            titleText.setText("");
        }
        adapter.setItems(lines);
        // Set again on every bind, so the tap reports the message this row now shows.
        cardLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCardMessageClick(itemView, message);
            }
        });
    }
}
