/*
 * Drives the Bluetooth scanner module through its JS-facing methods on a fake React host, with
 * Robolectric's Bluetooth shadows standing in for hardware. Discoveries are faked as ACTION_FOUND
 * broadcasts, and the scanner's bytes are fed into a shadow socket's input. RnHost collects the
 * events the module emits, by name. Connecting and reading do not finish on the test thread, so
 * await polls for those events. The second test checks that scanning needs permissions and that
 * adapter state broadcasts become bleState events.
 */
package com.galletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 14: the Bluetooth barcode scanner module as JS uses it (from its package): scan, list, connect,
 * receive a code over the SPP link, disconnect; Robolectric's Bluetooth shadows play the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class ReactNativeScannerModuleTest {
    // The scanner's address. The same string is used to find the device, connect, match the events
    // and disconnect.
    private static final String MAC = "00:11:22:33:44:55";
    private RnHost host;
    private ReactNativeScannerModule module;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        host = new RnHost();
        module = (ReactNativeScannerModule) new ReactNativeScannerPackage().createNativeModules(host.context).get(0);
        // The shadow default adapter. isDiscovering shows whether the module started or cancelled
        // discovery.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** What a user allows on Android 13+: location and nearby devices (storage cannot be granted there). */
    private void grantAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The device answers the discovery: Android broadcasts ACTION_FOUND. */
    private BluetoothDevice found(String mac, String name) {
        // getRemoteDevice gives the shadow device for this address, and the name set on it rides
        // along in the broadcast's EXTRA_DEVICE.
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        host.context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        // Broadcast receivers run on the main looper, so it is idled before the device is
        // returned.
        ShadowLooper.idleMainLooper();
        return device;
    }

    private List<ReadableMap> await(String event, int count) throws InterruptedException {
        // Polls every 20 ms for at most 200 rounds, about four seconds, then returns whatever has
        // arrived. If too few events came, the caller's get(index) fails.
        for (int i = 0; i < 200 && host.events(event).size() < count; i++) {
            Thread.sleep(20);
        }
        return host.events(event);
    }

    private ReadableArray devices() {
        AtomicReference<Object> result = new AtomicReference<>();
        // The test relies on devices settling its promise before it returns. A rejection also
        // stores its first argument, which would then fail the cast.
        module.devices(new PromiseImpl(args -> result.set(args[0]), args -> result.set(args[0])));
        return (ReadableArray) result.get();
    }

    @Test
    public void scansConnectsAndReceivesACode() throws Exception {
        grantAsked();
        module.startScanDevice();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice scanner = found(MAC, "BarcodeScanner");
        // A nameless device is also found, yet the list below holds only the named scanner.
        found("66:77:88:99:AA:BB", null);

        ReadableArray list = devices();
        assertEquals(1, list.size());
        assertEquals(MAC, list.getMap(0).getString("mac"));
        assertEquals("BarcodeScanner", list.getMap(0).getString("name"));

        module.connetWithDeviceId(MAC);
        ReadableMap connected = await("scanerConnState", 1).get(0);
        assertEquals(1, connected.getInt("state"));
        assertEquals(MAC, connected.getString("mac"));

        // The test takes a socket for the serial port profile UUID on the scanner and feeds the
        // barcode into its input. The module reports it as a scanerReceiveMessage event.
        BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        OutputStream device = shadowOf(socket).getInputStreamFeeder();
        device.write("6901234567892".getBytes(StandardCharsets.UTF_8));
        device.flush();
        assertEquals("6901234567892", await("scanerReceiveMessage", 1).get(0).getString("message"));

        module.disConnectDeviceId(MAC);
        // The second scanerConnState event, with state 0, marks the disconnect. The first one,
        // with state 1, was the connect.
        ReadableMap disconnected = await("scanerConnState", 2).get(1);
        assertEquals(0, disconnected.getInt("state"));

        AtomicReference<Boolean> settled = new AtomicReference<>(false);
        // Both callbacks set the flag, so this proves only that the promise settled synchronously,
        // not that it resolved.
        module.stopScanDevice(new PromiseImpl(args -> settled.set(true), args -> settled.set(true)));
        assertTrue(settled.get());
        assertTrue(!adapter.isDiscovering());
    }

    @Test
    public void noScanWithoutPermissionAndAdapterStateReachesJs() {
        // No permissions are granted in this test, so discovery must not start.
        module.startScanDevice();
        assertTrue(!adapter.isDiscovering());

        // STATE_ON must reach JS as a bleState event with state 1.
        host.context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.events("bleState").get(0).getInt("state"));
    }
}
