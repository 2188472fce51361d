package com.dalvetia;

/**
 * Reports the end of a log upload: an error, or the server's reply.
 */
public interface UploadLogCallback {
  void onLogSendCompleted(Exception e, String response);
}
