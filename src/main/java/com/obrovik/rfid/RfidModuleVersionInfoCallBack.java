/*
 * Callback that receives module version data as a single string.
 */
package com.obrovik.rfid;

public interface RfidModuleVersionInfoCallBack {

  /**
   * 获取RF模块版本信息
   *
   */
  void onVersionInfo(String data);

}
