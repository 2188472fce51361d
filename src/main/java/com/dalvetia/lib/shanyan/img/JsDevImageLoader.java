package com.dalvetia.lib.shanyan.img;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from the JS dev server URL that debug builds hand over; null when it can't be read.
 */
public class JsDevImageLoader {

    public static Drawable loadIcon(Context context, String url) {
        // A blocking network read; on the main thread Android throws NetworkOnMainThreadException,
        // which ends in the null return below.
        try (InputStream in = new URL(url).openStream()) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // Any failure, a malformed URL included, returns null.
            e.printStackTrace();
            return null;
        }
    }
}
