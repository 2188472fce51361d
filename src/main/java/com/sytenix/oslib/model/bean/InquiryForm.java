/*
 * fromJson returns a new empty instance and reads nothing from the JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InquiryForm {

    public static InquiryForm fromJson(JSONObject jsonObject) {
        InquiryForm bean = new InquiryForm();
        return bean;
    }
}
