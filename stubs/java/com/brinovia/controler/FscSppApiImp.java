// Stand-in for the Bluetooth scanner SDK's SPP controller: classic discovery and an RFCOMM (SPP) socket
// over Android's BluetoothAdapter; each read from the device is one packet.
package com.brinovia.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.brinovia.bean.BluetoothDeviceWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FscSppApiImp {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static FscSppApiImp instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopScan = this::stopScan;
    private BluetoothAdapter adapter;
    private FscSppCallbacksImp callbacks = new FscSppCallbacksImp();
    private BroadcastReceiver receiver;
    private volatile BluetoothSocket socket;
    private volatile BluetoothDevice device;

    private FscSppApiImp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FscSppApiImp getInstance(Context context) {
        if (instance == null) {
            instance = new FscSppApiImp(context);
        }
        return instance;
    }

    public boolean initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public void setCallbacks(FscSppCallbacksImp callbacks) {
        this.callbacks = callbacks;
    }

    /** Discovers classic devices for timeout ms; each one found goes to sppDeviceFound. */
    public void startScan(int timeout) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (found != null) {
                        callbacks.sppDeviceFound(new BluetoothDeviceWrapper(found),
                                intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
        adapter.startDiscovery();
        handler.removeCallbacks(stopScan);
        handler.postDelayed(stopScan, timeout);
    }

    public void stopScan() {
        handler.removeCallbacks(stopScan);
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public boolean isConnected(String macAddress) {
        BluetoothDevice d = device;
        return socket != null && d != null && d.getAddress().equalsIgnoreCase(macAddress);
    }

    /** Opens the SPP socket on a thread of its own, then reads packets until the link closes. */
    public void connect(String macAddress) {
        new Thread(() -> {
            BluetoothDevice d = adapter.getRemoteDevice(macAddress);
            adapter.cancelDiscovery();
            BluetoothSocket s = null;
            try {
                s = d.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                device = d;
                socket = s;
                callbacks.sppConnected(d);
                InputStream in = s.getInputStream();
                byte[] buf = new byte[1024];
                for (int n; socket == s && (n = in.read(buf)) > 0; ) {
                    byte[] packet = Arrays.copyOf(buf, n);
                    callbacks.packetReceived(packet, new String(packet, StandardCharsets.UTF_8), d.getAddress());
                }
            } catch (IOException ignored) {
            }
            if (s != null && socket == s) {
                close(s);
            }
        }, "spp-" + macAddress).start();
    }

    public void disconnect() {
        BluetoothSocket s = socket;
        if (s != null) {
            close(s);
        }
    }

    private synchronized void close(BluetoothSocket s) {
        if (socket != s) {
            return;
        }
        socket = null;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        callbacks.sppDisconnected(device);
    }
}
