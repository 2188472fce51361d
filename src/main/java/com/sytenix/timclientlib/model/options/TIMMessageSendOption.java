/*
 * Pairs a target id with the message to send; neither field is checked here.
 */
package com.sytenix.timclientlib.model.options;

import com.sytenix.timclientlib.model.bean.TIMMessage;

public class TIMMessageSendOption {
    private String targetId;
    /**
     * Despite its name, this holds the whole TIMMessage envelope, whose own content field carries
     * the TIMMesageContent.
     */
    private TIMMessage content;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public TIMMessage getContent() {
        return content;
    }

    public void setContent(TIMMessage content) {
        this.content = content;
    }
}
