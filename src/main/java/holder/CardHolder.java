/*
 * Renders an order or product card. The message's JSON content is parsed into CardInfo, which
 * fills the text fields and bubble style. The extraInfo JSON array becomes "name：value" lines in a
 * nested list, except the 订单号 entry, which goes to its own text view. More than three lines
 * collapse to three behind a 展开/收起 toggle. The expanded flag is kept as a Boolean tag on itemView
 * so a later bind of the same view restores it. Each toggle click is reported to
 * OnMessageActionListener. updateVisibility runs last because it reads text the earlier steps set.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;
import adapter.CardTextAdapter;
import adapter.CardTvAdapter;
import util.ImageLoader;
import util.BubbleStyle;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.CardInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品卡片消息
 */
public class CardHolder extends BaseMessageHolder {
    private ImageView cardImage;
    private TextView cardTimeText;
    private TextView subTitleText;
    private TextView descriptionText;
    private TextView priceText;
    private TextView statusText;
    private TextView moreText;
    private TextView orderNumberText;
    private ImageView expandIcon;
    private RecyclerView extraList;
    /**
     * Recreated on every bind, and its type depends on the sender type.
     */
    private BaseListAdapter<String, ?> adapter;
    private View topLine;
    private View bottomLine;
    private View cardLayout;
    /**
     * Called after each click on the expand/collapse label.
     */
    private OnMessageActionListener messageListener;

    public CardHolder(View itemView, SessionClickListener listener,
                      OnMessageActionListener messageListener) {
        super(itemView, listener);
        cardImage = itemView.findViewById(R.id.img);
        expandIcon = itemView.findViewById(R.id.open);
        orderNumberText = itemView.findViewById(R.id.order_number);
        cardTimeText = itemView.findViewById(R.id.time);
        subTitleText = itemView.findViewById(R.id.subTitle);
        descriptionText = itemView.findViewById(R.id.description);
        priceText = itemView.findViewById(R.id.price);
        statusText = itemView.findViewById(R.id.status);
        moreText = itemView.findViewById(R.id.more);
        extraList = itemView.findViewById(R.id.recyclerView);
        cardLayout = itemView.findViewById(R.id.layout);
        topLine = itemView.findViewById(R.id.view_line_card_top);
        bottomLine = itemView.findViewById(R.id.view_line_card_bottom);
        this.messageListener = messageListener;
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        // 获取折叠状态
        boolean isExpanded = false;
        // A missing tag leaves the card collapsed. A tag that is not a Boolean throws inside the
        // try, which also leaves it collapsed.
        try {
            Object tag = itemView.getTag();
            if (tag != null) {
                isExpanded = (Boolean) tag;
            }
        } catch (Exception ign) {
        }

        try {
            final OnlineServiceMessage onlineMessage = message.getOnlineContent();
            BubbleStyle.apply(itemView.getContext(), onlineMessage.getSenderType(), cardLayout);

            // Sender type 2 selects CardTvAdapter, and every other type selects CardTextAdapter.
            if (onlineMessage.getSenderType() == 2) {
                adapter = new CardTvAdapter(listener);
            } else {
                adapter = new CardTextAdapter(listener);
            }
            extraList.setAdapter(adapter);

            // A JSONException here, or while parsing extraInfo, skips everything after it,
            // including the click listeners and updateVisibility.
            final CardInfo cardInfo = CardInfo.fromJson(new JSONObject(onlineMessage.getContent()));

            if (!TextUtils.isEmpty(cardInfo.getImg())) {
                cardImage.setVisibility(View.VISIBLE);
                ImageLoader.load(cardImage, cardInfo.getImg(), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            } else {
                cardImage.setVisibility(View.GONE);
            }
            cardTimeText.setText(cardInfo.getTime());
            subTitleText.setText(cardInfo.getSubTitle());
            descriptionText.setText(cardInfo.getDescription());
            priceText.setText(cardInfo.getPrice());
            statusText.setText("到货状态：" + cardInfo.getStatus());
            final List<String> items = new ArrayList<>();

            // 额外的信息
            if (TStringUtils.isNotEmpty(cardInfo.getExtraInfo())) {
                // Cleared first so a previous binding's order number does not linger when the
                // array has no 订单号 entry.
                orderNumberText.setText("");
                JSONArray array = new JSONArray(cardInfo.getExtraInfo());
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        // The order-number entry is shown apart and kept out of the list. If
                        // several appear, the last one wins, because each overwrites the text.
                        if ("订单号".equals(object.getString("name"))) {
                            orderNumberText.setText("订单号：" + object.optString("value"));
                            continue;
                        }
                        // optString returns an empty string for a missing key, so an entry without
                        // "value" still adds a line such as "颜色：".
                        String item = object.optString("name") + "：" + object.optString("value");
                        items.add(item);
                    }
                    // When every entry was an order number, moreText and the icon are cleared and
                    // the list stays empty.
                    if (items.size() != 0) {
                        // 处理高度，默认为只显示3条数据
                        if (items.size() > 3) {
                            // With 5 lines, collapsed shows the first 3 and "展开", and expanded
                            // shows all 5 and "收起". The arrow icon follows the same flag.
                            if (isExpanded) {
                                adapter.setItems(items);
                                moreText.setText("收起");
                            } else {
                                // 折叠
                                // 默认取前3个
                                adapter.setItems(takeFirstThree(items));
                                moreText.setText("展开");
                            }
                            expandIcon.setImageResource(isExpanded ? R.mipmap.darkup : R.mipmap.darkdown);
                            expandIcon.setVisibility(View.VISIBLE);
                        } else {
                            // Three lines or fewer need no toggle. The empty moreText is later
                            // hidden by updateVisibility.
                            moreText.setText("");
                            adapter.setItems(items);
                            expandIcon.setVisibility(View.GONE);
                        }
                    } else {
                        moreText.setText("");
                        expandIcon.setVisibility(View.GONE);
                    }
                } else {
                    // An empty array clears both the toggle and the order number, and the adapter
                    // gets no items.
                    moreText.setText("");
                    orderNumberText.setText("");
                    expandIcon.setVisibility(View.GONE);
                }
            } else {
                moreText.setText("");
                orderNumberText.setText("");
                expandIcon.setVisibility(View.GONE);
            }

            // Decides by the label's current text rather than the tag. It captures this bind's
            // full items list, and writes the new state to the tag so the next bind restores it.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("展开".equals(moreText.getText())) {
                        adapter.setItems(items);
                        //设置折叠状态
                        itemView.setTag(true);
                        moreText.setText("收起");
                        expandIcon.setImageResource(R.mipmap.darkup);
                    } else if ("收起".equals(moreText.getText())) {
                        //设置折叠状态
                        itemView.setTag(false);
                        adapter.setItems(takeFirstThree(items));
                        moreText.setText("展开");
                        expandIcon.setImageResource(R.mipmap.darkdown);
                    }
                    // Fires on every click of the label, after the list has been switched.
                    if (messageListener != null) {
                        messageListener.onMessageAction(message);
                    }
                }
            });

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardMessageClick(itemView, message);
                    }
                }
            });

            updateVisibility(cardInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateVisibility(CardInfo cardInfo) {
        // Depends on setText calls made earlier in bind, so this method must run after them.
        orderNumberText.setVisibility(orderNumberText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        cardTimeText.setVisibility(TStringUtils.isEmpty(cardInfo.getTime()) ? View.GONE : View.VISIBLE);
        descriptionText.setVisibility(TStringUtils.isEmpty(cardInfo.getDescription()) ? View.GONE : View.VISIBLE);
        priceText.setVisibility(TStringUtils.isEmpty(cardInfo.getPrice()) ? View.GONE : View.VISIBLE);
        // Checks the raw status rather than statusText, because statusText always carries the
        // "到货状态：" prefix.
        statusText.setVisibility(TStringUtils.isEmpty(cardInfo.getStatus()) ? View.GONE : View.VISIBLE);
        moreText.setVisibility(moreText.getText().length() == 0 ? View.GONE : View.VISIBLE);
        // Keys on the raw extraInfo string, not on the parsed lines. The list stays visible even
        // when every entry was an order number.
        extraList.setVisibility(TStringUtils.isEmpty(cardInfo.getExtraInfo()) ? View.GONE : View.VISIBLE);

        // Each divider is hidden only when both views next to it are hidden.
        topLine.setVisibility(
                orderNumberText.getVisibility() == View.GONE
                        && cardTimeText.getVisibility() == View.GONE ? View.GONE : View.VISIBLE
        );
        bottomLine.setVisibility(
                statusText.getVisibility() == View.GONE
                        && moreText.getVisibility() == View.GONE ? View.GONE : View.VISIBLE
        );
    }

    /**
     * 取前三个
     */
    private List<String> takeFirstThree(List<String> items) {
        // Requires at least three items, or get throws IndexOutOfBoundsException. Both callers run
        // only when there are more than three, since "收起" is set only in that case.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    public interface OnMessageActionListener {
        void onMessageAction(OnlineMessage message);
    }
}
