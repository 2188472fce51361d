package com.sytenix.oslib.utils;

import android.text.TextUtils;

import com.sytenix.oslib.Api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Download addresses of message files on the app server: robot media through /bot_media,
 * image thumbnails through /image/thumb, other files through the file path.
 */
public class ResourceUtils {

    /**
     * @param thumb     image thumbnail rather than the full file
     * @param isImage   the file is an image
     */
    public static String getUri(String fileKey, String fileName, String provider, boolean thumb, Integer senderType, boolean isImage) {
        // Empty keys, and keys that are already full addresses (http or https), come back
        // unchanged and without a signature.
        if (TextUtils.isEmpty(fileKey) || fileKey.startsWith("http")) {
            return fileKey;
        }
        String sign = HttpParameterUtils.generatorSignatureByImage();
        // Robot media take priority over thumbnails. Any provider, or sender type 4, goes to the
        // robot path even when the file is an image.
        if (!TextUtils.isEmpty(provider) || (senderType != null && senderType == 4)) {
            // A null provider with sender type 4 is sent as an empty provider value.
            return Api.BASE_URL + Api.ROBOT_RESOURCE + "?" + sign + "&fileKey=" + encode(fileKey)
                    + "&provider=" + encode(provider);
        }
        if (thumb && isImage) {
            return Api.BASE_URL + Api.IMAGE_MESSAGE + "?" + sign + "&fileKey=" + encode(fileKey);
        }
        return Api.BASE_URL + Api.RESOURCE_PATH + "?" + sign + "&fileKey=" + encode(fileKey)
                + "&fileName=" + encode(fileName);
    }

    /**
     * The cache key of the file: it stays the same while the signed address may not.
     */
    public static String getUriKey(String fileKey, String fileName, String provider, boolean thumb, Integer senderType, boolean isImage) {
        if (TextUtils.isEmpty(fileKey)) {
            return fileKey;
        }
        // senderType is not part of the key, so a type-4 file without a provider gets the same key
        // as the plain file. For example, provider "bot" with a thumbnail image of key "abc" gives
        // "bot_thumb_abc".
        return (TextUtils.isEmpty(provider) ? "" : provider + "_") + (thumb && isImage ? "thumb_" : "") + fileKey;
    }

    /**
     * Points the knowledge-base images and attachments in robot HTML at the app server.
     */
    public static String htmlEncoding(String html, String provider) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Only addresses that follow a double quote are changed, so single-quoted addresses are
        // left as they are. The provider argument is not used.
        return html.replace("\"" + Api.ARTICLES_IMAGES, "\"" + Api.BASE_URL + Api.ARTICLES_IMAGES)
                .replace("\"" + Api.ATTACHMENT, "\"" + Api.BASE_URL + Api.ATTACHMENT);
    }

    private static String encode(String text) {
        // A null value is encoded as an empty value, so the parameter is still sent.
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
