/*
 * Holds the ticket-plugin settings nested inside a quick-entry item, read by fromJson and written
 * back by toJson under the same key names as its fields. Public key-name constants and one mutable
 * static string sit beside the per-instance fields.
 */
package com.sytenix.oslib.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineQuickEntryTicketPluginBean implements Serializable {

    public static final String TOS_TICKET_PLUGIN_URL = "ticketPluginUrl";  //查询工单插件URL
    public static final String TOS_COMMENT_COUNT_ENABLE = "commentCountEnable";  //是否显示评价数量信息
    public static final String TOS_STAFF_COMMENT_TOTAL_COUNT = "staffCommentTotalCount";  //已评价工单总数
    public static final String TOS_VISITOR_CREATED_TICKET = "visitorCreatedTicket";  //访客是否创建过工单
    public static final String TOS_NO_COMMENT_COUNT_HIDE_QUICK_ENTRY = "noCommentCountHideQuickEntry";


    /**
     * This field is static and not final, so one value is shared by every instance and any code
     * can reassign it.
     */
    public static String TOS_TICKET_PLUGIN_URL_RESULT = "";
    private String ticketPluginUrl;  //查询工单插件URL
    private Object ticketPluginId;  //查询工单插件ID
    private boolean commentCountEnable;  //是否显示评价数量信息
    private int staffCommentTotalCount;  //已评价工单总数
    private boolean visitorCreatedTicket;  //访客是否创建过工单
    private boolean hideEntry;  //是否隐藏入口



    public OnlineQuickEntryTicketPluginBean(){};

    /**
     * Reads five keys. Missing booleans become false, a missing URL becomes an empty string, and a
     * missing id becomes null. Any exception, such as the NullPointerException from a null
     * argument, is printed and a bean with default values is returned. This is how
     * OnlineQuickEntryBean ends up with a default plugin when its key holds a non-object value.
     */
    public static OnlineQuickEntryTicketPluginBean fromJson(JSONObject jsonObject){
        OnlineQuickEntryTicketPluginBean onlineQuickEntryTicketPluginBean = new OnlineQuickEntryTicketPluginBean();
        try {
            onlineQuickEntryTicketPluginBean.setTicketPluginUrl(jsonObject.optString("ticketPluginUrl"));
            onlineQuickEntryTicketPluginBean.setTicketPluginId(jsonObject.opt("ticketPluginId"));
            onlineQuickEntryTicketPluginBean.setCommentCountEnable(jsonObject.optBoolean("commentCountEnable"));
            onlineQuickEntryTicketPluginBean.setHideEntry(jsonObject.optBoolean("hideEntry"));
            onlineQuickEntryTicketPluginBean.setVisitorCreatedTicket(jsonObject.optBoolean("visitorCreatedTicket"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return onlineQuickEntryTicketPluginBean;
    }
    public int getStaffCommentTotalCount() {
        return staffCommentTotalCount;
    }
    public Object getTicketPluginId() {
        return ticketPluginId;
    }
    public String getTicketPluginUrl() {
        return ticketPluginUrl;
    }
    public boolean isCommentCountEnable() {
        return commentCountEnable;
    }
    public boolean isHideEntry() {
        return hideEntry;
    }
    public boolean isVisitorCreatedTicket() {
        return visitorCreatedTicket;
    }
    public void setCommentCountEnable(boolean commentCountEnable) {
        this.commentCountEnable = commentCountEnable;
    }
    public void setHideEntry(boolean hideEntry) {
        this.hideEntry = hideEntry;
    }
    public void setStaffCommentTotalCount(int staffCommentTotalCount) {
        this.staffCommentTotalCount = staffCommentTotalCount;
    }
    public void setTicketPluginId(Object ticketPluginId) {
        this.ticketPluginId = ticketPluginId;
    }
    public void setTicketPluginUrl(String ticketPluginUrl) {
        this.ticketPluginUrl = ticketPluginUrl;
    }
    public void setVisitorCreatedTicket(boolean visitorCreatedTicket) {
        this.visitorCreatedTicket = visitorCreatedTicket;
    }
    /**
     * Writes the same five keys fromJson reads, so passing the result back to fromJson restores
     * those fields. A null URL or id is dropped by org.json's put and reads back as an empty
     * string or null.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ticketPluginUrl", ticketPluginUrl);
            jsonObject.put("ticketPluginId", ticketPluginId);
            jsonObject.put("commentCountEnable", commentCountEnable);
            jsonObject.put("hideEntry", hideEntry);
            jsonObject.put("visitorCreatedTicket", visitorCreatedTicket);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
