package com.dalvetia.lib.shanyan.img;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds a drawable by its resource name, through React Native's helper of the same name.
 */
public class ResourceDrawableIdHelper {

    public static final ResourceDrawableIdHelper instance = new ResourceDrawableIdHelper();

    public Drawable getResourceDrawable(Context context, String name) {
        // Each call goes to React Native's shared helper; this class keeps no state of its own.
        return com.facebook.react.views.imagehelper.ResourceDrawableIdHelper.getInstance().getResourceDrawable(context, name);
    }
}
