package com.sytenix.oslib.listener;

/**
 * Outcome of authentication / connect. onAuthentication gives the login result when the caller
 * asked for login without the MQTT link.
 */
public abstract class OnlineConnectResultCallback {
    /**
     * onAuthentication has an empty default, so subclasses override it only when they need it.
     */
    public abstract void onSuccess();

    public abstract void onError(int code, String message);

    public void onAuthentication(String authentication) {
    }
}
