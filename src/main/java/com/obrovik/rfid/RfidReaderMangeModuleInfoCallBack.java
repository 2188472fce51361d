/*
 * Callback that receives battery data as a string-keyed map and module status as a string.
 */
package com.obrovik.rfid;

import java.util.Map;

public interface RfidReaderMangeModuleInfoCallBack {

  /**
   *   回调调用成功返回的参数详见GlobalConstant中的RespDataKey
   */

  void onReadBatteryInfo(Map<String, Object> dataMap);
  void onModuleStatus(String data);

}
