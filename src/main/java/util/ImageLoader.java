/*
 * The public overloads fill in defaults and all funnel into the private loadImage, which forwards
 * to whatever TImageLoader TOSClientKit.getImageLoader() returns. Integer.MIN_VALUE stands for "no
 * size", and 0 stands for "no placeholder or error image". GlideImageLoader is one such
 * TImageLoader. Its static request builder is also used directly by loadWithFlag, because the
 * TImageLoader interface has no cache option.
 */
package util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.TImageLoader;
import com.sytenix.oskit.listener.TImageLoaderListener;

/**
 * Image loads of the chat rows; each hands on to the kit's image loader (TOSClientKit).
 */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        loadImage(imageView, url, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, 0, null);
    }

    public static void load(ImageView imageView, String url, int placeholderRes, int errorRes) {
        loadImage(imageView, url, Integer.MIN_VALUE, Integer.MIN_VALUE, placeholderRes, errorRes, null);
    }

    /** source is a File or a path/URL String. */
    public static void loadImage(ImageView imageView, Object source, int placeholderRes, int errorRes) {
        loadImage(imageView, source, Integer.MIN_VALUE, Integer.MIN_VALUE, placeholderRes, errorRes, null);
    }

    public static void loadImage(ImageView imageView, String path, int width, int height, TImageLoaderListener listener) {
        loadImage(imageView, path, width, height, 0, 0, listener);
    }

    /** Toolbar icons and agent avatars: the flag keeps the image out of the memory cache. */
    public static void loadWithFlag(ImageView imageView, String url, int width, int height, boolean skipMemoryCache) {
        // Skipping the memory cache works only when the installed loader is GlideImageLoader. With
        // any other loader, or with the flag false, the call falls through to the ordinary load
        // below.
        if (skipMemoryCache && TOSClientKit.getImageLoader() instanceof GlideImageLoader) {
            // Builds the Glide request itself and starts it here, bypassing loader.loadImage so
            // that skipMemoryCache can be added.
            GlideImageLoader.request(imageView, url, width, height, 0, 0, null).skipMemoryCache(true).into(imageView);
            return;
        }
        loadImage(imageView, url, width, height, 0, 0, null);
    }

    private static void loadImage(ImageView imageView, Object source, int width, int height, int placeholderRes, int errorRes, TImageLoaderListener listener) {
        TImageLoader loader = TOSClientKit.getImageLoader();
        // With no loader installed or a null view, nothing loads and a listener is never called.
        if (loader != null && imageView != null) {
            loader.loadImage(imageView, source, width, height, placeholderRes, errorRes, listener);
        }
    }

    /** The kit's default image loader, over Glide. */
    public static class GlideImageLoader implements TImageLoader {
        @Override
        public void loadImage(ImageView imageView, Object source, int width, int height, int placeholderRes, int errorRes, TImageLoaderListener listener) {
            request(imageView, source, width, height, placeholderRes, errorRes, listener).into(imageView);
        }

        static RequestBuilder<Drawable> request(ImageView imageView, Object source, int width, int height, int placeholderRes, int errorRes, final TImageLoaderListener listener) {
            // Glide.with(imageView) ties the request to the lifecycle of the view's host, so Glide
            // cancels the load when that host is destroyed.
            RequestBuilder<Drawable> builder = Glide.with(imageView).load(source);
            if (placeholderRes != 0) {
                builder = builder.placeholder(placeholderRes);
            }
            if (errorRes != 0) {
                builder = builder.error(errorRes);
            }
            // An override is set only when at least one side is positive, and the other side keeps
            // the original size. Example: width 200 and height 0 give override(200,
            // SIZE_ORIGINAL).
            if (width > 0 || height > 0) {
                builder = builder.override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
            }
            if (listener != null) {
                builder = builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        listener.onLoadFailed();
                        // Returning false lets Glide go on and show the error drawable. Returning
                        // true would stop it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        listener.onResourceReady(resource);
                        // false lets Glide still put the image into the view after the listener
                        // has seen it.
                        return false;
                    }
                });
            }
            // The builder has no target yet; each caller finishes it with into(imageView).
            return builder;
        }
    }
}
