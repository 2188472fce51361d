/*
 * Success yields the survey message's unique id; failure yields the exception.
 */
package com.sytenix.oslib.listener;

public interface RequestInvestigationListener {
    void onSuccess(String messageUniqueId);

    void onError(Exception e);
}
