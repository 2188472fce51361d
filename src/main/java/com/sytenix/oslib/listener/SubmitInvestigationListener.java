/*
 * Survey submit outcome; failure arrives either as an exception or as text.
 */
package com.sytenix.oslib.listener;

public interface SubmitInvestigationListener {
    void onSuccess();

    void onError(Exception e);

    void onError(String message);
}
