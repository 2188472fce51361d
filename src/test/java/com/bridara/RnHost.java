package com.bridara;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the JS side of React Native for tests: a ReactApplicationContext whose CatalystInstance is a
 * proxy that records every event the native modules emit. Tests using it run with
 * {@code @Config(shadows = {ShadowArguments.class, ShadowReactBridge.class},
 * instrumentedPackages = {"com.facebook.react.bridge"})}.
 */
public class RnHost {
    public final ReactApplicationContext context;
    /** Each emitted event as {name, data}. */
    public final List<Object[]> events = new ArrayList<>();

    public RnHost() {
        // Robolectric's application is the base context.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ClassLoader loader = getClass().getClassLoader();
        // Every emit is recorded as its raw argument array, {name, data}; other emitter methods do
        // nothing.
        Object emitter = Proxy.newProxyInstance(loader,
                new Class<?>[]{DeviceEventManagerModule.RCTDeviceEventEmitter.class}, (p, m, a) -> {
                    if (m.getName().equals("emit")) {
                        // Modules may emit from worker threads while the test reads, so writes and
                        // events(name) share this lock.
                        synchronized (events) {
                            events.add(a);
                        }
                    }
                    return null;
                });
        // A real queue configuration, so code that asks the context for its queues finds them; an
        // exception on any queue is rethrown.
        ReactQueueConfiguration queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), e -> {
                    throw new RuntimeException(e);
                });
        CatalystInstance instance = (CatalystInstance) Proxy.newProxyInstance(loader,
                new Class<?>[]{CatalystInstance.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getJSModule":
                            return emitter;
                        case "getReactQueueConfiguration":
                            return queues;
                        case "hasActiveReactInstance":
                            return true;
                        default:
                            // A proxy returning null for a primitive return type throws
                            // NullPointerException, so boolean methods answer false.
                            return m.getReturnType() == boolean.class ? false : null;
                    }
                });
        // After this, getJSModule on the context reaches the recording emitter.
        context.initializeWithInstance(instance);
    }

    /** The data of the events named {@code name}, in the order they were emitted. */
    public List<ReadableMap> events(String name) {
        List<ReadableMap> out = new ArrayList<>();
        synchronized (events) {
            for (Object[] e : events) {
                if (name.equals(e[0])) {
                    // The cast holds only for events whose data is a ReadableMap.
                    out.add((ReadableMap) e[1]);
                }
            }
        }
        return out;
    }
}
