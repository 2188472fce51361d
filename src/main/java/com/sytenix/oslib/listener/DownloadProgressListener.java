/*
 * OnlineDownloadManager calls these on the main thread, progress as percent.
 */
package com.sytenix.oslib.listener;

public interface DownloadProgressListener {
    void onDownloadComplete();

    void onDownloadFailed(String errorMsg);

    void onProgressUpdate(int progress);
}
