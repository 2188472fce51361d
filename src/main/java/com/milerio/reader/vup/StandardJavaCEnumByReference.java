/*
 * Int out-parameter that maps an enum by its position in getEnumConstants, not by a code, so the
 * native side has to use the declared constant order. clazz must be set before setEnum or getEnum.
 */
package com.milerio.reader.vup;

import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;

public class StandardJavaCEnumByReference<T extends Enum<T>> extends IntByReference {
    private Class<T> clazz;

    public StandardJavaCEnumByReference() {
        super(0);
    }

    public StandardJavaCEnumByReference(Class<T> clazz) {
        this();
        this.clazz = clazz;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setEnum(T value) {
        setValue(Arrays.asList(clazz.getEnumConstants()).indexOf(value));
    }

    public T getEnum () {
        // A fresh reference yields the first constant, and a stored value outside the range throws
        // ArrayIndexOutOfBoundsException.
        return clazz.getEnumConstants()[this.getValue()];
    }
}
