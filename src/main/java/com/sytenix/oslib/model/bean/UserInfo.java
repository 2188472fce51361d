/*
 * Describes the current visitor and turns it into the JSON object sent with visitor_ready. The
 * setters fill the fields in, and toJson writes only the ones that are not null. The token info is
 * kept on the object but toJson never writes it.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The current visitor, sent with visitor_ready.
 */
public class UserInfo {
    private String visitorId;
    private String visitorName;
    private String headerUrl;
    private TokenInfo tokenInfo;
    private String externalId;
    private Map<String, Object> extraInfo;
    private Map<String, Object> customerFields;
    private String city;
    private String province;

    /**
     * putOpt skips a null value, so an unset field leaves its key out instead of writing JSON
     * null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any JSONException ends the remaining puts without a report, and the object built up to
        // that point is still returned.
        try {
            jsonObject.putOpt("visitorId", visitorId);
            jsonObject.putOpt("visitorName", visitorName);
            jsonObject.putOpt("headerUrl", headerUrl);
            jsonObject.putOpt("externalId", externalId);
            jsonObject.putOpt("city", city);
            jsonObject.putOpt("province", province);
            // Each map is wrapped in a JSONObject so it nests as an object. A null map is skipped,
            // and an empty map gives {}.
            if (extraInfo != null) {
                jsonObject.put("extraInfo", new JSONObject(extraInfo));
            }
            if (customerFields != null) {
                jsonObject.put("customerFields", new JSONObject(customerFields));
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Map<String, Object> getCustomerFields() {
        return customerFields;
    }

    public void setCustomerFields(Map<String, Object> customerFields) {
        this.customerFields = customerFields;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
