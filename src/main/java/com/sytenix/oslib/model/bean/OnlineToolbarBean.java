/*
 * Holds one toolbar item read from JSON. It carries the same request fields as the quick-entry
 * bean and adds a name, icon URL, stage flag and file source. fromJson fills a new bean and turns
 * some missing keys into empty strings or false. toJson writes the same keys back, and
 * getOrderRequestBean copies the request-related fields into a new OnlineOrderRequestBean.
 */
package com.sytenix.oslib.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具栏
 */
public class OnlineToolbarBean implements Serializable {
    private int type;   //类型
    private String name;  //名称
    private String url; //网址
    private String iconUrl; //图片地址
    /**
     * Read with optInt, so a missing or unreadable value gives 0.
     */
    private int stageEnable;    //是否分阶段
    private Object param;   //参数信息
    private String requestMethod;   //请求方式
    private Object token;
    private Object fileSource;   //文件来源
    private boolean searchable;     //是否可被检索
    private String searchPlaceholder;   //检索文本
    private String contentType;    //数据类型
    private boolean categoryDisplay;
    private List<String> categoryList;

    public OnlineToolbarBean() {

    }

    /**
     * Any exception, including the NullPointerException from a null argument, is printed and the
     * partly filled bean is returned. iconUrl, searchable, searchPlaceholder and contentType are
     * checked with opt first, so a missing key gives an empty string or false.
     */
    public static OnlineToolbarBean fromJson(JSONObject jsonObject) {
        OnlineToolbarBean toolbarBean = new OnlineToolbarBean();
        try {
            toolbarBean.setType(jsonObject.optInt("type"));
            toolbarBean.setName(jsonObject.optString("name"));
            toolbarBean.setUrl(jsonObject.optString("url"));
            // A present non-string value becomes its toString text; for example, 5 becomes "5".
            toolbarBean.setIconUrl(jsonObject.opt("iconUrl") == null ? "" : jsonObject.opt("iconUrl").toString());
            toolbarBean.setStageEnable(jsonObject.optInt("stageEnable"));
            toolbarBean.setParam(jsonObject.opt("param"));
            toolbarBean.setRequestMethod(jsonObject.optString("requestMethod"));
            toolbarBean.setToken(jsonObject.opt("token"));
            toolbarBean.setFileSource(jsonObject.opt("fileSource"));
            // opt is null only when the key is missing. A present value goes to optBoolean, which
            // gives false for values it cannot read as a boolean.
            toolbarBean.setSearchable(jsonObject.opt("searchable") == null ? false : jsonObject.optBoolean("searchable"));
            toolbarBean.setSearchPlaceholder(jsonObject.opt("searchPlaceholder") == null ? "" : jsonObject.optString("searchPlaceholder"));
            toolbarBean.setContentType(jsonObject.opt("contentType") != null ? jsonObject.optString("contentType") : "");
            toolbarBean.setCategoryDisplay(jsonObject.optBoolean("categoryDisplay"));
            // Elements are read with optString, so ["x", 2] becomes ["x", "2"]. A missing or
            // non-array key leaves the list empty rather than null.
            JSONArray jsonArray = jsonObject.optJSONArray("categoryList");
            List<String> list = new ArrayList<>();
            if(null != jsonArray){
                for(int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.optString(i));
                }
            }
            toolbarBean.setCategoryList(jsonObject.optJSONArray("categoryList") == null ? new ArrayList<String>() : list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toolbarBean;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public String getContentType() {
        return contentType;
    }

    public Object getFileSource() {
        return fileSource;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Works the same way as the quick-entry bean's version and builds a new request bean on each
     * call. Param and token are flattened with toString, so a JSONArray [1,2] becomes the text
     * [1,2]. A null param, token or placeholder becomes an empty string, and a null category list
     * becomes a new empty list. Name, icon URL, stage flag and file source are not carried over.
     */
    public OnlineOrderRequestBean getOrderRequestBean() {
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

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getSearchPlaceholder() {
        return searchPlaceholder;
    }

    public int getStageEnable() {
        return stageEnable;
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

    public boolean isSearchable() {
        return searchable;
    }

    public void setCategoryDisplay(boolean categoryDisplay) {
        this.categoryDisplay = categoryDisplay;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileSource(Object fileSource) {
        this.fileSource = fileSource;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(Object param) {
        this.param = param;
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

    public void setStageEnable(int stageEnable) {
        this.stageEnable = stageEnable;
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
     * Writes the keys read by fromJson. Null fields are left out because org.json's put with null
     * removes the key.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("name", name);
            jsonObject.put("url", url);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("stageEnable", stageEnable);
            jsonObject.put("param", param);
            jsonObject.put("requestMethod", requestMethod);
            jsonObject.put("token", token);
            jsonObject.put("fileSource", fileSource);
            jsonObject.put("searchable", searchable);
            jsonObject.put("searchPlaceholder", searchPlaceholder);
            jsonObject.put("contentType", contentType);
            // An empty category list is written as [], while a null one is dropped. fromJson reads
            // both back as an empty list.
            jsonObject.put("categoryList", categoryList != null ? new JSONArray(categoryList) : null);
            jsonObject.put("categoryDisplay", categoryDisplay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
