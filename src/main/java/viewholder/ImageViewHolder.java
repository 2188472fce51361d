/*
 * Renders an image chat message. The bubble style is chosen from the sender type, the thumbnail is
 * loaded into the picture view, and a tap on the picture passes the whole message to the adapter's
 * image click callback. A SytenixImageView is also told whether the thumbnail comes from the
 * service's own base URL.
 */
package viewholder;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.widget.SytenixImageView;
import com.sytenix.oslib.Api;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

import adapter.SessionMessageAdapter;
import util.BubbleStyle;
import util.ImageLoader;

public class ImageViewHolder extends BaseMessageHolder {
    private FrameLayout layout;
    private ImageView picView;
    private SessionMessageAdapter.ImageClickCallback itemClickCallback;

    public ImageViewHolder(View itemView, SessionClickListener listener, SessionMessageAdapter.ImageClickCallback itemClickCallback) {
        super(itemView, listener);
        layout = itemView.findViewById(R.id.layout);
        picView = itemView.findViewById(R.id.ivBivPic);
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        // The bubble is styled before the content type is checked, so it is applied even when the
        // content is not an ImageMessage.
        BubbleStyle.apply(itemView.getContext(), onlineMessage.getSenderType().intValue(), picView);
        if (onlineMessage instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) onlineMessage;
            String url = imageMessage.getThumbnail();
            // The flag is set only for a non-empty url. One beginning with Api.BASE_URL gives
            // true, and a thumbnail on any other host gives false.
            if (picView instanceof SytenixImageView && !TextUtils.isEmpty(url)) {
                ((SytenixImageView) picView).setNetImage(url.startsWith(Api.BASE_URL));
            }

            // The load runs even when the url is empty, leaving the placeholder drawable, which is
            // the same one for loading and for error.
            ImageLoader.load(picView, url, R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the full OnlineMessage rather than just the url, so the
                    // receiver can read any of its content.
                    itemClickCallback.onImageClick(message);
                }
            });
        }
    }
}
