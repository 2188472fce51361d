// Stand-in for the image picker library's config (no registry serves it): holds the picker's image loader.
package com.lcw.library.imagepicker.manager;

import com.lcw.library.imagepicker.loader.ImageLoader;

public class ConfigManager {
    private static ConfigManager instance;
    private ImageLoader imageLoader;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
