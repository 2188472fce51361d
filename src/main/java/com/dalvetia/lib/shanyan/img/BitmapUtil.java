/*
 * Turns a text descriptor into a Drawable, and writes a Drawable back out as an image file.
 * loadImage tries three sources in order: debuggable apps go straight to JsDevImageLoader, "file"
 * URIs are decoded from disk, and anything else is looked up as a resource by name.
 */
package com.dalvetia.lib.shanyan.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvetia.lib.shanyan.units.ShanYanHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final String FILE_SCHEME = "file";

    public static Drawable loadImage(Context context, String defaultDes) {
        if (TextUtils.isEmpty(defaultDes)) {
            return null;
        }
        ShanYanHelper.logMesV("isDebug ----> : " + ShanYanHelper.isDebug(context));
        if (ShanYanHelper.isDebug(context)) {
            return JsDevImageLoader.loadIcon(context, defaultDes);
        }
        Uri uri = Uri.parse(defaultDes);
        // Only an exact "file" scheme counts as local; a bare path such as "/sdcard/a.png" has no
        // scheme, so it falls through to the resource lookup.
        if (isLocalFile(uri)) {
            return loadFile(context, uri);
        }
        return loadResource(context, defaultDes);
    }

    private static boolean isLocalFile(Uri uri) {
        return FILE_SCHEME.equals(uri.getScheme());
    }

    private static Drawable loadFile(Context context, Uri uri) {
        // decodeFile returns null when the path is missing or not an image, and the BitmapDrawable
        // is still built around that null bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Drawable loadResource(Context context, String defaultDes) {
        return ResourceDrawableIdHelper.instance.getResourceDrawable(context, defaultDes);
    }


    public static void drawableToFile(Drawable drawable, String path, Bitmap.CompressFormat format) {
        if (drawable == null) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                // Any existing file is deleted and then recreated, so the output always starts
                // empty.
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            // The drawable must be a BitmapDrawable; any other type throws ClassCastException,
            // which the IOException handler below does not catch.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Quality 100 is the highest setting for lossy formats; PNG ignores it.
            bitmap.compress(format, 100, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
