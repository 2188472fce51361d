package aiccu2c6;

import android.widget.ImageView;

import com.sytenix.oskit.listener.TImageLoaderListener;

import java.io.File;

import util.ImageLoader;

/**
 * Obfuscated name of the image loads; each hands on to util.ImageLoader.
 */
public class aiccu2c8_2 {

    public static void aiccʻ(ImageView imageView, String url, int placeholderRes, int errorRes, boolean skipMemoryCache) {
        if (skipMemoryCache) {
            // Skipping the memory cache also drops the placeholder and error images, since 0 is
            // passed for both.
            ImageLoader.loadWithFlag(imageView, url, 0, 0, true);
        } else {
            ImageLoader.load(imageView, url, placeholderRes, errorRes);
        }
    }

    public static void aiccʻ(ImageView imageView, File file, int placeholderRes, int errorRes) {
        ImageLoader.loadImage(imageView, file, placeholderRes, errorRes);
    }

    public static void aiccʻ(ImageView imageView, String url, int width, int height, TImageLoaderListener listener) {
        // Width and height pass through unchanged to ImageLoader.
        ImageLoader.loadImage(imageView, url, width, height, listener);
    }
}
