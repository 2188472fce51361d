// Stand-in for iknow's BaseUtils: keeps the application context for the video helpers.
package iknow.android.utils;

import android.content.Context;

public final class BaseUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
