/*
 * Binds an HTML video node by loading its src into the cover image and sending taps on the cover
 * to the session listener's videoPlay with that same src. The progress bar gets its range in the
 * constructor.
 */
package viewholder;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlVideo;

import util.ImageLoader;

public class HtmlVideoViewHolder extends HtmlViewHolder {
    private ProgressBar progressBar;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private ImageView coverImage;
    private SurfaceView videoSurface;

    public HtmlVideoViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        progressBar = itemView.findViewById(R.id.pbProgress);
        playButton = itemView.findViewById(R.id.ivPlay);
        fullScreenButton = itemView.findViewById(R.id.ivFullScreen);
        coverImage = itemView.findViewById(R.id.ivCover);
        videoSurface = itemView.findViewById(R.id.svVideoPlay);
        // With a maximum of 100, progress values set on this bar read as percentages.
        progressBar.setMax(100);
    }

    @Override
    public void bind(Html html) {
        super.bind(html);
        // Nodes that are not HtmlVideo get only the base binding.
        if (html instanceof HtmlVideo) {
            HtmlVideo video = (HtmlVideo) html;
            // The same drawable is passed for both the loading and the failure placeholder.
            ImageLoader.load(coverImage, video.getSrc(), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
            // The listener is replaced on each bind, so a recycled holder always plays the video
            // of the item it is bound to now.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.videoPlay(video.getSrc());
                }
            });
        }
    }
}
