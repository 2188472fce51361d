/*
 * Binds a chat message whose content is a JSON product card into a list row. The content string is
 * parsed into card fields that fill the image, subtitle, price, optional description and
 * send-button label. Three click handlers, on the whole row, the send button and the close icon,
 * forward taps to the inherited listener. Each optional view's visibility is set in both branches,
 * so a reused row drops state from the previous card. A malformed JSON body is only logged, and
 * the row keeps whatever an earlier bind put there.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.CardInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import util.ImageLoader;

public class CardMessageHolder extends BaseMessageHolder {

    private ImageView imageView;
    private TextView subTitleView;
    private TextView priceView;
    private TextView sendView;
    private final TextView descriptionView;
    private ImageView closeView;

    public CardMessageHolder(View itemView, SessionClickListener clickListener) {
        super(itemView, clickListener);

        imageView = itemView.findViewById(R.id.img);
        subTitleView = itemView.findViewById(R.id.subTitle);
        sendView = itemView.findViewById(R.id.tvSend);
        priceView = itemView.findViewById(R.id.price);
        descriptionView = itemView.findViewById(R.id.tv_hold_card_description);
        closeView = itemView.findViewById(R.id.iv_send_card_close);
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        try {
            OnlineServiceMessage cardMessage = message.getOnlineContent();
            // new JSONObject throws JSONException when the content is not valid JSON; the catch at
            // the end skips all of the remaining binding.
            CardInfo cardInfo = CardInfo.fromJson(new JSONObject(cardMessage.getContent()));
            // TextUtils.isEmpty treats null and "" alike, so a card without an image URL hides the
            // image instead of loading it.
            if (!TextUtils.isEmpty(cardInfo.getImg())) {
                imageView.setVisibility(View.VISIBLE);
                // The same drawable serves as the placeholder while loading and as the error
                // image.
                ImageLoader.load(imageView, cardInfo.getImg(), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Subtitle and price are always shown, even when empty; only the image and the
            // description collapse.
            subTitleView.setText(cardInfo.getSubTitle());
            priceView.setText(cardInfo.getPrice());
            if(TStringUtils.isNotEmpty(cardInfo.getDescription())){
                descriptionView.setText(cardInfo.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            }else{
                descriptionView.setVisibility(View.GONE);
            }
            // Listeners are recreated on every bind so they capture the message currently bound,
            // not one from an earlier reuse of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(itemView, message);
                    }
                }
            });

            // When the card carries no button text, the label falls back to the localized default
            // string resource.
            sendView.setText(
                TextUtils.isEmpty(cardInfo.getButtonText()) ?
                    itemView.getResources().getText(R.string.ti_send_product) :
                    cardInfo.getButtonText()
            );

            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardMessageClickSendOut(message);
                    }
                }
            });

            // Close asks the listener to take the pending card's row off the list; the stored
            // message is left unchanged.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.hideHoldSendCardInfoView();
                    }
                }
            });

        } catch (JSONException e) {
            // Only the stack trace is printed; no listener is told about the parse failure.
            e.printStackTrace();
        }

    }

}
