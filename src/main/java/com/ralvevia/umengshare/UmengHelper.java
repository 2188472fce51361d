package com.ralvevia.umengshare;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/** Umeng set-up for the share and statistics packages. */
public class UmengHelper {

    /** Pre-initialises Umeng with the app key and channel (before the user has agreed to the terms). */
    public static void preInit(Context context, String appKey, String channel) {
        // Only the pre-initialisation happens here; nothing in this class completes the Umeng
        // set-up.
        UMConfigure.preInit(context, appKey, channel);
    }
}
