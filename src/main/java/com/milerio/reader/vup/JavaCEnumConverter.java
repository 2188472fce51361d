/*
 * JNA type converter that carries an enum across the native boundary as a 32-bit int, using the
 * enum's own numeric code rather than its position. The enum class has to declare a public static
 * fromCode(int) and a public getCode(). Both are found by reflection on every conversion.
 */
package com.milerio.reader.vup;

import com.sun.jna.FromNativeContext;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaCEnumConverter<T extends Enum<T>> implements TypeConverter {

    private final Class<T> clazz;

    public JavaCEnumConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T fromNative(Object nativeValue, FromNativeContext context) {
        Integer value = (Integer) nativeValue;
        try {
            // The method lookup repeats on each call, and invoke unboxes the Integer to match the
            // int parameter.
            Method m = clazz.getMethod("fromCode", int.class);
            return (T) m.invoke(null, value);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            // Any reflective failure becomes an unchecked exception that carries only the message
            // text.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public Integer toNative(Object javaValue, ToNativeContext context) {
        Enum e = (Enum) javaValue;
        try {
            Method m = clazz.getMethod("getCode");
            return (Integer) m.invoke(e);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1.getMessage());
        }
    }

    @Override
    public Class<Integer> nativeType() {
        // Tells JNA to marshal the value as a plain int.
        return Integer.class;
    }
}
