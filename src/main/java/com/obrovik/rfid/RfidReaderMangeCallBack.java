/*
 * Callback pair: battery data arrives as a string-keyed map, and failures arrive as an error code
 * and message.
 */
package com.obrovik.rfid;

import java.util.Map;

public interface RfidReaderMangeCallBack {

  /**
   *   回调调用成功返回的参数详见GlobalConstant中的RespDataKey
   */

  void onReadBatteryInfo(Map<String, Object> dataMap);

  void onFail(String errorCode, String errorMsg);

}
