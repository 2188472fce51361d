/*
 * Binds one voice entry of a robot group message and keeps its bubble in step with loading and
 * playback. Binding stores the entry's audio URI and then asks the VoiceDurationLoader singleton
 * for its duration. The result arrives in a callback that sets the duration label and widens the
 * bubble in proportion to the length. A click hands the URI to the VoicePlayer singleton, with
 * this holder as listener, and play-state changes come back through onPlayStateChanged to start or
 * reset the icon animation. Both callbacks compare their uri with the audioUri field, so results
 * for an item the recycled view no longer shows are ignored.
 */
package holder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.VoicePlayer;
import util.VoiceDurationLoader;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.threepart.tools.TUIUtils;

public class AudioHolder extends viewholder.RobotGroupViewHolder implements VoicePlayer.OnPlayStateListener {
    private TextView durationText;
    private ImageView audioIcon;
    private LinearLayout audioLayout;
    /**
     * URI of the entry currently bound. Both asynchronous callbacks check their uri against it
     * before touching any view.
     */
    private String audioUri = "";

    public AudioHolder(View view, OnlineMessage message, SessionClickListener listener) {
        super(view, message, listener);
        durationText = itemView.findViewById(R.id.tvDuration);
        audioIcon = itemView.findViewById(R.id.ivAudio);
        audioLayout = itemView.findViewById(R.id.viewAudio);
    }

    @Override
    public void bindWithPosition(RobotGroupContentItem message, int position) {
        super.bindWithPosition(message, position);

        // Set before the duration request so that the callback's equality check matches this
        // binding. A later rebind overwrites it, which turns the older callback into a no-op.
        audioUri = message.getUri(this.message.getOnlineContent());
        VoiceDurationLoader.getInstance()
                .loadDuration(audioUri, position, message.getText(),
                        new VoiceDurationLoader.DurationCallback() {
                            @Override
                            public void onDurationLoaded(String uri, long second, int index) {
                                if (!TextUtils.isEmpty(uri)) {
                                    // Drops durations for a URI this holder no longer shows, for
                                    // example after a fast scroll reuses the view.
                                    if (uri.equals(audioUri)) {
                                        // 小于0 按1秒处理
                                        second = second / 1000;
                                        if (second <= 0) {
                                            second = 1;
                                        }

                                        // The width is linear in seconds between one sixth and one
                                        // quarter of the screen. On a 1080 px screen, left is 180
                                        // and right is 270: 1 s gives 181, 30 s gives 0.5 * 90 +
                                        // 180 = 225, and anything over 60 s stays at 270.
                                        int screenWidth = TUIUtils.getDisplayWidth(itemView.getContext());
                                        int left = screenWidth / 6;
                                        int right = screenWidth / 4;
                                        int width = right;

                                        if (second <= 60) {
                                            width = (int) (second * 1.0f / 60 * (right - left)) + left;
                                        }


                                        // Seconds are passed to the format string as a long.
                                        durationText.setText(itemView.getContext().getString(R.string.ti_voice_time, second));
                                        ViewGroup.LayoutParams params = audioLayout.getLayoutParams();
                                        params.width = width;
                                        audioLayout.setLayoutParams(params);
                                    }
                                }
                            }
                        });

        // Re-registered on each bind so that a click plays the URI currently held in audioUri.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoicePlayer.getInstance()
                        .play(audioLayout.getContext(), audioUri, AudioHolder.this);
            }
        });
    }

    /**
     * Reacts only to its own URI. Start runs the frame animation, and stop also selects frame 0 so
     * the icon rests on its first frame. Nothing happens unless the icon's background is an
     * AnimationDrawable.
     */
    @Override
    public void onPlayStateChanged(String uri, Boolean isPlaying) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.equals(audioUri)) {
                if (isPlaying) {
                    if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                        AnimationDrawable drawable = (AnimationDrawable) audioIcon.getBackground();
                        drawable.start();
                    }
                } else {
                    if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                        AnimationDrawable drawable = (AnimationDrawable) audioIcon.getBackground();
                        drawable.stop();
                        drawable.selectDrawable(0);
                    }
                }
            }
        }
    }
}
