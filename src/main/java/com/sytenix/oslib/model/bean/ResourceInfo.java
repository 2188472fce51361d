/*
 * fromJson reads fileKey and fileName; SendResourceListenerImpl copies both into a media message
 * before sending it. Missing keys give empty strings.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * An uploaded file as the server stored it.
 */
public class ResourceInfo {
    private String fileKey;
    private String fileName;

    public static ResourceInfo fromJson(JSONObject jsonObject) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.fileKey = jsonObject.optString("fileKey");
        resourceInfo.fileName = jsonObject.optString("fileName");
        return resourceInfo;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }
}
