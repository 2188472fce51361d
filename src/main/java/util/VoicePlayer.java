/*
 * A single shared instance keeps the current MediaPlayer, its URI and its listener, and these
 * three fields are always set and cleared together. play stops whatever is current, so its
 * listener hears false. For a new URI, play then prepares a fresh player asynchronously and starts
 * it once it is prepared, which reports true. Completion or error stops the player only while it
 * is still the current one.
 */
package util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Plays one voice clip at a time. Playing the clip that is playing stops it; playing another
 * stops the current one first. Listeners hear when their clip starts and stops.
 */
public class VoicePlayer {
    private static VoicePlayer instance;
    private MediaPlayer player;
    private String playingUri;
    private OnPlayStateListener playingListener;

    public interface OnPlayStateListener {
        void onPlayStateChanged(String uri, Boolean isPlaying);
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void play(Context context, final String uri, final OnPlayStateListener listener) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Compared before stop(), because stop() clears playingUri. Playing the current clip again
        // therefore acts as a toggle off.
        boolean same = uri.equals(playingUri);
        stop();
        if (same) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // The fields are set before prepareAsync, so a stop() during preparation still releases
        // this player and tells its listener.
        player = mediaPlayer;
        playingUri = uri;
        playingListener = listener;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(context, Uri.parse(uri));
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (listener != null) {
                    // true is reported only once playback has actually started, not when play is
                    // called.
                    listener.onPlayStateChanged(uri, true);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                // A player that is no longer current, because another clip took over, must not
                // stop the new clip.
                if (player == mp) {
                    stop();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (player == mp) {
                    stop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A setup failure, such as a bad data source, stops the player, so the listener hears
            // false even though it never heard true.
            stop();
        }
    }

    /** Stops the clip that is playing and tells its listener. */
    public void stop() {
        // The fields are copied and cleared first, so a listener that calls play or stop from
        // inside its callback sees no current clip and cannot touch this player again.
        MediaPlayer mediaPlayer = player;
        String uri = playingUri;
        OnPlayStateListener listener = playingListener;
        player = null;
        playingUri = null;
        playingListener = null;
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException while the player is still preparing. It is
                // ignored so that release always runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            if (listener != null) {
                listener.onPlayStateChanged(uri, false);
            }
        }
    }
}
