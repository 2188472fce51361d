/*
 * Builds the parameter maps and query strings used to sign and describe HTTP requests; all methods
 * are static and share no state. formatUrlMapGetLoginParameter turns a map into a key-sorted
 * "k=v&k=v" string. The generatorSignature overloads fill a map with appId, userId, a timestamp in
 * seconds from NTP-corrected time, a random nonce and a signature. The signature is the SHA-256
 * hex of appId + userId + timestamp + nonce + SHA-256 hex of the access token. getSHA256StrJava
 * and bytesToHex compute lowercase hex digests.
 */
package com.sytenix.timclientlib.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TSystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class THttpParameterUtils {

    /**
     * Emits two lowercase hex digits per byte, so a 32-byte SHA-256 digest becomes a 64-character
     * string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // toHexString gives a single digit below 16, so pad it: 10 becomes "0a", not "a".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Sorts by the original key before any lowercasing, skips empty keys and joins pairs with '&',
     * so {b=2, a=1} gives "a=1&b=2". Without encoding, a null value prints as "null". Any
     * exception, such as encoding a null value, is logged and yields null.
     */
    public static String formatUrlMapGetLoginParameter(Map<String, String> paramValues, boolean isEncoder,
                                                      boolean isToLowerCase) {
        try {
            List<Map.Entry<String, String>> flist;
            flist = new ArrayList<Map.Entry<String, String>>(paramValues.entrySet());
            Collections.sort(flist, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> left, Map.Entry<String, String> right) {
                    return left.getKey().compareTo(right.getKey());
                }
            });
            StringBuilder parameter = new StringBuilder();
            String key;
            for (Map.Entry<String, String> stringEntry : flist) {
                if (TextUtils.isEmpty(stringEntry.getKey())) {
                    continue;
                }
                key = stringEntry.getKey();
                String val = stringEntry.getValue();
                if (isEncoder) {
                    val = URLEncoder.encode(val, "utf-8");
                }
                if (isToLowerCase) {
                    parameter.append(key.toLowerCase() + "=" + val);
                } else {

                    parameter.append(key + "=" + val);

                }
                parameter.append("&");
            }
            String res = parameter.toString();
            // Removes the trailing '&' after the last pair; an empty map yields "".
            if (!res.isEmpty()) {
                res = res.substring(0, res.length() - 1);
            }
            return res;
        } catch (Exception e) {
            TLogUtils.e("formatUrlMapGetLoginParameter 请求参数格式化异常: " + e.toString());
            return null;
        }

    }

    public static Map<String, String> generatorSignature(Context mContext, TIMConnectOption options) {
        return generatorSignature(mContext, new LinkedHashMap<String, String>(), options);
    }

    /**
     * (1 + r*9)*100000 with r in [0,1) lies in [100000, 1000000), so the int cast always gives six
     * digits.
     */
    public static String getRand() {
        return String.valueOf((int) ((1 + Math.random() * 9) * 100000));
    }

    /**
     * Mutates and returns the given map, overwriting same-named keys. If neither the argument nor
     * the manager supplies options, appId, userId and signature are left out, but the time, nonce
     * and device fields are still added.
     */
    public static Map<String, String> generatorSignature(Context mContext, Map<String, String> data, TIMConnectOption options) {
        if (data == null) {
            data = new LinkedHashMap<String, String>();
        }
        // The timestamp is in whole seconds: 12345 ms becomes 12, and the signature uses that same
        // value.
        long timestamp = TNtpUtils.getRealTimeMillis() / 1000;
        String nonce = TCommonUtils.getRand();
        if (options == null) {
            options = TIMBaseManager.getInstance().getConnectOption();
        }
        if (options != null) {
            data.put("appId", options.getAppId());
            data.put("userId", options.getUserId());
            data.put("signature", TStringUtils.getSHA256StrJava(options.getAppId() + options.getUserId() + timestamp + nonce + TStringUtils.getSHA256StrJava(options.getAccessToken())));
        }

        data.put("timestamp", String.valueOf(timestamp));
        data.put("nonce", nonce);
        data.put("deviceId", TGetDeviceId.getDeviceId(mContext));
        data.put("sdkVersion", "2.3.1.1");
        data.put("osVersion", TSystemUtil.getSystemVersion());
        data.put("vendor", "Android");
        data.put("model", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel());

        return data;
    }

    /**
     * Returns "" when SHA-256 or UTF-8 is unavailable; a null str throws NullPointerException.
     */
    public static String getSHA256StrJava(String str) {
        String encodeStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Unlike the Context overload, this takes deviceId from the manager's context and adds no SDK,
     * OS or model fields. It returns null, leaving data untouched, when no connect option exists;
     * data must be non-null.
     */
    public static Map<String, String> generatorSignature(Map<String, String> data) {
        long timestamp = TNtpUtils.getRealTimeMillis() / 1000;
        String nonce = TCommonUtils.getRand();
        TIMConnectOption options = TIMBaseManager.getInstance().getConnectOption();
        if (options != null) {
            data.put("appId", options.getAppId());
            data.put("userId", options.getUserId());
            data.put("deviceId", TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()));
        } else {
            return null;
        }

        data.put("timestamp", String.valueOf(timestamp));
        data.put("nonce", nonce);
        data.put("signature", TStringUtils.getSHA256StrJava(options.getAppId() + options.getUserId() + timestamp + nonce + TStringUtils.getSHA256StrJava(options.getAccessToken())));
        return data;
    }
}
