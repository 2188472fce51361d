package com.bridara.RFID;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.bridara.R;

/** The readers' beep: sound 1 is R.raw.beep, loaded once into a SoundPool. */
public class UtilSound {
    private static SoundPool soundPool;
    private static final SparseIntArray soundIds = new SparseIntArray();

    public static void initSoundPool(Context context) {
        // Only the first call loads; later calls keep the pool of the first context.
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // SoundPool loads asynchronously, so a play before loading ends may be silent.
        soundIds.put(1, soundPool.load(context.getApplicationContext(), R.raw.beep, 1));
    }

    /** Plays sound {@code id}; {@code loop} is SoundPool's repeat count (0 plays it once). */
    public static void play(int id, int loop) {
        // Nothing plays before initSoundPool or for an id that was never loaded.
        if (soundPool == null || soundIds.indexOfKey(id) < 0) {
            return;
        }
        soundPool.play(soundIds.get(id), 1f, 1f, 1, loop, 1f);
    }
}
