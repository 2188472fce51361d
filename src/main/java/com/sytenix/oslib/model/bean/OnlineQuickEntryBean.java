/*
 * Holds one quick-entry item read from a JSON object. fromJson and toJson map the same key names
 * in both directions, and getOrderRequestBean copies the request-related fields into an
 * OnlineOrderRequestBean. fromJson fills a new bean through its setters and nests an
 * OnlineQuickEntryTicketPluginBean when that key is present. toJson writes the fields back,
 * turning the plugin and the category list into nested JSON. The Object-typed fields param, token
 * and botIds keep whatever JSON value was found, whether string, number, object or array.
 */
package com.sytenix.oslib.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 快捷入口
public class OnlineQuickEntryBean implements Serializable {

    private int type;   //快捷入口类型
    private String url; //网址
    /**
     * Keeps the raw JSON value. getOrderRequestBean turns it into text, so a JSONObject {"a":1}
     * becomes the string {"a":1}, and a null value becomes an empty string.
     */
    private Object param;   //参数信息
    private String requestMethod;   //请求方式
    private Object token;
    private boolean quickEntryAgentEnable;
    private boolean quickEntryRobotEnable;
    private String contentType;    //数据类型
    private boolean searchable;     //是否可被检索
    private String searchPlaceholder;   //检索文本

    private Object botIds;
    private String name;
    private String content;

    private OnlineQuickEntryTicketPluginBean quickEntryTicketPlugin;

    private boolean categoryDisplay;
    private List<String> categoryList;

    public OnlineQuickEntryBean(){

    }

    /**
     * Any exception is caught, printed, and the bean is returned with the fields set before it was
     * thrown. A null argument fails on the first opt call and yields a bean of default values.
     * Missing keys take the org.json fallbacks: 0 for type, false for the flags, an empty string
     * for the optString keys, and null for the Object-typed keys.
     */
    public static OnlineQuickEntryBean fromJson(JSONObject jsonObject){
        OnlineQuickEntryBean quickEntryBean = new OnlineQuickEntryBean();
        try {
            quickEntryBean.setType(jsonObject.optInt("type"));
            quickEntryBean.setUrl(jsonObject.optString("url"));
            quickEntryBean.setParam(jsonObject.opt("param"));
            quickEntryBean.setRequestMethod(jsonObject.optString("requestMethod"));
            quickEntryBean.setToken(jsonObject.opt("token"));
            quickEntryBean.setQuickEntryAgentEnable(jsonObject.optBoolean("quickEntryAgentEnable"));
            quickEntryBean.setQuickEntryRobotEnable(jsonObject.optBoolean("quickEntryRobotEnable"));
            quickEntryBean.setContentType(jsonObject.optString("contentType"));
            quickEntryBean.setSearchable(jsonObject.optBoolean("searchable"));
            quickEntryBean.setSearchPlaceholder(jsonObject.optString("searchPlaceholder"));
            // has is true even when the value is not a JSON object. In that case optJSONObject
            // gives null, the plugin's fromJson catches the resulting NullPointerException, and a
            // plugin with default values is stored. When the key is absent, the field stays null.
            if(jsonObject.has("quickEntryTicketPlugin")){
                quickEntryBean.setQuickEntryTicketPlugin(OnlineQuickEntryTicketPluginBean.fromJson(jsonObject.optJSONObject("quickEntryTicketPlugin")));
            }
            quickEntryBean.setName(jsonObject.optString("name"));
            quickEntryBean.setContent(jsonObject.optString("content"));
            quickEntryBean.setBotIds(jsonObject.opt("botIds"));
            quickEntryBean.setCategoryDisplay(jsonObject.optBoolean("categoryDisplay"));
            // Each element is read with optString, so numbers are kept as their text: ["a", 3]
            // becomes ["a", "3"].
            JSONArray jsonArray = jsonObject.optJSONArray("categoryList");
            List<String> list = new ArrayList<>();
            if(null != jsonArray){
                for(int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.optString(i));
                }
            }
            // A missing or non-array categoryList ends as an empty list, never null.
            // getOrderRequestBean and toJson therefore see it as empty.
            quickEntryBean.setCategoryList(jsonObject.optJSONArray("categoryList") == null ? new ArrayList<String>() : list);
        }catch (Exception e){
            e.printStackTrace();
        }
        return quickEntryBean;
    }

    public Object getBotIds() {
        return botIds;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new request bean on each call. Object-typed param and token are flattened with
     * toString, and a null param, token or placeholder becomes an empty string. A non-null
     * category list is passed by reference; a null one is replaced by a new empty list.
     */
    public OnlineOrderRequestBean getOrderRequestBean(){
        OnlineOrderRequestBean orderRequestBean = new OnlineOrderRequestBean();
        orderRequestBean.setUrl(url);
        orderRequestBean.setParam(param == null ? "" : param.toString());
        orderRequestBean.setRequestMethod(requestMethod);
        orderRequestBean.setToken(token == null ? "" : token.toString());
        orderRequestBean.setContentType(contentType);
        orderRequestBean.setSearchable(searchable);
        orderRequestBean.setSearchPlaceholder(searchPlaceholder == null ? "" : searchPlaceholder.toString());
        orderRequestBean.setCategoryDisplay(categoryDisplay);
        orderRequestBean.setCategoryList(categoryList == null ? new ArrayList<String>() : categoryList);
        return orderRequestBean;
    }

    public Object getParam() {
        return param;
    }

    public OnlineQuickEntryTicketPluginBean getQuickEntryTicketPlugin() {
        return quickEntryTicketPlugin;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getSearchPlaceholder() {
        return searchPlaceholder;
    }

    public Object getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCategoryDisplay() {
        return categoryDisplay;
    }

    public boolean isQuickEntryAgentEnable() {
        return quickEntryAgentEnable;
    }

    public boolean isQuickEntryRobotEnable() {
        return quickEntryRobotEnable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public void setBotIds(Object botIds) {
        this.botIds = botIds;
    }

    public void setCategoryDisplay(boolean categoryDisplay) {
        this.categoryDisplay = categoryDisplay;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setQuickEntryAgentEnable(boolean quickEntryAgentEnable) {
        this.quickEntryAgentEnable = quickEntryAgentEnable;
    }

    public void setQuickEntryRobotEnable(boolean quickEntryRobotEnable) {
        this.quickEntryRobotEnable = quickEntryRobotEnable;
    }

    public void setQuickEntryTicketPlugin(OnlineQuickEntryTicketPluginBean quickEntryTicketPlugin) {
        this.quickEntryTicketPlugin = quickEntryTicketPlugin;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setSearchPlaceholder(String searchPlaceholder) {
        this.searchPlaceholder = searchPlaceholder;
    }

    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes the keys fromJson reads. org.json's put drops a key when given null, so null fields
     * are left out. A null plugin therefore reads back as null through fromJson, and a null
     * category list reads back as an empty list. Exceptions from put are printed, and the partly
     * filled object is returned.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",type);
            jsonObject.put("url",url);
            jsonObject.put("param",param);
            jsonObject.put("requestMethod",requestMethod);
            jsonObject.put("token",token);
            jsonObject.put("quickEntryAgentEnable",quickEntryAgentEnable);
            jsonObject.put("quickEntryRobotEnable",quickEntryRobotEnable);
            jsonObject.put("contentType",contentType);
            jsonObject.put("searchable",searchable);
            jsonObject.put("searchPlaceholder",searchPlaceholder);
            jsonObject.put("quickEntryTicketPlugin",quickEntryTicketPlugin != null ? quickEntryTicketPlugin.toJson() : null);
            jsonObject.put("name",name);
            jsonObject.put("content",content);
            jsonObject.put("botIds",botIds);
            jsonObject.put("categoryList",categoryList != null ? new JSONArray(categoryList) : null);
            jsonObject.put("categoryDisplay",categoryDisplay);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
