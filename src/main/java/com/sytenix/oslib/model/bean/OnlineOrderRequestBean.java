/*
 * Holds strings describing a request (URL, parameter, method, token, content type) together with
 * display options: a search flag with its placeholder, a failure text, and a category flag with
 * its list of names. It is a plain Serializable holder with no parsing or validation; every value
 * arrives through a setter and is returned exactly as stored.
 */
package com.sytenix.oslib.model.bean;

import java.io.Serializable;
import java.util.List;

public class OnlineOrderRequestBean implements Serializable {

    private String url;

    private String param;

    private String requestMethod;

    private String token;

    private String contentType;

    /**
     * Defaults to false until setSearchable is called; categoryDisplay likewise starts false.
     */
    private boolean searchable;

    private String searchPlaceholder;

    private String failContent;

    private boolean categoryDisplay;

    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * are visible here; it may also be null.
     */
    private List<String> categoryList;

    public List<String> getCategoryList() {
        return this.categoryList;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFailContent() {
        return this.failContent;
    }

    public String getParam() {
        return this.param;
    }

    public String getRequestMethod() {
        return this.requestMethod;
    }

    public String getSearchPlaceholder() {
        return this.searchPlaceholder;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isCategoryDisplay() {
        return this.categoryDisplay;
    }

    public boolean isSearchable() {
        return this.searchable;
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

    public void setFailContent(String failContent) {
        this.failContent = failContent;
    }

    public void setParam(String param) {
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * All ten fields are printed as stored, the strings wrapped in single quotes and the list
     * through its own toString.
     */
    @Override
    public String toString() {
        return "OnlineOrderRequestBean{" +
                "url='" + url + '\'' +
                ", param='" + param + '\'' +
                ", requestMethod='" + requestMethod + '\'' +
                ", token='" + token + '\'' +
                ", contentType='" + contentType + '\'' +
                ", searchable=" + searchable +
                ", searchPlaceholder='" + searchPlaceholder + '\'' +
                ", failContent='" + failContent + '\'' +
                ", categoryDisplay=" + categoryDisplay +
                ", categoryList=" + categoryList +
                '}';
    }
}
