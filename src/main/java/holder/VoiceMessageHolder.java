/*
 * Binds a voice message row. It applies the sender's bubble style, plays the audio through the
 * shared VoicePlayer on tap, and asks VoiceDurationLoader for the clip length to size the bubble.
 * It also animates the speaker icon while the clip plays. The caller passes the set of playing
 * URIs on each bind, and it is shared by reference: onPlayStateChanged adds and removes URIs, and
 * refreshPlayState reads it so a reused row shows the right animation. The uri field is set during
 * bind, before the tap, duration and play-state callbacks compare against it.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.threepart.tools.TUIUtils;

import java.util.Set;

import util.BubbleStyle;
import util.VoiceDurationLoader;
import util.VoicePlayer;

public class VoiceMessageHolder extends BaseMessageHolder implements VoicePlayer.OnPlayStateListener {

    /**
     * The URI of the currently bound clip. Callbacks compare against it to drop results that
     * belong to an earlier bind.
     */
    private String uri;
    private TextView durationView;
    private View audioView;
    private ImageView audioIcon;
    /**
     * The caller's set, stored by reference. It is null until the first bind, so refreshPlayState
     * and onPlayStateChanged need bind to have run first.
     */
    private Set<String> playingUris;

    public VoiceMessageHolder(View itemView, SessionClickListener clickListener) {
        super(itemView, clickListener);
        durationView = itemView.findViewById(R.id.tvDuration);
        audioView = itemView.findViewById(R.id.viewAudio);
        audioIcon = itemView.findViewById(R.id.ivAudio);
    }

    /**
     * A playing URI starts the icon animation. Otherwise the animation stops and resets to frame
     * 0, so the icon rests on its first frame.
     */
    private void refreshPlayState() {
        if (playingUris.contains(uri)) {
            if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon.getBackground();
                animationDrawable.start();
            }
        } else {
            if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon.getBackground();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    @Override
    public void bind(final OnlineMessage message, final int position, Set<String> playingUris) {
        super.bindWithPosition(message, position);
        this.playingUris = playingUris;
        // The cast assumes the content is a VoiceMessage; any other content type throws
        // ClassCastException.
        VoiceMessage voiceMessage = (VoiceMessage) message.getOnlineContent();

        int senderType = voiceMessage.getSenderType();
        BubbleStyle.apply(itemView.getContext(), senderType, audioView);

        uri = voiceMessage.getUri();
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只允许当前发送状态
                if (message.getStatus() == 1) {
                    // This holder is registered as the play-state listener, so VoicePlayer reports
                    // back through onPlayStateChanged.
                    VoicePlayer.getInstance().play(audioView.getContext(), uri, VoiceMessageHolder.this);
                }
            }
        });

        // The position and URI travel with the request so the callback can check both before
        // touching the views.
        VoiceDurationLoader.getInstance().loadDuration(uri, position, voiceMessage.getFileKey(), new VoiceDurationLoader.DurationCallback() {
            @Override
            public void onDurationLoaded(String uri, long duration, int requestPosition) {
                // 注意要根据 position 防止错位
                if (getBindingAdapterPosition() == requestPosition && !TextUtils.isEmpty(uri) && uri.equals(VoiceMessageHolder.this.uri)) {
                    // Integer division by 1000 truncates, so 1999 becomes 1. Results of 0 or less
                    // are raised to 1.
                    duration = duration / 1000;
                    if (duration <= 0) {
                        duration = 1;
                    }

                    // 根据语音时长设置语音view宽度
                    int screenWidth = TUIUtils.getDisplayWidth(itemView.getContext());
                    // Example on a 1080-pixel-wide screen: shortest is 180 unless the min-width
                    // dimension is larger, and longest is 540. The later check keeps longest from
                    // ever falling below shortest.
                    int shortestWidth = screenWidth / 6;
                    int minWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_voice_min_width);
                    if (shortestWidth < minWidth) {
                        shortestWidth = minWidth;
                    }
                    int longestWidth = screenWidth / 2;
                    if (longestWidth < shortestWidth) {
                        longestWidth = shortestWidth;
                    }
                    int width = longestWidth;
                    if (duration <= 60) {
                        // Width grows linearly between the two limits. Thirty seconds gives 30/60
                        // × (540 − 180) + 180 = 360; anything over 60 stays at longest.
                        width = (int) (duration * 1.0f / 60 * (longestWidth - shortestWidth)) + shortestWidth;
                    }
                    durationView.setText(itemView.getContext().getString(R.string.ti_voice_time, duration));
                    ViewGroup.LayoutParams lp = audioView.getLayoutParams();
                    lp.width = width;
                    audioView.setLayoutParams(lp);
                }

            }
        });

        // This runs last, after uri and playingUris are set, because it reads both.
        refreshPlayState();
    }

    @Override
    public void onPlayStateChanged(String uri, Boolean isPlaying) {
        // A stopped URI is removed even when it belongs to another row. A playing URI is added
        // only for this row's clip, and only when the icon has an AnimationDrawable.
        if (!isPlaying) {
            playingUris.remove(uri);
        }
        // Events for other clips change only the shared set, not this row's icon.
        if (!TextUtils.isEmpty(uri) && uri.equals(VoiceMessageHolder.this.uri)) {
            if (isPlaying) {
                if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon.getBackground();
                    animationDrawable.start();
                    playingUris.add(uri);
                }
            } else {
                if (audioIcon != null && audioIcon.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) audioIcon.getBackground();
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        }
    }
}
