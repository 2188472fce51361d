package com.obrovik.rfid;

/**
 * Reports whether opening or closing the port succeeded.
 */
public interface SerialPortStateListener {

        void onOpenState(boolean state);//打开串口状态
     /**
     * 关闭串口回调
     * @param isSuc
     */
     void onCloseState(boolean isSuc);//关闭串口

}
