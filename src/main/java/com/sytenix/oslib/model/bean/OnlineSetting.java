/*
 * Parses a settings JSON object, handing each nested section to that section type's own fromJson
 * and keeping only the file size from the appSettings section. The close message and
 * no-status-transfer value live in static fields, so every instance shares them. Each fromJson
 * call or setter overwrites what all earlier OnlineSetting objects return for these two values.
 * The remaining fields belong to each instance.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class OnlineSetting {
    private static final String CLOSE_MESSAGE = "closeMessage";
    private static String closeMessage;
    private static final String NO_STATUS_TRANSFER = "noStatusTransfer";
    private static int noStatusTransfer;
    private static final String INQUIRY_FORM = "inquiryForm";
    private InquiryForm inquiryForm;
    private static final String LEAVE_MESSAGE = "leaveMessage";
    private LeaveMessage leaveMessage;
    private static final String INVESTIGATION = "investigation";
    private Investigation investigation;
    private static final String VISITOR_TIME_OUT = "visitorTimeout";
    private VisitorTimeout visitorTimeout;
    private static final String CLIENT_TIME_OUT = "clientTimeout";
    private ClientTimeout clientTimeout;
    private static final String APPSETTINGS = "appSettings";
    /**
     * Holds only the appSettings section's fileSize value. It stays null until fromJson finds an
     * appSettings object, so callers must check for null before unboxing getAppSettings.
     */
    private Long appSettings;
    private static final String APP_WINDOW_SETTING = "appWindowSetting";
    private OnlineAppWindowSettingBean onlineAppWindowSettingBean;


    public OnlineSetting() {
    }

    /**
     * There is no try/catch, so a null argument throws a NullPointerException to the caller. A
     * missing closeMessage gives an empty string and a missing noStatusTransfer gives 0. Each
     * nested section is parsed only when its key holds a JSON object; otherwise that field stays
     * null.
     */
    public static OnlineSetting fromJson(JSONObject jsonObject) {
        OnlineSetting setting = new OnlineSetting();
        setting.setCloseMessage(jsonObject.optString(CLOSE_MESSAGE));
        setting.setNoStatusTransfer(jsonObject.optInt(NO_STATUS_TRANSFER));
        JSONObject inquiryFormObject = jsonObject.optJSONObject(INQUIRY_FORM);
        if (inquiryFormObject != null) {
            setting.setInquiryForm(InquiryForm.fromJson(inquiryFormObject));
        }
        JSONObject leaveMessageObject = jsonObject.optJSONObject(LEAVE_MESSAGE);
        if (leaveMessageObject != null) {
            setting.setLeaveMessage(LeaveMessage.fromJson(leaveMessageObject));
        }
        JSONObject investigationObject = jsonObject.optJSONObject(INVESTIGATION);
        if (investigationObject != null) {
            setting.setInvestigation(Investigation.fromJson(investigationObject));
        }
        JSONObject visitorTimeoutObject = jsonObject.optJSONObject(VISITOR_TIME_OUT);
        if (visitorTimeoutObject != null) {
            setting.setVisitorTimeout(VisitorTimeout.fromJson(visitorTimeoutObject));
        }
        JSONObject clientTimeoutObject = jsonObject.optJSONObject(CLIENT_TIME_OUT);
        if (clientTimeoutObject != null) {
            setting.setClientTimeout(ClientTimeout.fromJson(clientTimeoutObject));
        }
        JSONObject appSettingsObject = jsonObject.optJSONObject(APPSETTINGS);
        if (appSettingsObject != null) {
            // optLong gives 0 when fileSize is missing or unreadable, so a present appSettings
            // object always yields a non-null value. For example, {"appSettings":{}} stores 0.
            setting.setAppSettings(appSettingsObject.optLong("fileSize"));
        }
        JSONObject appWindowSettingObject = jsonObject.optJSONObject(APP_WINDOW_SETTING);
        if (appWindowSettingObject != null) {
            setting.setOnlineAppWindowSettingBean(OnlineAppWindowSettingBean.fromJson(appWindowSettingObject));
        }
        return setting;
    }

    public Long getAppSettings() {
        return appSettings;
    }

    public ClientTimeout getClientTimeout() {
        return clientTimeout;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    public InquiryForm getInquiryForm() {
        return inquiryForm;
    }

    public Investigation getInvestigation() {
        return investigation;
    }

    public LeaveMessage getLeaveMessage() {
        return leaveMessage;
    }

    public int getNoStatusTransfer() {
        return noStatusTransfer;
    }

    public OnlineAppWindowSettingBean getOnlineAppWindowSettingBean() {
        return onlineAppWindowSettingBean;
    }

    public VisitorTimeout getVisitorTimeout() {
        return visitorTimeout;
    }

    public void setAppSettings(Long appSettings) {
        this.appSettings = appSettings;
    }

    public void setClientTimeout(ClientTimeout clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    /**
     * Assigns the shared static field even though it is called on an instance.
     */
    public void setCloseMessage(String closeMessage) {
        OnlineSetting.closeMessage = closeMessage;
    }

    public void setInquiryForm(InquiryForm inquiryForm) {
        this.inquiryForm = inquiryForm;
    }

    public void setInvestigation(Investigation investigation) {
        this.investigation = investigation;
    }

    public void setLeaveMessage(LeaveMessage leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    /**
     * Like setCloseMessage, this writes the class-wide value, so it changes what
     * getNoStatusTransfer returns on every instance.
     */
    public void setNoStatusTransfer(int noStatusTransfer) {
        OnlineSetting.noStatusTransfer = noStatusTransfer;
    }

    public void setOnlineAppWindowSettingBean(OnlineAppWindowSettingBean onlineAppWindowSettingBean) {
        this.onlineAppWindowSettingBean = onlineAppWindowSettingBean;
    }

    public void setVisitorTimeout(VisitorTimeout visitorTimeout) {
        this.visitorTimeout = visitorTimeout;
    }
}
