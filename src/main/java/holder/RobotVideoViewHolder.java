/*
 * Shows a robot video reply as a cover image that plays the video when tapped. The cover comes
 * from a cached file named after the URI's hash when that file exists. Otherwise it is requested
 * from VideoCoverLoader, whose callback draws the cover only when the reported URL still matches
 * the row's bound URI. A tap passes the item's URI to the session listener's videoPlay.
 */
package holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

import java.io.File;

import util.ImageLoader;
import util.VideoCoverLoader;

public class RobotVideoViewHolder extends viewholder.RobotGroupViewHolder {
    private ImageView picImage;
    /**
     * This field is overwritten on every bind before any load starts, so it always names the
     * latest URI.
     */
    private String boundUri;

    public RobotVideoViewHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
        super(itemView, message, listener);
        picImage = itemView.findViewById(R.id.ivBivPic);
    }

    @Override
    public void bind(final RobotGroupContentItem item) {
        super.bind(item);
        final String uri = item.getUri(message.getOnlineContent());
        boundUri = uri;
        // The file name depends only on the URI's hashCode, so rebinding the same URI finds the
        // same file. For example, hash 12345 gives a name ending in "cover12345.jpg".
        String imgPath = itemView.getContext().getCacheDir().getPath() + "cover" + uri.hashCode() + ".jpg";
        File file = new File(imgPath);
        // When the cached cover exists, it is drawn straight away, with the default image used as
        // both placeholder and error image.
        if (file.exists()) {
            ImageLoader.loadImage(picImage, file, R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
        } else {
            VideoCoverLoader.getLoader(itemView.getContext()).load(uri, new VideoCoverLoader.OnImageLoadListener() {
                @Override
                public void onImageLoaded(String url, String path) {
                    // Draws the cover only when the loader reports the URI this row is currently
                    // bound to.
                    if (!TextUtils.isEmpty(url) && url.equals(boundUri)) {
                        ImageLoader.loadImage(picImage, path, R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
                    }
                }
            });
        }
        // The URI is read again from the item and message when the tap happens, not taken from the
        // local variable.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.videoPlay(item.getUri(message.getOnlineContent()));
                }
            }
        });
    }
}
