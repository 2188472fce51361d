package com.obrovik.uevent.observer;

/**
 * 读取/sys/devices/virtual/pogoid_event/pogoid_event/pogoid文件
 */
public interface UEventListener {
    /**
     *
     * @param state 0：PogoPin foot
     *              1：AndroidM Pogo Pin tail
     */
    void listener(int state);
}
