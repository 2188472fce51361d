/*
 * Static entry points for HTTP calls: each builds a TRequestUtil for one method, URL and kind of
 * body (form params, a raw JSON string, or a file with params), then enqueues it and returns what
 * enqueue returns. The overloads without params or headers pass null onward. generateCommonHeader
 * supplies the fixed headers that identify the SDK version and the platform.
 */
package com.sytenix.timclientlib.common.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry points for the SDK's HTTP requests; each builds a TRequestUtil and enqueues it.
 */
public class TOkhttpUtil {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static TRequestUtil okHttpGet(String url, TCallBackUtil callback) {
        // Delegates with null params, which is the same as calling the three-argument form.
        return okHttpGet(url, null, callback);
    }

    public static TRequestUtil okHttpGet(String url, Map<String, String> params, TCallBackUtil callback) {
        return new TRequestUtil(METHOD_GET, url, params, null, callback).enqueue();
    }

    public static TRequestUtil okHttpPost(String url, Map<String, String> params, TCallBackUtil callback) {
        return new TRequestUtil(METHOD_POST, url, params, null, callback).enqueue();
    }

    /**
     * Passes null headers to the four-argument overload.
     */
    public static TRequestUtil okHttpPostJson(String url, String jsonBody, TCallBackUtil callback) {
        return okHttpPostJson(url, jsonBody, null, callback);
    }

    public static TRequestUtil okHttpPostJson(String url, String jsonBody, Map<String, String> headers, TCallBackUtil callback) {
        // Unlike the form variants, the body here is the JSON string given as it is, and headers
        // may be null.
        return new TRequestUtil(METHOD_POST, url, jsonBody, headers, callback).enqueue();
    }

    public static TRequestUtil okHttpUploadFile(String url, File file, String fileKey, String mediaType,
                                                Map<String, String> params, TCallBackUtil callback) {
        // fileKey and mediaType go with the file to the constructor, alongside the form params.
        return new TRequestUtil(METHOD_POST, url, params, file, fileKey, mediaType, null, callback).enqueue();
    }

    /**
     * Adds the headers every SDK request carries to the given map (a new one when null).
     */
    public static Map<String, String> generateCommonHeader(Map<String, String> headers) {
        // A non-null map is changed in place and returned, so an existing "sdkVersion" or
        // "platform" entry is overwritten.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("sdkVersion", "2.3.1.1");
        headers.put("platform", "Android");
        return headers;
    }
}
