/*
 * Holds one field of a form: its name, whether it must be filled, its input type, and the content
 * entered for it. The first three are parsed from JSON, and all four travel across Android
 * Parcels. fromJson never sets content, so it stays null until setContent is called.
 */
package com.sytenix.oslib.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FormBean implements Parcelable {
    private static final String NAME = "name";
    private static final String MUST = "must";
    private static final String TYPE = "type";

    public static final int MUST_YES = 1;
    public static final int MUST_NO = 0;

    private String name;
    private int must;
    private String content;
    /**
     * Defaults to a single-line field until fromJson or the Parcel constructor maps a stored int
     * code through FormBeanType.getFormBeanType.
     */
    private FormBeanType type = FormBeanType.singleLine;

    public static FormBean fromJson(JSONObject item) {
        FormBean formBean = new FormBean();
        formBean.setName(item.optString(NAME));
        formBean.setMust(item.optInt(MUST));
        formBean.setType(FormBeanType.getFormBeanType(item.optInt(TYPE)));
        return formBean;
    }

    public String getContent() {
        return content;
    }

    public int getMust() {
        return must;
    }

    public String getName() {
        return name;
    }

    public FormBeanType getType() {
        return type;
    }

    /**
     * Only the value 1 counts as required. A missing must key gives optInt's 0, and any other
     * number is also treated as not required.
     */
    public boolean isRequired() {
        return must == MUST_YES;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMust(int must) {
        this.must = must;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(FormBeanType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.must);
        dest.writeString(this.content);
        dest.writeInt(this.type.getType());
    }

    public FormBean() {
    }

    protected FormBean(Parcel in) {
        this.name = in.readString();
        this.must = in.readInt();
        this.content = in.readString();
        // The type travels as its int code and is mapped back to an enum value here.
        this.type = FormBeanType.getFormBeanType(in.readInt());
    }

    public static final Creator<FormBean> CREATOR = new Creator<FormBean>() {
        @Override
        public FormBean createFromParcel(Parcel source) {
            return new FormBean(source);
        }

        @Override
        public FormBean[] newArray(int size) {
            return new FormBean[size];
        }
    };

    public @interface Must {

    }

}
