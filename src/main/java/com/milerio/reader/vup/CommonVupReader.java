/*
 * Abstract VupClient subclass adding one protected int field, di, for subclasses.
 */
package com.milerio.reader.vup;

abstract class CommonVupReader extends VupClient {
    protected int di;

}
