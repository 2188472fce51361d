/*
 * Exposes a Bluetooth scanner to React Native JavaScript, working through the SPP API (fscSppApi).
 * startScanDevice asks for runtime permissions through Acp. Once they are granted, it initializes
 * the SPP API, installs callbacks, turns the adapter on if needed and starts a scan. Found devices
 * collect in mDevices, and devices() reports them to JS. Connect and disconnect calls go to the
 * same SPP API. Its callbacks and a broadcast receiver for adapter state push the events
 * "scanerConnState", "scanerReceiveMessage" and "bleState" to JS.
 */
package com.galletix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brinovia.bean.BluetoothDeviceWrapper;
import com.brinovia.controler.FscBleCentralApi;
import com.brinovia.controler.FscBleCentralCallbacksImp;
import com.brinovia.controler.FscSppApiImp;
import com.brinovia.controler.FscSppCallbacksImp;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.HashMap;
import java.util.List;

@ReactModule(name = ReactNativeScannerModule.NAME)
public class ReactNativeScannerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "ReactNativeScanner";
  private BluetoothAdapter mBlueAdapter;
  /**
   * Keyed by MAC address, so a device reported again replaces its earlier entry. Only devices with
   * a non-null name are stored, and the map is emptied when the adapter starts turning off.
   */
  private HashMap<String, BluetoothDeviceWrapper> mDevices;
  private final  int ENABLE_BT_REQUEST_ID = 2;
  private final boolean isSpp = true; // SPP 经典蓝牙
  /**
   * The constructor's context, used to register the state receiver and as the context for Acp and
   * the SPP API.
   */
  private ReactContext mReactContext;

  /**
   * Created only once; the null check in registerBroadcast keeps the receiver from being
   * registered twice.
   */
  private BluetoothMonitorReceiver bleListenerReceiver;

  /**
   * setCallBacks dereferences this field, so it must be assigned before that method is called.
   */
  FscBleCentralApi fscBleCentralApi;
  /**
   * Stays null until permissions are granted and nativeStartScanDevice runs; the JS-facing methods
   * check for null before using it.
   */
  FscSppApiImp fscSppApi;


  public ReactNativeScannerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
    mDevices = new HashMap<>();
    mReactContext = reactContext;
    // Registering here means adapter on/off events reach JS as soon as the module exists, whether
    // or not a scan has started.
    registerBroadcast();
  }

  private void registerBroadcast() {
    if (bleListenerReceiver == null) {
      bleListenerReceiver = new BluetoothMonitorReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
      mReactContext.registerReceiver(bleListenerReceiver, filter);
    }
  }


  // 请求定位及存储权限, 授权后开始扫描
  @ReactMethod
  public void startScanDevice() {
    // On API 31 (S) and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT take the places of the two
    // storage permissions, so the request always names five permissions. The scan starts only from
    // onGranted.
    Acp.
      getInstance(mReactContext).
      request(new AcpOptions.Builder().
        setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
          android.Manifest.permission.ACCESS_COARSE_LOCATION,
          android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
          // Android 12+ needs the nearby-devices permissions, and 13+ never grants storage.
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? android.Manifest.permission.BLUETOOTH_SCAN : android.Manifest.permission.READ_EXTERNAL_STORAGE,
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? android.Manifest.permission.BLUETOOTH_CONNECT : android.Manifest.permission.WRITE_EXTERNAL_STORAGE).
        build(), new AcpListener() {
        @Override
        public void onGranted() {
          nativeStartScanDevice();
        }

        @Override
        public void onDenied(List<String> permissions) {
          // A denial is only logged: no scan starts and JS gets no event, so a caller cannot tell
          // a denial from a scan that found nothing.
          Log.e("TAG", "onGranted: 同意授权");

        }
      });
  }

  @ReactMethod
  public void stopScanDevice(Promise promise) {
    // fscSppApi is created on the first scan, so stopping before any scan does nothing.
    if (fscSppApi != null) {
      fscSppApi.stopScan();
    }
    // Resolves with null in both cases, so JS cannot tell whether a scan was actually stopped.
    promise.resolve(null);
  }

  @ReactMethod
  public void devices(Promise promise) {
    // Builds a snapshot of mDevices at call time. The order follows HashMap iteration, not
    // discovery order. For example, two named devices found so far give an array of two {mac,
    // name} maps.
    WritableArray array = Arguments.createArray();
    for (String macAddress : mDevices.keySet()) {
      BluetoothDeviceWrapper device = mDevices.get(macAddress);
      WritableMap map = Arguments.createMap();
      map.putString("mac", device.getAddress());
      map.putString("name", device.getName());
      array.pushMap(map);
    }
    promise.resolve(array);

  }

  /**
   * 通过mac地址链接对应的蓝牙模块
   *
   * @param macAddress 需要连接的蓝牙设备的MAC地址
   */
  @ReactMethod
  public void connetWithDeviceId(String macAddress) {
    // fscSppApi is assigned only in nativeStartScanDevice, so connecting before a scan has been
    // started does nothing.
    if (fscSppApi != null && !fscSppApi.isConnected(macAddress))
      fscSppApi.connect(macAddress);
  }

  /**
   * 断开当前的蓝牙连接
   *
   * @param macAddress 蓝牙设备的MAC地址(未使用)
   */
  @ReactMethod
  public void disConnectDeviceId(String macAddress) {
    // disconnect() takes no address, so it closes whatever connection the SPP API holds, whatever
    // macAddress is passed.
    if (fscSppApi != null) {
      fscSppApi.disconnect();
    }
  }

  public void nativeStartScanDevice() {
    // Each granted scan request fetches the instance, initializes it and installs callbacks before
    // scanning. That order puts the callbacks in place before any device can be reported.
    fscSppApi = FscSppApiImp.getInstance(mReactContext);
    fscSppApi.initialize();
    setSppCallBacks();
    // enable() returns before the adapter is on. When the adapter does come on, the receiver
    // reports it to JS as bleState 1.
    if(!mBlueAdapter.isEnabled()) {
      // 蓝牙未开启时直接开启
      mBlueAdapter.enable();
    }
    // Passes 30 * 1000 = 30000 as the scan duration.
    fscSppApi.startScan(30 * 1000);
  }

  //监听SPP蓝牙模块回调结果
  public void setSppCallBacks() {
    // Each override calls super first, then forwards the result into mDevices or out as a JS
    // event.
    fscSppApi.setCallbacks(new FscSppCallbacksImp() {
      @Override
      public void sppDeviceFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, int rssi) {
        super.sppDeviceFound(bluetoothDeviceWrapper, rssi);
        // Skips null wrappers and devices with no name. A named device is stored under its
        // address, so a repeat sighting overwrites the entry instead of adding a duplicate.
        if(bluetoothDeviceWrapper != null) {
          if(null != bluetoothDeviceWrapper.getName()) {
            mDevices.put(bluetoothDeviceWrapper.getAddress(), bluetoothDeviceWrapper);
          }
        }

      }


      @Override
      public void sppConnected(BluetoothDevice bluetoothDevice) {
        super.sppConnected(bluetoothDevice);
        if (bluetoothDevice != null) {
          WritableMap writableMap = Arguments.createMap();
          // Connect and disconnect share the "scanerConnState" event. JS tells them apart by state
          // (1 connected, 0 disconnected) and by mac.
          writableMap.putInt("state",1);
          writableMap.putString("mac",bluetoothDevice.getAddress());
          sendEventToJs("scanerConnState",writableMap);
        }

      }

      @Override
      public void sppDisconnected(BluetoothDevice bluetoothDevice) {
        super.sppDisconnected(bluetoothDevice);
        if (bluetoothDevice != null) {
          WritableMap writableMap = Arguments.createMap();
          writableMap.putInt("state",0);
          writableMap.putString("mac",bluetoothDevice.getAddress());
          sendEventToJs("scanerConnState",writableMap);
        }
      }

      // Only data is forwarded as "message". The packet bytes are not sent to JS.
      @Override
      public void packetReceived(byte[] packet,String data,String macAddress) {
        super.packetReceived(packet, data, macAddress);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("message", data);
        // The event carries no mac, so with several links JS cannot tell which device sent the
        // message.
        sendEventToJs("scanerReceiveMessage",writableMap);
      }
    });

  }

  //监听BLE低功耗蓝牙模块回调结果
  public void  setCallBacks() {
    // Mirrors the SPP callbacks. It fills the same mDevices and emits the same event names and
    // payload shapes, so JS sees the same data from either transport.
    fscBleCentralApi.setCallbacks(new FscBleCentralCallbacksImp() {
      @Override
      public void blePeripheralFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, int rssi, byte[] scanRecord) {
        super.blePeripheralFound(bluetoothDeviceWrapper, rssi, scanRecord);
        if(bluetoothDeviceWrapper != null) {
          if(null != bluetoothDeviceWrapper.getName()) {
            mDevices.put(bluetoothDeviceWrapper.getAddress(), bluetoothDeviceWrapper);
          }
        }

      }



      @Override
      public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
        super.blePeripheralConnected(gatt, device);

        if (device != null) {
          WritableMap writableMap = Arguments.createMap();
          writableMap.putInt("state",1);
          writableMap.putString("mac",device.getAddress());
          sendEventToJs("scanerConnState",writableMap);
        }
      }

      @Override
      public void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device) {
        super.blePeripheralDisonnected(gatt, device);

        if (device != null) {
          WritableMap writableMap = Arguments.createMap();
          writableMap.putInt("state",0);
          writableMap.putString("mac",device.getAddress());
          sendEventToJs("scanerConnState",writableMap);
        }
      }

      // As with SPP, only the data string reaches JS as "message".
      @Override
      public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String data, String serviceUuid, byte[] packet, String macAddress) {
        super.packetReceived(gatt, device, service, ch, data, serviceUuid, packet, macAddress);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("message", data);
        sendEventToJs("scanerReceiveMessage",writableMap);
      }
    });
  }

  //监听蓝牙广播状态
  public class BluetoothMonitorReceiver extends BroadcastReceiver {
    /**
     * Acts only on ACTION_STATE_CHANGED. A null action returns early, and other actions fall
     * through the switch.
     */
    @Override
    public void onReceive(Context mContext, Intent intent) {
      String action = intent.getAction();
      if (action == null) {
        return;
      }
      switch (action) {
        case BluetoothAdapter.ACTION_STATE_CHANGED:
          // If the extra is missing, the default 0 matches neither case below, so the broadcast is
          // ignored.
          int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
          switch (blueState) {
            // Clearing on turning-off, not on off, drops stale devices before JS hears bleState 0.
            // STATE_OFF and STATE_TURNING_ON are not reported.
            case BluetoothAdapter.STATE_TURNING_OFF:
                  mDevices.clear();
                  WritableMap writableMap = Arguments.createMap();
                  writableMap.putInt("state",0);
                  sendEventToJs("bleState",writableMap);
              break;
            case BluetoothAdapter.STATE_ON:
              WritableMap writableMap1 = Arguments.createMap();
              writableMap1.putInt("state",1);
              sendEventToJs("bleState",writableMap1);
              break;
          }
          break;
      }
    }
  }

  /**
   * Emits through the app context's RCTDeviceEventEmitter. Every caller in this class passes a
   * WritableMap as paras.
   */
  private  void sendEventToJs(String eventName, Object paras){
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, paras);
  }

  @Override
  public String getName() {
    return NAME;
  }
}
