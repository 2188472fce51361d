/*
 * Reports download progress in bytes, then a string result or an exception.
 */
package com.sytenix.oslib.listener;

public interface TFileDownloadCallback {
    void onProgress(int i, long byteSofar, long byteCount);

    void onSuccess(String jsonObject);

    void onError(Exception e);
}
