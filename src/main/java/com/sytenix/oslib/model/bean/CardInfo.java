/*
 * Holds twelve string fields for a card and converts them both to and from a JSONObject (fromJson
 * and putCardInfo) and an Android Parcel (writeToParcel and the constructor that CREATOR calls).
 * fromJson copies every key as text. putCardInfo tries to turn extraInfo and extraData back into
 * JSON arrays, so a JSON round trip can change the JSON type of those two values. The two Parcel
 * methods share one fixed field order, and both sides must keep it.
 */
package com.sytenix.oslib.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo implements Parcelable {

    /**
     * JSON key names shared by fromJson and putCardInfo, so changing one changes the format in
     * both directions.
     */
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subTitle";
    private static final String DESCRIPTION = "description";
    private static final String PRICE = "price";
    private static final String TIME = "time";
    private static final String IMG = "img";
    private static final String URL = "url";
    private static final String SUBURL = "subUrl";
    private static final String BUTTONTEXT = "buttonText";
    private static final String STATUS = "status";
    private static final String EXTRAINFO = "extraInfo";
    private static final String EXTRADATA = "extraData";

    public CardInfo() {
    }

    /**
     * Every field ends up non-null: a missing key gives "", and a present key is read with
     * optString, which turns a nested array or object into its JSON text. For example, an
     * extraInfo that putCardInfo wrote as the array [{"name":"a","value":"b"}] comes back as that
     * same text in a string.
     */
    public static CardInfo fromJson(JSONObject jsonObject) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setTitle(jsonObject.has(TITLE) ? jsonObject.optString(TITLE) : "");
        cardInfo.setSubTitle(jsonObject.has(SUBTITLE) ? jsonObject.optString(SUBTITLE) : "");
        cardInfo.setDescription(jsonObject.has(DESCRIPTION) ? jsonObject.optString(DESCRIPTION) : "");
        cardInfo.setPrice(jsonObject.has(PRICE) ? jsonObject.optString(PRICE) : "");
        cardInfo.setTime(jsonObject.has(TIME) ? jsonObject.optString(TIME) : "");
        cardInfo.setImg(jsonObject.has(IMG) ? jsonObject.optString(IMG) : "");
        cardInfo.setUrl(jsonObject.has(URL) ? jsonObject.optString(URL) : "");
        cardInfo.setSubUrl(jsonObject.has(SUBURL) ? jsonObject.optString(SUBURL) : "");
        cardInfo.setButtonText(jsonObject.has(BUTTONTEXT) ? jsonObject.optString(BUTTONTEXT) : "");
        cardInfo.setStatus(jsonObject.has(STATUS) ? jsonObject.optString(STATUS) : "");
        cardInfo.setExtraInfo(jsonObject.has(EXTRAINFO) ? jsonObject.optString(EXTRAINFO) : "");
        cardInfo.setExtraData(jsonObject.has(EXTRADATA) ? jsonObject.optString(EXTRADATA) : "");
        return cardInfo;
    }

    /**
     * The ten plain fields are put as strings, and with Android's org.json a null value removes
     * the key, so unset fields are left out. The method returns null only if a put throws
     * JSONException.
     */
    public static JSONObject putCardInfo(CardInfo messageCardInfo) {
        JSONObject cardInfo;
        try {
            cardInfo = new JSONObject();
            cardInfo.put(TITLE, messageCardInfo.getTitle());
            cardInfo.put(SUBTITLE, messageCardInfo.getSubTitle());
            cardInfo.put(DESCRIPTION, messageCardInfo.getDescription());
            cardInfo.put(PRICE, messageCardInfo.getPrice());
            cardInfo.put(TIME, messageCardInfo.getTime());
            cardInfo.put(IMG, messageCardInfo.getImg());
            cardInfo.put(URL, messageCardInfo.getUrl());
            cardInfo.put(SUBURL, messageCardInfo.getSubUrl());
            cardInfo.put(BUTTONTEXT, messageCardInfo.getButtonText());
            cardInfo.put(STATUS, messageCardInfo.getStatus());
            // extraInfo is written only when its text parses as a JSON array. Any other non-empty
            // text is dropped silently, and the key is then missing from the output.
            if (!TextUtils.isEmpty(messageCardInfo.getExtraInfo())) {
                try {
                    cardInfo.put(EXTRAINFO, new JSONArray(messageCardInfo.getExtraInfo()));
                } catch (Exception e) {
                }
            }
            // extraData always gets a key. An empty or null value becomes [], text that parses as
            // an array becomes that array, and anything else is kept as the raw string, so "abc"
            // stays "abc".
            if (TextUtils.isEmpty(messageCardInfo.getExtraData())) {
                cardInfo.put(EXTRADATA, new JSONArray());
            } else {
                try {
                    cardInfo.put(EXTRADATA, new JSONArray(messageCardInfo.getExtraData()));
                } catch (Exception e) {
                    cardInfo.put(EXTRADATA, messageCardInfo.getExtraData());
                }
            }
            return cardInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * extraInfo and extraData may hold JSON array text, for example from setExtraInfo(HashMap),
     * which putCardInfo tries to parse back into arrays.
     */
    private String title;
    private String subTitle;
    private String description;
    private String price;
    private String time;
    private String img;
    private String url;
    private String subUrl;
    private String buttonText;
    private String status;
    private String extraInfo;
    private String extraData;

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Encodes the map as a JSON array of {"name": key, "value": value} objects and stores its
     * text, so {"color":"red"} becomes [{"name":"color","value":"red"}]. Entry order follows
     * HashMap iteration and is not fixed. On JSONException the previous extraInfo is kept.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, String> entry :
                    extraInfo.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", entry.getKey());
                jsonObject.put("value", entry.getValue());
                jsonArray.put(jsonObject);
            }
            this.extraInfo = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field must change both methods together, or values shift
     * into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(time);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(subUrl);
        dest.writeString(buttonText);
        dest.writeString(status);
        dest.writeString(extraInfo);
        dest.writeString(extraData);
    }

    /**
     * Reached through CREATOR, and reads the strings in the same order writeToParcel wrote them.
     */
    protected CardInfo(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        description = in.readString();
        price = in.readString();
        time = in.readString();
        img = in.readString();
        url = in.readString();
        subUrl = in.readString();
        buttonText = in.readString();
        status = in.readString();
        extraInfo = in.readString();
        extraData = in.readString();
    }

    /**
     * The Parcelable creator Android looks up to rebuild CardInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
