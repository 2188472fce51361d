/*
 * Converts orders between Java objects and JSON in two shapes: a wrapper object whose "list" array
 * holds many orders (fromJson, toJson), and a single order object (fromSingleJson, toSingleJson).
 * Text fields are read through TJSONObjectUtils.optString. Each nested part (tag, bottom button,
 * button list, extra info list, product list) is parsed and written by its own bean class.
 * extraData is kept as the raw value found in the JSON and written back unchanged. The per-order
 * mapping is written out separately in the list and single versions in both directions, so a new
 * field has to be added to all four methods.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.oslib.utils.TJSONObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单实体类
 */
public class OnlineOrderBean implements Serializable {

    /**
     * Nested parts stay null when their key is absent or JSON null, and both writers then leave
     * that key out.
     */
    private String title;
    private String logo;
    private String time;
    private String number;//订单号
    private String status;//订单状态
    private OnlineOrderTagBean tag;//订单标签
    /**
     * Filled by OnlineOrderButtonBean.fromSingleJson, which gives null if its parsing throws, so
     * this can be null even when the key was present.
     */
    private OnlineOrderButtonBean bottomButtonConfig;//订单底部按钮文案和事件
    /**
     * Holds whatever opt returned for "extraData", such as a JSONObject, JSONArray, String or
     * number, with no conversion.
     */
    private Object extraData;
    private List<OnlineOrderButtonBean> buttonConfigList;//订单按钮文案和事件
    private List<OnlineOrderExtraInfoBean> extraInfoArr;//订单附加信息
    private List<OnlineOrderProductBean> productList; //订单产品信息

    /**
     * Expects {"list":[...]} and returns one bean per element, in array order. A missing,
     * non-array or empty "list" gives an empty list, never null. isNull is true both for a missing
     * key and for an explicit JSON null, so either case skips the nested part and leaves its field
     * null.
     */
    public static List<OnlineOrderBean> fromJson(JSONObject jsonObject) {
        List<OnlineOrderBean> onlineOrderBeans = new ArrayList<>();
        JSONArray ordersJsonArray = jsonObject.optJSONArray("list");
        if (ordersJsonArray != null && ordersJsonArray.length() > 0) {
            for (int i = 0; i < ordersJsonArray.length(); i++) {
                JSONObject orderJsonObject = ordersJsonArray.optJSONObject(i);
                OnlineOrderBean orderBean = new OnlineOrderBean();
                orderBean.setTitle(TJSONObjectUtils.optString(orderJsonObject, "title"));
                orderBean.setLogo(TJSONObjectUtils.optString(orderJsonObject, "logo"));
                orderBean.setTime(TJSONObjectUtils.optString(orderJsonObject, "time"));
                orderBean.setNumber(TJSONObjectUtils.optString(orderJsonObject, "number"));
                orderBean.setStatus(TJSONObjectUtils.optString(orderJsonObject, "status"));
                // Only the presence of "tag" is checked here. A non-object value reaches
                // OnlineOrderTagBean.fromSingleJson as null from optJSONObject.
                if (!orderJsonObject.isNull("tag")) {
                    orderBean.setTag(OnlineOrderTagBean.fromSingleJson(orderJsonObject.optJSONObject("tag")));
                }
                if (!orderJsonObject.isNull("bottomButtonConfig")) {
                    orderBean.setBottomButtonConfig(OnlineOrderButtonBean.fromSingleJson(orderJsonObject.optJSONObject("bottomButtonConfig")));
                }
                // opt returns the value as stored, so a nested object stays a JSONObject here
                // rather than becoming text.
                if (!orderJsonObject.isNull("extraData")) {
                    orderBean.setExtraData(orderJsonObject.opt("extraData"));
                }
                if (!orderJsonObject.isNull("buttonConfigList")) {
                    // OnlineOrderButtonBean.fromJson returns null for a non-array value or when
                    // any element fails, so buttonConfigList can be null even when the key exists.
                    orderBean.setButtonConfigList(OnlineOrderButtonBean.fromJson(orderJsonObject.optJSONArray("buttonConfigList")));
                }
                if (!orderJsonObject.isNull("extraInfoArr")) {
                    orderBean.setExtraInfoArr(OnlineOrderExtraInfoBean.fromJson(orderJsonObject.optJSONArray("extraInfoArr")));
                }
                if (!orderJsonObject.isNull("productList")) {
                    orderBean.setProductList(OnlineOrderProductBean.fromJson(orderJsonObject.optJSONArray("productList")));
                }
                onlineOrderBeans.add(orderBean);
            }
        }
        return onlineOrderBeans;
    }

    /**
     * Uses the same mapping as one element in fromJson, but for a bare order object. A null input
     * returns null rather than an empty bean.
     */
    public static OnlineOrderBean fromSingleJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            OnlineOrderBean orderBean = new OnlineOrderBean();

            orderBean.setTitle(TJSONObjectUtils.optString(jsonObject, "title"));
            orderBean.setLogo(TJSONObjectUtils.optString(jsonObject, "logo"));
            orderBean.setTime(TJSONObjectUtils.optString(jsonObject, "time"));
            orderBean.setNumber(TJSONObjectUtils.optString(jsonObject, "number"));
            orderBean.setStatus(TJSONObjectUtils.optString(jsonObject, "status"));
            if (!jsonObject.isNull("tag")) {
                orderBean.setTag(OnlineOrderTagBean.fromSingleJson(jsonObject.optJSONObject("tag")));
            }
            if (!jsonObject.isNull("bottomButtonConfig")) {
                orderBean.setBottomButtonConfig(OnlineOrderButtonBean.fromSingleJson(jsonObject.optJSONObject("bottomButtonConfig")));
            }
            if (!jsonObject.isNull("extraData")) {
                orderBean.setExtraData(jsonObject.opt("extraData"));
            }
            if (!jsonObject.isNull("buttonConfigList")) {
                orderBean.setButtonConfigList(OnlineOrderButtonBean.fromJson(jsonObject.optJSONArray("buttonConfigList")));
            }
            if (!jsonObject.isNull("extraInfoArr")) {
                orderBean.setExtraInfoArr(OnlineOrderExtraInfoBean.fromJson(jsonObject.optJSONArray("extraInfoArr")));
            }
            if (!jsonObject.isNull("productList")) {
                orderBean.setProductList(OnlineOrderProductBean.fromJson(jsonObject.optJSONArray("productList")));
            }
            return orderBean;
        }
        return null;
    }

    /**
     * Returns an object with a "list" key in every case, so a null or empty input gives
     * {"list":[]}, which fromJson reads back as an empty list. Text fields are put directly, and
     * Android's org.json drops a key whose value is null. An order whose serialization throws is
     * printed and skipped, so the array can be shorter than the input.
     */
    public static JSONObject toJson(List<OnlineOrderBean> onlineOrderBeanList) {
        JSONObject orderJsonObject = new JSONObject();
        JSONArray orders = new JSONArray();
        if (onlineOrderBeanList != null && !onlineOrderBeanList.isEmpty()) {
            for (OnlineOrderBean order : onlineOrderBeanList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", order.getTitle());
                    jsonObject.put("logo", order.getLogo());
                    jsonObject.put("time", order.getTime());
                    jsonObject.put("number", order.getNumber());
                    jsonObject.put("status", order.getStatus());
                    if (order.getTag() != null) {
                        jsonObject.put("tag", OnlineOrderTagBean.toSingleJson(order.getTag()));
                    }
                    if (order.getBottomButtonConfig() != null) {
                        jsonObject.put("bottomButtonConfig", OnlineOrderButtonBean.toSingleJson(order.getBottomButtonConfig()));
                    }
                    if (order.getExtraData() != null) {
                        // extraData is put as the same object fromJson stored, so a parsed
                        // JSONObject or JSONArray is nested back as it was.
                        jsonObject.put("extraData", order.getExtraData());
                    }
                    // OnlineOrderButtonBean.toJson turns an empty list into [], which fromJson
                    // reads back as an empty list rather than null.
                    if (order.getButtonConfigList() != null) {
                        jsonObject.put("buttonConfigList", OnlineOrderButtonBean.toJson(order.getButtonConfigList()));
                    }
                    if (order.getExtraInfoArr() != null) {
                        jsonObject.put("extraInfoArr", OnlineOrderExtraInfoBean.toJson(order.getExtraInfoArr()));
                    }
                    if (order.getProductList() != null) {
                        jsonObject.put("productList", OnlineOrderProductBean.toJson(order.getProductList()));
                    }
                    orders.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            orderJsonObject.put("list", orders);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderJsonObject;
    }

    /**
     * Writes one order with the same keys as an element of toJson, checking each text field for
     * null before putting it. A null bean gives an empty object. If an exception occurs, the
     * fields put before it are kept and the partial object is returned.
     */
    public static JSONObject toSingleJson(OnlineOrderBean onlineOrderBean) {
        if (onlineOrderBean == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (onlineOrderBean.getTitle() != null) {
                jsonObject.put("title", onlineOrderBean.getTitle());
            }
            if (onlineOrderBean.getLogo() != null) {
                jsonObject.put("logo", onlineOrderBean.getLogo());
            }
            if (onlineOrderBean.getTime() != null) {
                jsonObject.put("time", onlineOrderBean.getTime());
            }
            if (onlineOrderBean.getNumber() != null) {
                jsonObject.put("number", onlineOrderBean.getNumber());
            }
            if (onlineOrderBean.getStatus() != null) {
                jsonObject.put("status", onlineOrderBean.getStatus());
            }
            if (onlineOrderBean.getTag() != null) {
                jsonObject.put("tag", OnlineOrderTagBean.toSingleJson(onlineOrderBean.getTag()));
            }
            if (onlineOrderBean.getBottomButtonConfig() != null) {
                jsonObject.put("bottomButtonConfig", OnlineOrderButtonBean.toSingleJson(onlineOrderBean.getBottomButtonConfig()));
            }
            if (onlineOrderBean.getExtraData() != null) {
                jsonObject.put("extraData", onlineOrderBean.getExtraData());
            }
            if (onlineOrderBean.getButtonConfigList() != null) {
                jsonObject.put("buttonConfigList", OnlineOrderButtonBean.toJson(onlineOrderBean.getButtonConfigList()));
            }
            if (onlineOrderBean.getExtraInfoArr() != null) {
                jsonObject.put("extraInfoArr", OnlineOrderExtraInfoBean.toJson(onlineOrderBean.getExtraInfoArr()));
            }
            if (onlineOrderBean.getProductList() != null) {
                jsonObject.put("productList", OnlineOrderProductBean.toJson(onlineOrderBean.getProductList()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public OnlineOrderButtonBean getBottomButtonConfig() {
        return bottomButtonConfig;
    }

    public List<OnlineOrderButtonBean> getButtonConfigList() {
        return buttonConfigList;
    }

    public Object getExtraData() {
        return extraData;
    }

    public List<OnlineOrderExtraInfoBean> getExtraInfoArr() {
        return extraInfoArr;
    }

    public String getLogo() {
        return logo;
    }

    public String getNumber() {
        return number;
    }

    public List<OnlineOrderProductBean> getProductList() {
        return productList;
    }

    public String getStatus() {
        return status;
    }

    public OnlineOrderTagBean getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setBottomButtonConfig(OnlineOrderButtonBean bottomButtonConfig) {
        this.bottomButtonConfig = bottomButtonConfig;
    }

    public void setButtonConfigList(List<OnlineOrderButtonBean> buttonConfigList) {
        this.buttonConfigList = buttonConfigList;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setExtraInfoArr(List<OnlineOrderExtraInfoBean> extraInfoArr) {
        this.extraInfoArr = extraInfoArr;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProductList(List<OnlineOrderProductBean> productList) {
        this.productList = productList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(OnlineOrderTagBean tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "OnlineOrderBean{" +
                "title='" + title + '\'' +
                ", logo='" + logo + '\'' +
                ", time='" + time + '\'' +
                ", number='" + number + '\'' +
                ", status='" + status + '\'' +
                ", tag='" + tag + '\'' +
                ", bottomButtonConfig=" + bottomButtonConfig +
                ", extraData=" + extraData +
                ", buttonConfigList=" + buttonConfigList +
                ", extraInfoArr=" + extraInfoArr +
                ", productList=" + productList +
                '}';
    }
}
