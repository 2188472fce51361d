package com.dalvetia;

import com.facebook.react.bridge.WritableNativeMap;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** WritableNativeMap keeps its entries in native code, which cannot load on the JVM: keep them here. */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap {
    /**
     * One map per WritableNativeMap instance.
     */
    private final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Implementation
    protected void putString(String key, String value) {
        values.put(key, value);
    }

    /** The entries put into a WritableNativeMap. */
    public static Map<String, Object> of(Object map) {
        // The argument must be a WritableNativeMap under this shadow, or the cast fails.
        return ((ShadowWritableNativeMap) Shadow.extract(map)).values;
    }
}
