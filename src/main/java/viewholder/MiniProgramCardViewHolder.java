/*
 * Shows a mini-program card: a logo and a picture loaded through ImageLoader, the app name and
 * title as text, and a click on the card container that passes the card content to the session
 * listener. The views are looked up once in the constructor, and bind fills them only when the
 * message content is a ChatMiniProgramCardMessage.
 */
package viewholder;

import bravovio.BaseMessageHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

import util.ImageLoader;

/**
 * Description : 小程序卡片ViewHolder
 */
public class MiniProgramCardViewHolder extends BaseMessageHolder {

    private final View miniProgramCard;
    private ImageView miniLogo;
    private ImageView miniPicture;
    private TextView miniName;
    private TextView miniTitle;

    public MiniProgramCardViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        miniLogo = itemView.findViewById(R.id.ivMiniLogo);
        miniPicture = itemView.findViewById(R.id.ivMiniPicUrl);
        miniName = itemView.findViewById(R.id.tvMiniName);
        miniTitle = itemView.findViewById(R.id.tvMiniTitle);
        miniProgramCard = itemView.findViewById(R.id.llMiniProgramCard);
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        if (onlineServiceMessage instanceof ChatMiniProgramCardMessage) {
            final ChatMiniProgramCardMessage card = (ChatMiniProgramCardMessage) onlineServiceMessage;
            // The same default drawable is passed for both drawable arguments, for both the logo
            // and the picture.
            ImageLoader.loadImage(miniLogo, card.getAppLogo(), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            ImageLoader.loadImage(miniPicture, card.getPicUrl(), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            miniName.setText(card.getAppName());
            miniTitle.setText(card.getTitle());
            // A new click listener is set on each bind and captures this card, so a reused holder
            // reports the card it currently shows. The null check lets a holder built without a
            // listener ignore taps.
            miniProgramCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMiniProgramCardClick(card);
                    }
                }
            });
        }
    }
}
