package com.tt.ecoolscan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

public class ContextUtls {

    /**
     * The Activity a view is shown in: a React Native view's context is a ReactContext, whose current
     * Activity it is; other contexts are unwrapped down to their Activity. Null when there is none.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        // ReactContext is itself a ContextWrapper, so it is checked inside the loop. Its current
        // Activity may also be null. The loop ends at the first context that wraps nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ReactContext) {
                return ((ReactContext) context).getCurrentActivity();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
