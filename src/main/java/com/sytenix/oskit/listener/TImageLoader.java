package com.sytenix.oskit.listener;

import android.widget.ImageView;

/**
 * Loads an image (a URL, a path or a File) into a view; the kit's images all go through it.
 * Width or height Integer.MIN_VALUE means the original size; 0 for a resource means none.
 */
public interface TImageLoader {
    /**
     * source is typed Object because a URL, a path and a File are all accepted.
     */
    void loadImage(ImageView imageView, Object source, int width, int height, int placeholderRes, int errorRes, TImageLoaderListener listener);
}
