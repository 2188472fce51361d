/*
 * Hands out the USB client as its base type, because the concrete class is package-private.
 */
package com.milerio.reader.vup;

public class Vh88Factory {
    public static Vh88ClientBase newUsbClient() {
        return new Vh88ClientUsbClient();
    }
}
