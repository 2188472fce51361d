/*
 * Builds the chatSubmitInvestigation event that submits a survey. Chosen options go in as a JSON
 * array, along with a remark and a solved flag stored as 1 or 0. obtain sets these in order and
 * then copies the serialized body into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.ChatInvestigationSaveOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSubmitInvestigationMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatSubmitInvestigation";
    }

    public ChatSubmitInvestigationMessage(String json) {
        super(json);
    }

    public ChatSubmitInvestigationMessage(JSONObject object) {
        super(object);
    }

    private static final String OPTIONS = "options";
    private static final String REMARK = "remark";
    private static final String SOLVE = "solve";

    /**
     * Wire values for the solve key: true is sent as 1 and false as 0.
     */
    private static final int STATUS_SOLVED = 1;
    private static final int STATUS_NOT_SOLVED = 0;


    public static ChatSubmitInvestigationMessage obtain(List<ChatInvestigationSaveOption> options, String remark, Boolean isSolve) {
        ChatSubmitInvestigationMessage message = new ChatSubmitInvestigationMessage("");
        message.setSystemInfo();
        message.setOptions(options);
        message.setRemark(remark);
        // Must run before setExtra so the solve flag is part of the extra string.
        message.isSolve(isSolve);
        message.setExtra(message.getBody().toString());
        return message;
    }

    public void setRemark(String remark) {
        this.put(REMARK, remark);
    }

    public void isSolve(Boolean isSolve) {
        // Unboxes the Boolean, so a null isSolve throws NullPointerException. Example:
        // Boolean.TRUE stores solve=1.
        this.put(SOLVE, isSolve ? STATUS_SOLVED : STATUS_NOT_SOLVED);
    }

    public void setOptions(List<ChatInvestigationSaveOption> options) {
        // A null or empty list leaves the options key out entirely rather than sending an empty
        // array.
        if (options != null && options.size() > 0) {
            JSONArray optionsObject = new JSONArray();
            for (ChatInvestigationSaveOption chatInvestigationSaveOption : options) {
                optionsObject.put(chatInvestigationSaveOption.toJson());
            }
            this.put(OPTIONS, optionsObject);
        }

    }


}
