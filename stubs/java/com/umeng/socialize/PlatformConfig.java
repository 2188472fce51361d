// Stand-in for the Umeng share SDK's platform settings (no registry serves it): keeps what the app sets.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> platforms = new HashMap<>();
    private static String wxFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        platforms.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        platforms.put("QQ", new String[]{appId, appKey});
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static String[] getPlatform(String name) {
        return platforms.get(name);
    }

    public static String getWXFileProvider() {
        return wxFileProvider;
    }
}
