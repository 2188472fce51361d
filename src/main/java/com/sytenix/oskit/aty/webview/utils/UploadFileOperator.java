/*
 * Sends a file-chooser answer to whichever WebView callbacks are present: a single-Uri one, an
 * array one, or both.
 */
package com.sytenix.oskit.aty.webview.utils;

import android.net.Uri;
import android.webkit.ValueCallback;

public class UploadFileOperator {
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    public UploadFileOperator(ValueCallback<Uri> fileCallback, ValueCallback<Uri[]> filesCallback) {
        this.fileCallback = fileCallback;
        this.filesCallback = filesCallback;
    }

    /**
     * A single Uri goes unchanged to the single callback and as a one-element array to the array
     * callback; null reaches both as null.
     */
    public void onReceiveValue(Uri uri) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
        }
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
    }

    /**
     * Only the array callback receives a multi-pick; a single-Uri callback gets nothing from this
     * method.
     */
    public void onReceiveValueArray(Uri[] uri) {
        // A null array is passed on, which the WebView treats as a cancelled choice.
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri);
        }
    }
}
