/*
 * Upload callbacks: fractional progress and total size, then ResourceInfo or failure.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.ResourceInfo;

public interface SendResourceListener {
    void onSuccess(ResourceInfo resourceInfo);

    void onProgress(float progress, long totalSize);

    void onFailure(Exception e);
}
