/*
 * A file message whose behaviour all comes from OnlineMediaMessage; these constructors only
 * forward the JSON.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class FileMessage extends OnlineMediaMessage {

    public FileMessage(String json) {
        super(json);
    }

    public FileMessage(JSONObject object) {
        super(object);
    }
}
