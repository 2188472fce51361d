/*
 * Adapts the album picker's image-loading interface to the image loader held by the image picker's
 * ConfigManager, so both pickers share one loading path. Every Uri-based method converts its Uri
 * with source() and hands the result to that loader's loadImage; the URL method passes the string
 * unchanged. Size, placeholder and the GIF distinction are not forwarded, so GIFs, thumbnails and
 * full images all take the same call, and exceptions are printed and swallowed rather than passed
 * to the picker.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lcw.library.imagepicker.manager.ConfigManager;
import com.smile525.albumcamerarecorder.album.engine.ImageEngine;

public class AlbumImageEngine implements ImageEngine {

    /**
     * File Uris (or Uris without a scheme) pass their path, other Uris such as content:// pass the
     * full string.
     */
    private static String source(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) ? uri.getPath() : uri.toString();
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        try {
            // Any failure, including a null uri or unset loader, is printed and the view is left
            // unchanged.
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,source(uri));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // The resize values are ignored and the GIF goes through the same loadImage call as a
        // still image.
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,source(uri));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportAnimatedGif() {
        // Reports GIF support to the picker, while loading itself depends on the shared loader.
        return true;
    }

    @Override
    public void loadUriImage(Context context, ImageView imageView, Uri uri) {
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,source(uri));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrlImage(Context context, ImageView imageView, String url) {
        try {
            // The full URL string is passed unchanged.
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadDrawableImage(Context context, ImageView imageView, int resId) {

    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        try {
            // The resize and placeholder arguments are not used; the thumbnail is loaded like a
            // full image.
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,source(uri));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(imageView,source(uri));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
