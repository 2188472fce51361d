package com.sytenix.oskit;

import com.sytenix.oskit.listener.TImageLoader;
import com.sytenix.oskit.manager.TOSClientKitConfig;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.UserInfo;

/**
 * The chat UI kit's entry: its config, its image loader (Glide unless the host sets another) and
 * the current visitor.
 */
public class TOSClientKit {
    /**
     * Null until it is set; SessionFragment creates one when it loads the setting.
     */
    private static TOSClientKitConfig config;
    /**
     * Glide by default; setImageLoader replaces it for every later load.
     */
    private static TImageLoader imageLoader = new util.ImageLoader.GlideImageLoader();

    public static void setTOSClientKitConfig(TOSClientKitConfig kitConfig) {
        config = kitConfig;
    }

    public static TOSClientKitConfig getTOSClientKitConfig() {
        return config;
    }

    public static void setImageLoader(TImageLoader loader) {
        imageLoader = loader;
    }

    public static TImageLoader getImageLoader() {
        return imageLoader;
    }

    public static UserInfo getCurrentUserInfo() {
        // Asked from the client each time, so it always follows the visitor currently connected.
        return OnlineServiceClient.getCurrentUserInfo();
    }
}
