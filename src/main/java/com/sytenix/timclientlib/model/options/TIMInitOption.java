/*
 * Holds SDK initialisation settings: an API version flag, a base URL, a debug flag and free-form
 * advanced parameters, each with a usable default.
 */
package com.sytenix.timclientlib.model.options;

import com.sytenix.timclientlib.common.constans.TUrlConstants;

import java.util.HashMap;
import java.util.Map;

public class TIMInitOption {
    private boolean apiVersion2;
    /**
     * Starts at the SDK's default base URL, and setApiUrl replaces it without any check. TNtpUtils
     * takes the host of this URL as the target of its time query.
     */
    private String apiUrl = TUrlConstants.DEFAULT_BASE_URL;
    private boolean debug;
    private Map<String, Object> advanceParams = new HashMap<>();

    public boolean isApiVersion2() {
        return apiVersion2;
    }

    public void setApiVersion2(boolean apiVersion2) {
        this.apiVersion2 = apiVersion2;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the stored map itself, so callers can add entries in place. It is never null,
     * because of the field initialiser and the null guard in setAdvanceParams.
     */
    public Map<String, Object> getAdvanceParams() {
        return advanceParams;
    }

    /**
     * A null map keeps an empty one, because every request reads it.
     */
    public void setAdvanceParams(Map<String, Object> advanceParams) {
        this.advanceParams = advanceParams != null ? advanceParams : new HashMap<String, Object>();
    }
}
