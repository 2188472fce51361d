/*
 * An image message; getThumbnail prefers the local path and otherwise builds a thumbnail address
 * from the file fields.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ImageMessage extends OnlineMediaMessage {

    public ImageMessage(String json) {
        super(json);
    }

    public ImageMessage(JSONObject object) {
        super(object);
    }

    public String getThumbnail() {
        // A non-empty path is returned as it is, before any server address is built.
        if (!android.text.TextUtils.isEmpty(path)) {
            return path;
        }
        return com.sytenix.oslib.utils.ResourceUtils.getUri(getFileKey(), getFileName(),
                getRobotProvider(), true, getSenderType(), true);
    }
}
