// Stand-in for the album/camera picker's image engine interface (no registry serves it).
package com.smile525.albumcamerarecorder.album.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadUriImage(Context context, ImageView imageView, Uri uri);

    void loadUrlImage(Context context, ImageView imageView, String url);

    void loadDrawableImage(Context context, ImageView imageView, int resId);

    boolean supportAnimatedGif();
}
