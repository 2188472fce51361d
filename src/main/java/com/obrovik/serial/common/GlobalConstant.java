/*
 * Groups shared constants into nested interfaces: module status strings, response-map keys,
 * stored-value keys and numeric serial-port result codes. Fields of an interface are implicitly
 * public, static and final, so callers read them as GlobalConstant.X.Y.
 */
package com.obrovik.serial.common;

public class GlobalConstant {


    /**
     * Statuses are strings, not ints, so compare them with equals. The values do not follow
     * declaration order: StartingUp is "2" and Separate is "1".
     */
    public interface RfidModuleStatus {

        /**
         * 模块READY：系统等待，未处于NFC开启状态
         */
        String Normal = "0";

        /**
         * 模块SLEEP：系统稍眠模式，唤醒系统进入READY状态
         */
        String StartingUp = "2";

        /**
         * 模块SEPARATE
         */
        String Separate = "1";

        /**
         * 模块关机
         */
        String Shutdown = "3";

    }


    /**
     * Each key's value equals its constant name, so a map built with these keys shows the same
     * names.
     */
    public interface RespDataKey {

        String BatteryLevel = "BatteryLevel";
        String BatteryStatus = "BatteryStatus";

    }


    /**
     * Each value is its constant name with a lowercase first letter.
     */
    public interface SpKey {

        String LastRfidBatteryTimeMillis = "lastRfidBatteryTimeMillis";
        String LastRfidBattery = "lastRfidBattery";

    }


    /**
     * All codes are distinct: 0 for success, -1 for unknown, and 1 to 15 for specific failures, so
     * a single int comparison identifies the case.
     */
    public interface SerialPortResp {

        /**
         * 成功
         */
        int Success = 0;
        /**
         * 未知错误
         */
        int Unknown = -1;
        /**
         * 无效的参数
         */
        int InvalidParameter = 1;
        /**
         * 权限不足
         */
        int PermissionDenied = 2;
        /**
         *IO异常
         */
        int IoException = 3;
        /**
         * 参数异常
         */
        int ParameterError = 4;
        /**
         * 未连接
         */
        int NotConnected = 5;
        /**
         * 发送失败
         */
        int FailedToSend = 6;
        /**
         * 参数为空
         */
        int ParameterEmpty = 7;
        /**
         * 主机模块初始化失败
         */
        int HostModelOpenFailed = 8;
        /**
         * 设备繁忙
         */
        int DeviceBusy = 9;
        /**
         * 未初始化
         */
        int Uninitialized = 10;
        /**
         * 数据格式错误
         */
        int DataFormatError = 11;
        /**
         * CRC校验错误
         */
        int CRCVerificationFailed = 12;

        /**
         * 响应失败
         */
        int ResponseError = 13;
        /**
         * 响应数据错误
         */
        int ResponseDataError = 14;
        /**
         * 超时
         */
        int TimeOut = 15;

    }


}
