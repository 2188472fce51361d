/*
 * Binds a video message row: after the base bind it styles the bubble by sender type, fills the
 * cover image and wires a click on it that asks the listener to play the video. The cover is
 * sought in order from a file in the cache directory, then a cover URL remembered per uri key in
 * VideoCoverCache, and finally the video uri itself, whose successful load is remembered as that
 * key's cover URL.
 */
package bravovio;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.listener.TImageLoaderListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.threepart.tools.TDensityUtil;

import java.io.File;

import util.BubbleStyle;
import util.ImageLoader;
import util.VideoCoverCache;

public class VideoMessageHolder extends BaseMessageHolder {

    /**
     * Cover image view, which is also the click target for playback.
     */
    ImageView videoCover;

    public VideoMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        videoCover = itemView.findViewById(R.id.ivBivPic);
    }

    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        BubbleStyle.apply(itemView.getContext(), onlineServiceMessage.getSenderType(), videoCover);
        if (onlineServiceMessage instanceof VideoMessage) {
            final VideoMessage videoMessage = (VideoMessage) onlineServiceMessage;
            final String uri = videoMessage.getUri();
            // The file name comes from the uri's hashCode, so a hash of 12345 gives cover12345.jpg
            // appended to the cache directory path.
            String path = itemView.getContext().getCacheDir().getPath() + "cover" + uri.hashCode() + ".jpg";
            File cover = new File(path);
            if (cover.exists()) {
                ImageLoader.loadImage(videoCover, cover, R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            } else {
                String coverUrl = VideoCoverCache.getInstance(itemView.getContext().getApplicationContext())
                        .getCoverUrl(itemView.getContext().getApplicationContext(), videoMessage.getUriKey());
                if (TextUtils.isEmpty(coverUrl)) {
                    // No remembered cover: load straight from the video uri at 250 dp width and,
                    // on success, remember the uri as this key's cover so later binds take the
                    // cached branch.
                    ImageLoader.loadImage(videoCover, uri, TDensityUtil.dip2px(itemView.getContext(), 250), Integer.MIN_VALUE, new TImageLoaderListener() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            VideoCoverCache.getInstance(itemView.getContext().getApplicationContext())
                                    .saveCoverUrl(itemView.getContext().getApplicationContext(), videoMessage.getUriKey(), uri);
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });
                } else {
                    // A remembered cover that fails to load falls back to the video uri, which is
                    // remembered again once it loads.
                    ImageLoader.loadImage(videoCover, coverUrl, TDensityUtil.dip2px(itemView.getContext(), 250), Integer.MIN_VALUE, new TImageLoaderListener() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                        }

                        @Override
                        public void onLoadFailed() {
                            ImageLoader.loadImage(videoCover, uri, TDensityUtil.dip2px(itemView.getContext(), 250), Integer.MIN_VALUE, new TImageLoaderListener() {
                                @Override
                                public void onResourceReady(Drawable drawable) {
                                    VideoCoverCache.getInstance(itemView.getContext().getApplicationContext())
                                            .saveCoverUrl(itemView.getContext().getApplicationContext(), videoMessage.getUriKey(), uri);
                                }

                                @Override
                                public void onLoadFailed() {
                                }
                            });
                        }
                    });
                }
            }

            // The content is re-read at click time, and only a VideoMessage triggers videoPlay
            // with its uri.
            videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getOnlineContent() instanceof VideoMessage) {
                        VideoMessage videoMessage = (VideoMessage) message.getOnlineContent();
                        listener.videoPlay(videoMessage.getUri());
                    }
                }
            });
        }
    }
}
