/*
 * Represents a media file sent as a chatMessage event, keeping a file key and file name in the
 * body. It resolves a display address either from a local path set on the object or through
 * ResourceUtils. The getEncode methods give URL-encoded forms of the key and name.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class OnlineMediaMessage extends OnlineServiceMessage {

    public OnlineMediaMessage(String json) {
        super(json);
    }

    public OnlineMediaMessage(JSONObject object) {
        super(object);
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    /**
     * Held only on the object, not in the body. Once set to a non-empty value, it takes priority
     * over the key-based address.
     */
    protected String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileKey() {
        return getString("fileKey");
    }

    public String getEncodeFileKey() {
        String fileKey = getString("fileKey");
        // Null or empty values are returned unchanged instead of being encoded.
        if(TextUtils.isEmpty(fileKey)){
            return fileKey;
        }
        try {
            // Encodes with form rules, so a space becomes a plus sign. If encoding fails, the
            // unencoded key is returned.
            fileKey=URLEncoder.encode(fileKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return fileKey;
    }

    public String getFileName() {
        return getString("fileName");
    }

    public String getEncodeFileName() {
        String fileName = getString("fileName");
        if(TextUtils.isEmpty(fileName)){
            return fileName;
        }
        try {
            fileName=URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return fileName;
    }

    public String getName() {
        // Reads the same fileName key as getFileName.
        return getString("fileName");
    }

    public void setFileKey(String fileKey) {
        put("fileKey", fileKey);
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }

    public String getUri() {
        // A non-empty local path is returned as is, without consulting ResourceUtils.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        return ResourceUtils.getUri(getFileKey(), getFileName(),
                getRobotProvider(), false, getSenderType(), false);
    }

    public String getUriKey() {
        // Returns null whenever a local path is set, so a key exists only for addresses built from
        // the file key and name.
        if (!TextUtils.isEmpty(path)) {
            return null;
        }

        return ResourceUtils.getUriKey(getFileKey(), getFileName(),
                getRobotProvider(), false, getSenderType(), false);
    }
}
