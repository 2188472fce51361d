/*
 * Holds one product entry with display text, price and amount strings, an image with an optional
 * tag and tag style, several link and routing strings, a status, a free-form extraData value and a
 * list of button configurations. fromJson turns a JSON array into a list of these beans and toJson
 * turns a list back into a JSON array. Both delegate the nested tag style to
 * OnlineOrderButtonStyleBean and the buttons to OnlineOrderButtonBean. Scalar fields are kept as
 * the strings read, with no numeric parsing of price or amount.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.oslib.utils.TJSONObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOrderProductBean implements Serializable {

    private String title;

    private String subtitle;

    private String remark;

    /**
     * Kept as the text read from JSON, so "12.50" stays a string; nothing in this class parses or
     * checks it as a number, and the same holds for price.
     */
    private String amount;

    private String price;

    private String img;

    private String imgTag;

    private OnlineOrderButtonStyleBean imgTagStyle;

    private String agentNavigateTabName;

    private String visitorUrl;

    private String agentUrl;

    private String appId;

    private String pagePath;

    private String status;

    /**
     * Holds the raw value from JSON, whether a JSONObject, JSONArray, string, number or other
     * value, and toJson writes it back unchanged.
     */
    private Object extraData;

    private List<OnlineOrderButtonBean> buttonConfigList;

    /**
     * Builds one bean per array element, in array order, and an empty array yields an empty list.
     * Any exception discards the whole list and returns null: a null array fails at length(), and
     * an element that is not an object leaves jsonObject null, so the opt call below throws.
     */
    public static List<OnlineOrderProductBean> fromJson(JSONArray jsonArray) {
        try {
            List<OnlineOrderProductBean> productBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                OnlineOrderProductBean productBean = new OnlineOrderProductBean();

                productBean.setTitle(TJSONObjectUtils.optString(jsonObject, "title"));
                productBean.setSubtitle(TJSONObjectUtils.optString(jsonObject, "subtitle"));
                productBean.setRemark(TJSONObjectUtils.optString(jsonObject, "remark"));
                productBean.setAmount(TJSONObjectUtils.optString(jsonObject, "amount"));
                productBean.setPrice(TJSONObjectUtils.optString(jsonObject, "price"));
                productBean.setImg(TJSONObjectUtils.optString(jsonObject, "img"));
                productBean.setImgTag(TJSONObjectUtils.optString(jsonObject, "imgTag"));
                productBean.setAgentNavigateTabName(TJSONObjectUtils.optString(jsonObject, "agentNavigateTabName"));
                productBean.setVisitorUrl(TJSONObjectUtils.optString(jsonObject, "visitorUrl"));
                productBean.setAgentUrl(TJSONObjectUtils.optString(jsonObject, "agentUrl"));
                productBean.setAppId(TJSONObjectUtils.optString(jsonObject, "appId"));
                productBean.setPagePath(TJSONObjectUtils.optString(jsonObject, "pagePath"));
                productBean.setStatus(TJSONObjectUtils.optString(jsonObject, "status"));
                // opt keeps whatever JSON type is present, so a nested object here stays a
                // JSONObject and is not converted to a bean.
                productBean.setExtraData(jsonObject.opt("extraData"));
                // optJSONObject and optJSONArray give null when the key is missing or holds
                // another type, and the nested fromJson calls receive that null.
                productBean.setImgTagStyle(OnlineOrderButtonStyleBean.fromJson(jsonObject.optJSONObject("imgTagStyle")));
                productBean.setButtonConfigList(OnlineOrderButtonBean.fromJson(jsonObject.optJSONArray("buttonConfigList")));
                productBeanList.add(productBean);
            }
            return productBeanList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null and empty input both give an empty array. Each bean becomes one object with the same
     * keys fromJson reads; org.json's put drops a key whose value is null, so absent fields are
     * omitted rather than written as JSON null. If a put throws, the array holds only the objects
     * completed before the failure.
     */
    public static JSONArray toJson(List<OnlineOrderProductBean> data) {
        if (data == null || data.isEmpty()) {
            return new JSONArray();
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (OnlineOrderProductBean bean : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", bean.getTitle());
                jsonObject.put("subtitle", bean.getSubtitle());
                jsonObject.put("remark", bean.getRemark());
                jsonObject.put("amount", bean.getAmount());
                jsonObject.put("price", bean.getPrice());
                jsonObject.put("img", bean.getImg());
                jsonObject.put("imgTag", bean.getImgTag());
                // The null check keeps null away from the nested toJson; a null style makes put
                // leave the key out of the object.
                jsonObject.put("imgTagStyle", bean.getImgTagStyle() != null ? OnlineOrderButtonStyleBean.toJson(bean.getImgTagStyle()) : null);
                jsonObject.put("agentNavigateTabName", bean.getAgentNavigateTabName());
                jsonObject.put("visitorUrl", bean.getVisitorUrl());
                jsonObject.put("agentUrl", bean.getAgentUrl());
                jsonObject.put("appId", bean.getAppId());
                jsonObject.put("pagePath", bean.getPagePath());
                jsonObject.put("status", bean.getStatus());
                jsonObject.put("extraData", bean.getExtraData());
                // Same pattern as imgTagStyle: the button list is converted only when present, and
                // the key is omitted otherwise.
                jsonObject.put("buttonConfigList", bean.getButtonConfigList() != null ? OnlineOrderButtonBean.toJson(bean.getButtonConfigList()) : null);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public String getAgentNavigateTabName() {
        return this.agentNavigateTabName;
    }

    public String getAgentUrl() {
        return this.agentUrl;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getAppId() {
        return this.appId;
    }

    public List<OnlineOrderButtonBean> getButtonConfigList() {
        return this.buttonConfigList;
    }

    public Object getExtraData() {
        return extraData;
    }

    public String getImg() {
        return this.img;
    }

    public String getImgTag() {
        return this.imgTag;
    }

    public OnlineOrderButtonStyleBean getImgTagStyle() {
        return this.imgTagStyle;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    public String getPrice() {
        return this.price;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVisitorUrl() {
        return this.visitorUrl;
    }

    public void setAgentNavigateTabName(String agentNavigateTabName) {
        this.agentNavigateTabName = agentNavigateTabName;
    }

    public void setAgentUrl(String agentUrl) {
        this.agentUrl = agentUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setButtonConfigList(List<OnlineOrderButtonBean> buttonConfigList) {
        this.buttonConfigList = buttonConfigList;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgTag(String imgTag) {
        this.imgTag = imgTag;
    }

    public void setImgTagStyle(OnlineOrderButtonStyleBean imgTagStyle) {
        this.imgTagStyle = imgTagStyle;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisitorUrl(String visitorUrl) {
        this.visitorUrl = visitorUrl;
    }

    @Override
    public String toString() {
        return "OnlineOrderProductBean{" + "title='" + title + '\'' + ", subtitle='" + subtitle + '\'' + ", remark='" + remark + '\'' + ", amount='" + amount + '\'' + ", price='" + price + '\'' + ", img='" + img + '\'' + ", imgTag='" + imgTag + '\'' + ", imgTagStyle=" + imgTagStyle + ", agentNavigateTabName='" + agentNavigateTabName + '\'' + ", visitorUrl='" + visitorUrl + '\'' + ", agentUrl='" + agentUrl + '\'' + ", appId='" + appId + '\'' + ", pagePath='" + pagePath + '\'' + ", status='" + status + '\'' + ", extraData=" + extraData+ ", buttonConfigList=" + buttonConfigList + '}';
    }

    public static class ImgTagStyleBean {
        public static OnlineOrderProductBean.ImgTagStyleBean fromJson(JSONObject jsonObject) {
            return null;
        }
    }
}
