package com.sytenix.oskit.listener;

import android.graphics.drawable.Drawable;

/**
 * Result of one image load.
 */
public interface TImageLoaderListener {
    void onResourceReady(Drawable drawable);

    /**
     * Reports a failed load; no drawable comes with it.
     */
    void onLoadFailed();
}
