/*
 * Bridges JavaScript calls to VideoModule and sends VideoModule's results back to JavaScript as
 * events. Each call passes the current activity and this module as the result listener. Every
 * event carries the caller's sign, so JavaScript can match results to concurrent requests.
 */
package com.dalvetia.vod;

import com.dalvetia.video.VideoModule;
import com.dalvetia.video.interfaces.VideoResultListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * JS's way to VideoModule: play, start, record and select run with the current activity, and each
 * result comes back as an event carrying the caller's sign ({sign, path} or {sign, message}).
 */
public class VodModule extends ReactContextBaseJavaModule implements VideoResultListener {
  /**
   * JavaScript finds the module under this name.
   */
  public static final String NAME = "Vod";
  /**
   * JavaScript subscribes to these two event names to receive results.
   */
  public static final String ON_SUCCESS = "VodOnSuccess";
  public static final String ON_ERROR = "VodOnError";

  public VodModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void play(String value) {
    // getCurrentActivity can be null when no activity is in front; it is passed to VideoModule as
    // is.
    VideoModule.play(value, getCurrentActivity());
  }

  @ReactMethod
  public void start(String sign, int maxDuration, int compressLevel) {
    // Passing this as the listener routes the outcome to onSuccess or onError below.
    VideoModule.start(sign, maxDuration, compressLevel, this, getCurrentActivity());
  }

  @ReactMethod
  public void record(String sign, int maxDuration, int compressLevel) {
    VideoModule.record(sign, maxDuration, compressLevel, this, getCurrentActivity());
  }

  @ReactMethod
  public void select(String sign, int maxDuration, int compressLevel) {
    VideoModule.select(sign, maxDuration, compressLevel, this, getCurrentActivity());
  }

  @Override
  public void onSuccess(String sign, String videoPath) {
    sendEvent(ON_SUCCESS, sign, "path", videoPath);
  }

  @Override
  public void onError(String sign, String message) {
    sendEvent(ON_ERROR, sign, "message", message);
  }

  private void sendEvent(String eventName, String sign, String key, String value) {
    WritableMap map = Arguments.createMap();
    map.putString("sign", sign);
    map.putString(key, value);
    // Events go through the device event emitter, so JavaScript receives them as global events
    // rather than as a promise or callback return.
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
  }
}
