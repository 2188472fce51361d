/*
 * Builds the event maps sent to JavaScript through SolbeVioModule.sendEvent, with one method per
 * event kind. The brand goes under "type" in every event except click events.
 */
package com.solbevio.svc;

import com.solbevio.SolbeVioModule;
import com.solbevio.constant.EventType;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class SendEvent {


  public static void sendRegIdWithBrandType(String brand, String regId) {
    WritableMap notificationResponseMap = Arguments.createMap();
    notificationResponseMap.putString("regId", regId);
    notificationResponseMap.putString("type", brand);
    // After this emit, every registration event also marks JS as ready and flushes a cached click.
    // A notification tapped before registration is therefore sent right after the first regId
    // event, even one whose regId is empty.
    SolbeVioModule.sendEvent(EventType.TURN_ON_PUSH, notificationResponseMap);

    // 注册后视为 React Native 已就绪，发送缓存的点击消息
    MessageClickSvc.notifyReactNativeReady();

  }

  public static void sendMessage(String brand, String message) {
    WritableMap messageResponseMapNew = Arguments.createMap();
    messageResponseMapNew.putString("message", message);
    messageResponseMapNew.putString("type", brand);
    SolbeVioModule.sendEvent(EventType.ON_TRANSMISSION_MESSAGE, messageResponseMapNew);
  }

  /**
   * Carries only the message string, with no "type" key, since the click text comes from intents
   * of any vendor.
   */
  public static void messageClicked(String message) {
    WritableMap messageResponseMap = Arguments.createMap();
    messageResponseMap.putString("message", message);
    SolbeVioModule.sendEvent(EventType.ON_MESSAGE_CLICKED, messageResponseMap);
  }

  public static void sendForegroundMessage(String brandType, String message) {
    WritableMap remoteMessageMap = Arguments.createMap();
    remoteMessageMap.putString("message", message);
    remoteMessageMap.putString("type", brandType);
    SolbeVioModule.sendEvent(EventType.ON_FOREGROUND_MESSAGE_ARRIVED, remoteMessageMap);
  }


}
