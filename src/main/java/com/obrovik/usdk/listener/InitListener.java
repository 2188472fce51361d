package com.obrovik.usdk.listener;

/** Told whether powering and connecting the module succeeded. */
public interface InitListener {
    /**
     * false covers a failure of either step, powering or connecting.
     */
    void onStatus(boolean status);
}
