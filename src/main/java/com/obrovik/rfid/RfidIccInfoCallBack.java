package com.obrovik.rfid;

/**
 * Callbacks for NFC state changes and raw command codes from the module.
 */
public interface RfidIccInfoCallBack {

    /**
     * 模块NFC状态程序发生变化回调
     *
     * @param change_state
     *     1:进入NFC状态
     *     0:脱离NFC状态
     */
    void onState(int change_state);

    /**
     *   NFC CMD指令回调
     * @param  cmd_data :
     *           2A : 模块启动或系统识别到电源中断符合重新启动机制
     *           2E : NFC模块在CD线上检测到电平变化，默认进入NFC状态
     *           0xC1 : 接收到的任意主机指令
     */
    void onCMD(String cmd_data);

}
