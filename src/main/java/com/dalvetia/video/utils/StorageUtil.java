package com.dalvetia.video.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's private data folder on external storage (set once by VideoModule.init), where the
 * trimmed and compressed videos are written.
 */
public class StorageUtil {
    private static String sAppDataPath = "";

    public static void setAppDataPath(String path) {
        sAppDataPath = path;
    }

    public static String getAppDataPath() {
        // The stored path is relative to external storage, e.g. "app" gives <external
        // storage>/app.
        return new File(Environment.getExternalStorageDirectory(), sAppDataPath).getAbsolutePath();
    }

    /** The video cache folder under the data folder, made when missing. */
    public static File getCacheDir() {
        File dir = new File(getAppDataPath(), "video");
        // mkdirs also returns false when the folder already exists, so false is not a sign of
        // failure.
        dir.mkdirs();
        return dir;
    }
}
