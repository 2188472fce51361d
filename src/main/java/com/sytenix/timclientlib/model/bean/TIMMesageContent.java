package com.sytenix.timclientlib.model.bean;

import org.json.JSONObject;

/**
 * Base of every message content a TIMMessage carries.
 */
public abstract class TIMMesageContent {

    /**
     * TIMMessage.toJson stores this under "content".
     */
    public abstract JSONObject toJson();
}
