package com.dalvetia.video.utils;

import android.os.Environment;

import iknow.android.utils.BaseUtils;

import java.io.File;

/**
 * The app's data folder on external storage (set once by VideoModule.init), and the app's private
 * cache folder, where the trimmed and compressed videos are written.
 */
public class StorageUtil {
    private static String sAppDataPath = "";

    public static void setAppDataPath(String path) {
        sAppDataPath = path;
    }

    public static String getAppDataPath() {
        return new File(Environment.getExternalStorageDirectory(), sAppDataPath).getAbsolutePath();
    }

    /** The video folder in the app's private cache, made when missing. */
    public static File getCacheDir() {
        File dir = new File(BaseUtils.getContext().getCacheDir(), "video");
        dir.mkdirs();
        return dir;
    }
}
