/*
 * An IntByReference that converts its int to and from an enum by reflection, calling the enum's
 * static fromCode(int) and instance getCode() methods.
 */
package com.milerio.reader.vup;

import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.InvocationTargetException;

public class JavaCEnumByReference<T extends Enum<T>> extends IntByReference {

    private Class<T> clazz;

    /**
     * Leaves clazz null, so setClazz must be called before getEnum or setEnum, or they throw
     * NullPointerException.
     */
    public JavaCEnumByReference() {
        super(0);
    }

    public JavaCEnumByReference(Class<T> clazz) {
        this();
        this.clazz = clazz;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T getEnum() {
        try {
            // Any reflection failure, including a missing fromCode, is rethrown as a
            // RuntimeException carrying only the message.
            return (T) clazz.getMethod("fromCode", int.class).invoke(null, this.getValue());
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    public void setEnum(T value) {
        try {
            this.setValue((Integer) clazz.getMethod("getCode").invoke(value));
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

}
