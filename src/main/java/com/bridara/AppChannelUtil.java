/*
 * Reads one meta-data entry from this app's own manifest by key and returns it as text, logging
 * the key and value and handing back "" in place of null.
 */
package com.bridara;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppChannelUtil {

    public static String getMetaData(Context context, String name) {
        String string = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Only this key is read as an integer and turned into text, so a missing entry for it
            // yields "0" instead of "".
            if("QQ_APP_KEY_NAME".equals(name)) {
                int value = appInfo.metaData.getInt(name);
                string = String.valueOf(value);
            } else {
                string = appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("getMetaData", "getMetaData--------" + name + " " + string);
        // Callers get "" both when the package lookup fails and when a string entry is absent.
        if(string == null) {
            string = "";
        }
        return string;
    }

}
