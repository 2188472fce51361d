package com.sytenix.oskit.listener;

/**
 * A view that animates while it is shown (the sending indicator).
 */
public interface AnimListener {
    void startAnimation();

    /**
     * Ends the animation begun by startAnimation, so the two are called as a pair.
     */
    void stopAnimation();
}
