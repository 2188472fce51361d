/*
 * React Native module that JavaScript reaches under the name "DLConfigManager". It offers a few
 * app utilities: a database path lookup, crash-reporter setup and user id, a multi-window check,
 * push setup and a SIM check. Its main job is to drive RFID readers and a serial-controlled
 * conveyor tunnel. initRFID picks one reader type from a device address string and stores it in a
 * field. The scan, clear, power and tag-list calls then act on whichever reader fields are
 * non-null, and the door, conveyor, light and status calls act on tunnelSvc. Until a matching init
 * call has run, those calls silently do nothing.
 */
package com.bridara;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.getui.reactnativegetui.GetuiModule;
import com.bridara.RFID.HikConnectSvc;
import com.bridara.RFID.PdaSvc;
import com.bridara.RFID.ScanUtil;
import com.bridara.RFID.TunnelRFIDSvc;
import com.bridara.RFID.TunnelSvc;
import com.bridara.RFID.UtilSound;
import com.bridara.RFID.VupConnectSvc;
import com.bridara.RFID.YBXConnectSvc;
import com.tencent.bugly.crashreport.CrashReport;

public class DLConfigManager extends ReactContextBaseJavaModule {

    private ReactContext reactContext;
    /**
     * Each reader field holds at most one service instance and stays null until the matching
     * initRFID branch creates it. Several of these fields can be non-null at once.
     */
    private YBXConnectSvc ybxSvc;
    private HikConnectSvc hikSvc;
    private VupConnectSvc vupSvc;
    private TunnelSvc tunnelSvc;
    /**
     * Becomes true once initRFID takes the "/dev/" branch; no method here sets it back to false.
     */
    private Boolean isTabletRFID = false;
    private PdaSvc pdaSvc;
    private TunnelRFIDSvc tunnelRFIDSvc;

    public DLConfigManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "DLConfigManager";
    }

    @ReactMethod
    public void getDataBasePath(String name, Callback callback) {
        // With a null name or callback nothing is invoked. The path is where a database of that
        // name would live, whether or not it exists yet.
        if (name != null && callback != null) {
            Context context = getReactApplicationContext();
            String path = context.getDatabasePath(name).getAbsolutePath();
            callback.invoke(path);
        }
    }

    @ReactMethod
    public void initBugly() {
        Context context = getReactApplicationContext();
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
    }

    @ReactMethod
    public void syncUserInfoToNative(ReadableMap user) {
        // The map is kept in a static field on MainApplication, so a later sync replaces the
        // earlier user for the whole process.
        MainApplication.user = user;  //直接存在内存中
        if (user.hasKey("userId")) {
            ReadableType type = user.getType("userId");
            if (type == ReadableType.String) {
                CrashReport.setUserId(user.getString("userId"));
            } else if (type == ReadableType.Number) {
                // A numeric userId is read as an int and sent as text, so 12345 becomes "12345". A
                // userId of any other type leaves the crash reporter's user id unchanged.
                CrashReport.setUserId("" + user.getInt("userId"));
            }
        }
    }

    @ReactMethod
    public void isInMultiWindow(Callback callback) {
        Activity activity = getCurrentActivity();
        // The callback only ever receives true. With no current activity, or outside multi-window
        // mode, it is not invoked at all, so JavaScript gets no reply in that case.
        if (activity != null && activity.isInMultiWindowMode()) {
            callback.invoke(true);
        }
    }

    @ReactMethod
    public void initPush() {
        GetuiModule.initPush(reactContext);
    }

    @ReactMethod
    public void initRFID(Boolean isInitPointer, String deviceAddr) {
        // deviceAddr must be non-null. The branches are tested in order, and that order matters:
        // "/dev/ttyUSB0" contains "/dev/" but is taken by the tunnel branch first. Only an address
        // matching none of the tests, such as "", falls through to the PDA reader.
        if (deviceAddr.equals("ybx")) {
            ybxSvc = null;
            ybxSvc = new YBXConnectSvc();
            if (ybxSvc != null) {
                ybxSvc.initSvc(getReactApplicationContext());
            }
        } else if (deviceAddr.equals("haikang")) {
            hikSvc = null;
            hikSvc = new HikConnectSvc();
            if (hikSvc != null) {
                hikSvc.initSvc(getReactApplicationContext());
            }
        } else if (deviceAddr.contains("ttySMT") || deviceAddr.contains("ttyUSB")) {
            if (deviceAddr.contains("ttySMT")) {
                tunnelSvc = null;
                tunnelSvc = new TunnelSvc();
                if (tunnelSvc != null) {
                    // The ttySMT case also opens the conveyor tunnel on a fixed port and baud rate
                    // before the tag reader. A plain ttyUSB address sets up the tag reader only.
                    tunnelSvc.initTunel(getReactApplicationContext(), "/dev/ttySMT6:9600");
                    //初始化RFID前先初始化TunnelSvc串口
                }
            }
            // Unlike the other readers, the tunnel tag reader and the PDA keep an existing
            // instance and only run initSvc or initPDA on it again.
            if (tunnelRFIDSvc == null) {
                tunnelRFIDSvc = new TunnelRFIDSvc();
            }
            if (tunnelRFIDSvc != null) {
                tunnelRFIDSvc.initSvc(getReactApplicationContext(), deviceAddr);
            }
        } else if (deviceAddr.contains("/dev/")) {
            //平板自带云威普RFID模块
            isTabletRFID = true;
            vupSvc = null;
            vupSvc = new VupConnectSvc();
            if (vupSvc != null) {
                vupSvc.initSvc(getReactApplicationContext(), deviceAddr);
            }
        } else {
            if (pdaSvc == null) {
                pdaSvc = new PdaSvc();
            }
            if (pdaSvc != null) {
                // isInitPointer is passed on only in this PDA branch; every other reader type
                // ignores it.
                pdaSvc.initPDA(getReactApplicationContext(), isInitPointer);
            }
        }
    }

    @ReactMethod
    public void closePDA() {
        if (pdaSvc != null) {
            pdaSvc.unRegistBroadCast();
            // Clearing the field after unregistering means later scan, power and EPC calls skip
            // the PDA until initRFID creates it again.
            pdaSvc = null;
        }
    }

    @ReactMethod
    public void startRFIDScan() {
        // Every reader that has been set up is started, so with both a PDA and a tunnel reader
        // present, both scan at once.
        if (vupSvc != null) {
            vupSvc.startRFIDScan();
        }
        if (ybxSvc != null) {
            ybxSvc.startRFIDScan();
        }
        if (hikSvc != null) {
            hikSvc.startRFIDScan();
        }
        if (pdaSvc != null) {
            pdaSvc.startRFIDScan();
        }
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.startRFIDScan();
        }
    }

    @ReactMethod
    public void stopRFIDScan(boolean clearBeforeStart) {
        if (ybxSvc != null) {
            ybxSvc.stopRFIDScan(clearBeforeStart);
        }
        if (hikSvc != null) {
            hikSvc.stopRFIDScan(clearBeforeStart);
        }
        if (vupSvc != null) {
            // This reader stops through stopListenAuto. The PDA is stopped only when its
            // mUhfrManager exists.
            vupSvc.stopListenAuto(clearBeforeStart);
        }
        if (pdaSvc != null && pdaSvc.mUhfrManager != null) {
            pdaSvc.stopRFIDScan(clearBeforeStart);
        }
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.stopRFIDScan(clearBeforeStart);
        }
    }

    //电子标签专用
    @ReactMethod
    public void autoStopRFIDScan() {
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.autoStopRFIDScan();
        }
    }

    @ReactMethod
    public void clearRFIDData() {
        if (vupSvc != null) {
            vupSvc.clearInfoMap();
        }
        if (ybxSvc != null) {
            // These three readers are cleared through static methods, so the stored tag data
            // belongs to their classes. The instance check only decides whether the clear runs.
            YBXConnectSvc.clearInfoMap();
        }
        if (hikSvc != null) {
            HikConnectSvc.clearInfoMap();
        }
        if (pdaSvc != null) {
            PdaSvc.clearInfoMap();
        }
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.clearInfoMap();
        }
    }

    @ReactMethod
    public void clearRFIDDataByEpcIds(String epcIds) {
        if (vupSvc != null) {
            vupSvc.clearRFIDDataByEpcIds(epcIds);
        }
        if (ybxSvc != null) {
            YBXConnectSvc.clearRFIDDataByEpcIds(epcIds);
        }
        if (hikSvc != null) {
            HikConnectSvc.clearRFIDDataByEpcIds(epcIds);
        }
        if (pdaSvc != null) {
            PdaSvc.clearRFIDDataByEpcIds(epcIds);
        }
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.clearRFIDDataByEpcIds(epcIds);
        }
    }

    @ReactMethod
    public void setPower(int value) {
        // Only the first reader present, in the order tunnel, vup, ybx, hik, pda, gets the new
        // power. With both a tunnel reader and a PDA set up, only the tunnel reader changes.
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.setPower(value);
        } else {
            if (vupSvc != null) {
                vupSvc.setPower(value);
            } else {
                if (ybxSvc != null) {
                    ybxSvc.setPower(value);
                } else {
                    if (hikSvc != null) {
                        hikSvc.setPower(value);
                    } else {
                        if (pdaSvc != null) {
                            pdaSvc.setPower(value, getReactApplicationContext());
                        }
                    }

                }
            }
        }
    }

    @ReactMethod
    public void getPower(Callback callback) {
        // Reads from the same single reader, in the same priority order, as setPower. If no reader
        // exists, the callback is never invoked.
        if (tunnelRFIDSvc != null) {
            callback.invoke(tunnelRFIDSvc.getPower());
        } else {
            if (vupSvc != null) {
                callback.invoke(vupSvc.getPower());
            } else {
                if (ybxSvc != null) {
                    callback.invoke(ybxSvc.getPower());
                } else {
                    if (hikSvc != null) {
                        callback.invoke(hikSvc.getPower());
                    } else {
                        if (pdaSvc != null) {
                            callback.invoke(pdaSvc.getPower(getReactApplicationContext()));
                        }
                    }
                }
            }
        }
    }

    @ReactMethod
    public void listTags(Callback callback) {
        if (vupSvc != null) {
            vupSvc.listTag();
        }
    }

    @ReactMethod
    public void hasSimCard(Callback callback) {
        Boolean hasSimCard = ScanUtil.hasSimCard(getReactApplicationContext());
        callback.invoke(hasSimCard);
    }

    @ReactMethod
    public void playVoice() {
        UtilSound.play(1, 0);
    }

    @ReactMethod
    public void closeRFIDModule() {
        // Only the ybx and hik fields are nulled here. The tunnel tag reader and tunnelSvc are
        // closed but stay referenced, so later calls still reach them. The vup reader and the PDA
        // are not touched; the PDA is released by closePDA.
        if (ybxSvc != null) {
            ybxSvc.closeModule();
            ybxSvc = null;
        }
        if (hikSvc != null) {
            hikSvc.closeModule();
            hikSvc = null;
        }
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.closeRFID();
        }
        if (tunnelSvc != null) {
            tunnelSvc.closeTunel();
        }
    }

    /**
     * Not exposed to JavaScript; Java callers use it to push an event. JavaScript receives it
     * through the device event emitter under eventName.
     */
    public void sendEventToJs(String eventName, Object data) {
        ReactApplicationContext reactContext = getReactApplicationContext();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    @ReactMethod
    public void getEpcLists(Callback callback) {
        // When both the tunnel reader and the PDA exist, one list holds the tunnel's tags and then
        // the PDA's, as a React Native callback may only be invoked once.
        if (tunnelRFIDSvc != null && pdaSvc != null) {
            WritableArray epcs = tunnelRFIDSvc.getEpcDatas();
            ReadableArray pdaEpcs = pdaSvc.getEpcDatas();
            // PDA tags are appended to the tunnel's array: tunnel [A, B] and PDA [C] give [A, B,
            // C]. Duplicates between the two sources are kept.
            for (int i = 0; i < pdaEpcs.size(); i++) {
                epcs.pushString(pdaEpcs.getString(i));
            }
            callback.invoke(epcs);
        } else if (tunnelRFIDSvc != null) {
            callback.invoke(tunnelRFIDSvc.getEpcDatas());
        } else if (pdaSvc != null) {
            callback.invoke(pdaSvc.getEpcDatas());
        }
    }

    //初始化电子标签串口
    @ReactMethod
    public void initTunnelRFID(String deviceAddr) {
        // Always replaces any existing tunnel tag reader with a new instance, unlike initRFID,
        // which reuses one.
        tunnelRFIDSvc = null;
        tunnelRFIDSvc = new TunnelRFIDSvc();
        if (tunnelRFIDSvc != null) {
            tunnelRFIDSvc.initSvc(getReactApplicationContext(), deviceAddr);
        }
    }

    //初始化输送线串口
    @ReactMethod
    public void initTunnelPLC(String deviceAddr) {
        // Opens the conveyor tunnel on whatever address the caller gives, unlike initRFID, which
        // uses a fixed ttySMT port.
        tunnelSvc = null;
        tunnelSvc = new TunnelSvc();
        if (tunnelSvc != null) {
            tunnelSvc.initTunel(getReactApplicationContext(), deviceAddr);
        }
    }

    /**
     * This and each door, conveyor and light call below forward straight to tunnelSvc. They do
     * nothing until initTunnelPLC, or initRFID with a ttySMT address, has created it.
     */
    @ReactMethod
    public void openEntryFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.openEntryFrontDoor();
        }
    }

    @ReactMethod
    public void closeEntryFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.closeEntryFrontDoor();
        }
    }

    @ReactMethod
    public void resetEntryFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.resetEntryFrontDoor();
        }
    }

    @ReactMethod
    public void openExportFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.openExportFrontDoor();
        }
    }

    @ReactMethod
    public void closeExportFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.closeExportFrontDoor();
        }
    }

    @ReactMethod
    public void resetExportFrontDoor() {
        if (tunnelSvc != null) {
            tunnelSvc.resetExportFrontDoor();
        }
    }

    //启动前输送线
    @ReactMethod
    public void startFrontTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.startFrontTransport();
        }
    }

    //停止前输送线
    @ReactMethod
    public void stopFrontTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.stopFrontTransport();
        }
    }

    //启动中输送线
    @ReactMethod
    public void startMiddleTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.startMiddleTransport();
        }
    }

    //停止中输送线
    @ReactMethod
    public void stopMiddleTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.stopMiddleTransport();
        }
    }

    //启动后输送线
    @ReactMethod
    public void startBackTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.startBackTransport();
        }
    }

    //停止后输送线
    @ReactMethod
    public void stopBackTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.stopBackTransport();
        }
    }

    //启动反转传送带
    @ReactMethod
    public void startReverseTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.startReverseTransport();
        }
    }

    //停止反转传送带
    @ReactMethod
    public void stopReverseTransport() {
        if (tunnelSvc != null) {
            tunnelSvc.stopReverseTransport();
        }
    }

    //打开运行灯
    @ReactMethod
    public void openRunLight() {
        if (tunnelSvc != null) {
            tunnelSvc.openRunLight();
        }
    }

    //关闭运行灯
    @ReactMethod
    public void closeRunLight() {
        if (tunnelSvc != null) {
            tunnelSvc.closeRunLight();
        }
    }

    //打开待机灯
    @ReactMethod
    public void openStandbyLight() {
        if (tunnelSvc != null) {
            tunnelSvc.openStandbyLight();
        }
    }

    //关闭待机灯
    @ReactMethod
    public void closeStandbyLight() {
        if (tunnelSvc != null) {
            tunnelSvc.closeStandbyLight();
        }
    }

    //打开异常灯
    @ReactMethod
    public void openErrorLight() {
        if (tunnelSvc != null) {
            tunnelSvc.openErrorLight();
        }
    }

    //关闭异常灯
    @ReactMethod
    public void closeErrorLight() {
        if (tunnelSvc != null) {
            tunnelSvc.closeErrorLight();
        }
    }

    @ReactMethod
    public void getTunnelStatus(Callback callback) {
        // The status is whatever tunnelSvc reports. No reply is sent before the tunnel is set up.
        if (tunnelSvc != null) {
            callback.invoke(tunnelSvc.getTunnelStatus());
        }
    }
}
