package com.bridara;

import com.facebook.react.bridge.ReactBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ReactBridge.staticInit loads the native bridge, which cannot run on the JVM. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {
    /**
     * Empty on purpose: nothing is loaded, so bridge classes can initialise.
     */
    @Implementation
    public static void staticInit() {
    }
}
