/*
 * Lazy singleton that installs one TIMConnectStatusListener on TIMClient when first built and
 * relays every TIM status event to each registered listener. Registration is synchronized and
 * ignores null and repeats. Each event walks a copy of the list, so a listener may add or remove
 * listeners inside a callback without a ConcurrentModificationException; such changes apply from
 * the next event.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the TIM link's status changes and hands each to every registered listener.
 */
public class OnlineConnectManager {
    /**
     * volatile so the double-checked lock in getConnectManager publishes a fully built instance to
     * other threads.
     */
    private static volatile OnlineConnectManager connectManager;
    private final List<OnlineConnectStatusListener> listeners = new ArrayList<>();

    private OnlineConnectManager() {
        // Set in the constructor, so TIM status reaches listeners only after getConnectManager has
        // been called once.
        TIMClient.setTIMConnectStatusListener(new TIMConnectStatusListener() {
            @Override
            public void onConnecting() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onConnecting();
                }
            }

            @Override
            public void onConnected() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onReConnecting() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onReConnecting();
                }
            }

            @Override
            public void onReconnected() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onReconnected();
                }
            }

            @Override
            public void onKickOut() {
                for (OnlineConnectStatusListener listener : snapshot()) {
                    listener.onKickOut();
                }
            }
        });
    }

    public static OnlineConnectManager getConnectManager() {
        // Unlocked fast path; the lock and second check run only while the instance is null, so
        // two racing first calls still build it once.
        if (connectManager == null) {
            synchronized (OnlineConnectManager.class) {
                if (connectManager == null) {
                    connectManager = new OnlineConnectManager();
                }
            }
        }
        return connectManager;
    }

    public synchronized void addOnlineConnectStatusListener(OnlineConnectStatusListener listener) {
        // Repeats are judged by equals; adding the same listener twice keeps one entry, so it gets
        // one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnlineConnectStatusListener(OnlineConnectStatusListener listener) {
        // Removing a listener that is not registered, or null, changes nothing.
        listeners.remove(listener);
    }

    /**
     * Copies under the same lock as add and remove, so callbacks then run outside the lock over a
     * stable list.
     */
    private synchronized List<OnlineConnectStatusListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
