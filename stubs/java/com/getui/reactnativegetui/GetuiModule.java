// Stand-in for the Getui push service's React Native module: initPush registers the app and hands its client id to JS.
package com.getui.reactnativegetui;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.UUID;

public class GetuiModule extends ReactContextBaseJavaModule {

    public GetuiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GetuiModule";
    }

    /** Registers this app with the push service; the client id reaches JS as "receiveRemoteNotification" {type:"cid"}. */
    public static void initPush(ReactContext context) {
        String cid = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        WritableMap map = Arguments.createMap();
        map.putString("type", "cid");
        map.putString("cid", cid);
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("receiveRemoteNotification", map);
    }
}
