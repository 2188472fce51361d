/*
 * Exposes a React Native module named "SolbeVio". Its startPush picks a PushSvc starter from the
 * lowercased device manufacturer string and passes it the config and callback. Its static
 * sendEvent lets other code emit JS events through the stored application context. multiply
 * returns a * b through a promise.
 */
package com.solbevio;

import android.os.Build;

import com.solbevio.svc.PushSvc;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SolbeVioModule extends ReactContextBaseJavaModule {
  /**
   * Static and overwritten by each constructor, so sendEvent uses the most recently created
   * module's context. Before any module exists it is null, and sendEvent drops the event.
   */
  private static ReactApplicationContext reactContext;
  private static final String TAG = "SolbeVioLib";

  public static void sendEvent(String eventName, WritableMap params){
    if (null != reactContext){
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName,params);
    }
  }


  public SolbeVioModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    return "SolbeVio";
  }

  @ReactMethod
  public void multiply(double a, double b, Promise promise) {
    promise.resolve(a * b);
  }

  @ReactMethod
  public void startPush(ReadableMap config, Callback callback) {
    // Lowercasing lets a manufacturer string in any letter case match the lowercase case labels.
    String manufacturer = Build.MANUFACTURER.toLowerCase();

    switch(manufacturer) {
      case "vivo":
        PushSvc.startVivoPush(reactContext, config, callback);
        break;
      case "huawei":
        PushSvc.startHuaweiPush(reactContext, config, callback);
        break;
      case "xiaomi":
        PushSvc.startXiaomiPush(reactContext, config, callback);
        break;
      case "oppo":
        // This branch passes no callback, so this module never invokes it for this manufacturer.
        PushSvc.startOppoPush(reactContext, config);
        break;
      case "honor":
        PushSvc.startHonorPush(reactContext, config, callback);
        break;
      // Any other manufacturer gets the callback with "unsupported" and a message that names the
      // lowercased manufacturer.
      default:
        // 不支持的手机厂商
        callback.invoke("unsupported", "不支持的厂商: " + manufacturer);
        break;
    }
  }
}
