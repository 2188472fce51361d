/*
 * Connect-result callback whose success value is a String, delivered through the inherited Handler
 * forms.
 */
package com.sytenix.timclientlib.callback;

public abstract class TConnectResultCallback extends TResultCallback<String> {
}
