/*
 * Reports the pogo pin position to one registered listener as an int: -1 when the pogoid sysfs
 * node is missing at registration, 0 when the pogo_id setting read through DeviceManager trims to
 * "0", and 1 otherwise. Registration starts a UEventObserver on the pogoid_event device path and
 * pushes the current reading at once. Each later UEvent reads the setting again. mState suppresses
 * repeats so the listener only hears changes, and removal resets it so the next registration
 * reports again.
 */
package com.obrovik.uevent.observer;

import android.device.DeviceManager;
import android.os.UEventObserver;
import android.text.TextUtils;

import java.io.File;

/**
 * 监听UE
 */
public class UEventManager {
    /**
     * -2 means nothing reported yet; callState is only ever given -1, 0 or 1, so the first report
     * after registration or removal always reaches the listener.
     */
    private int mState = -2;

    private UEventListener moduleStateListener;
    private UEventObserver uEventObserver;
    private DeviceManager mDeviceManager;

    public void addModuleListener(UEventListener listener) {
        // Created once and reused by the observer callback; removeModuleListener keeps it.
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }

        this.moduleStateListener = listener;
        File uevent_file = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");

        if (uevent_file.exists()) {
            setModuleListener();
        } else {
            callState(-1);
        }
    }

    /**
     * Stops observing the pogoid UEvent and drops the listener, so a later addModuleListener
     * registers again and reports the current state.
     */
    public void removeModuleListener() {
        if (uEventObserver != null) {
            uEventObserver.stopObserving();
            uEventObserver = null;
        }
        this.moduleStateListener = null;
        mState = -2;
    }

    /**
     * 监听 /sys/devices/virtual/pogoid_event/pogoid_event 的 UEvent，
     * 并立即回调一次当前状态
     */
    private void setModuleListener() {
        // A second registration keeps the existing observer and only swaps the listener, so the
        // new listener hears nothing until the state changes.
        if (uEventObserver == null) {
            uEventObserver = new UEventObserver() {
                @Override
                public void onUEvent(UEvent event) {
                    //0：证明Pogo Pin在头部
                    String m_pogo_id = mDeviceManager.getSettingProperty(
                    String.format("File-%s", "/sys/class/pogo/pogo_pin/pogo_id")
                    );
                    boolean equal = TextUtils.equals((TextUtils.isEmpty(m_pogo_id) ? "" : m_pogo_id.trim()), "0");
                    callbackState(equal);
                }
            };

            uEventObserver.startObserving("DEVPATH=/devices/virtual/pogoid_event/pogoid_event");

            // checkModuleState can also return -1 (node gone) or -2 (read failed); both compare
            // unequal to 0 and are reported as 1.
            boolean equal = (checkModuleState() == 0);
            callbackState(equal);
        }
    }

    private int checkModuleState() {
        try {
            File uevent_file = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");
            if (!uevent_file.exists())
                return -1;

            // A fresh DeviceManager here, separate from mDeviceManager, so this check works
            // without addModuleListener's setup.
            DeviceManager dm = new DeviceManager();
            //0：证明Pogo Pin在头部
            String m_pogo_id = dm.getSettingProperty(
                    String.format("File-%s", "/sys/class/pogo/pogo_pin/pogo_id")
            );
            String str = TextUtils.isEmpty(m_pogo_id) ? "" : m_pogo_id.trim();
            return TextUtils.equals(str, "0") ? 0 : 1;
        } catch (Throwable e) {
            e.printStackTrace();

        }
        // Reached only when the read throws.
        return -2;
    }

    private void callbackState(boolean what) {
        int value;
        if (what) {
            value = 0;//0：PogoPin foot
        } else {
            value = 1;//1：AndroidM Pogo Pin tail
        }
        callState(value);
    }

    private void callState(int what) {
        // Example: two UEvents that both read "0" report 0 once; the second is dropped because
        // mState already holds 0.
        if (moduleStateListener != null && mState != what) {
            mState = what;
            if (moduleStateListener != null) {
                moduleStateListener.listener(what);
            }
        }
    }
}
