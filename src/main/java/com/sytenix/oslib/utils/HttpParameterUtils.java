/*
 * Builds the signed parameters and device details sent with online-service requests, and turns
 * their JSON replies into success or failure callbacks. Each signature is the MD5 hash, via
 * md5Encode, of the enterprise id, access id, an optional timestamp taken from TNtpUtils, and the
 * access secret, all joined as text. The result is either written into a query string, a Map or a
 * JSONObject. The three callback classes share one flow: onParseResponse reads the body into JSON
 * and keeps the Call, then onResponse sends status 200 to onSuccess and anything else to
 * onFailure. Because the Call is only recorded in onParseResponse, a failure raised before it runs
 * has no Call to report.
 */
package com.sytenix.oslib.utils;

import android.os.Build;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TcbusFileUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Response;

public class HttpParameterUtils {
    /**
     * Walks interfaces and their addresses in enumeration order and returns the text of the first
     * non-loopback address, which may be IPv4 or IPv6 depending on that order.
     */
    private static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when no non-loopback address exists or the enumeration throws, so callers get an
        // empty ip value instead of an exception.
        return "";
    }

    /**
     * The hash input is plain concatenation: enterprise id 12, access id "ab", timestamp 5000 and
     * secret "s" give "12ab5000s". The timestamp here is in milliseconds, unlike the Map overload
     * below, which uses seconds.
     */
    public static String generatorSignature() {
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = TNtpUtils.getRealTimeMillis();
        String sign = enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret();
        String md5Sign = TcbusFileUtil.md5Encode(sign);
        return "enterpriseId=" + enterprisedId + "&" + "accessId=" + accessId + "&" + "timestamp=" + timestamp + "&" + "sign=" + md5Sign;
    }

    /**
     * No timestamp is included, so the same credentials produce the same sign on every call.
     */
    public static String generatorSignatureByImage() {
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        String sign = enterprisedId + accessId + OnlineServiceClient.getAccessSecret();
        String md5Sign = TcbusFileUtil.md5Encode(sign);
        return "enterpriseId=" + enterprisedId + "&" + "accessId=" + accessId + "&" + "sign=" + md5Sign;
    }

    /**
     * Fills the given map in place and returns it, or a new HashMap when null. Existing ip, os,
     * city, province or browser entries are overwritten, and city and province are set to empty
     * strings.
     */
    public static Map<String, String> generatorSystem(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String ip = getLocalIpAddress();
        params.put("ip", ip);
        String os = Build.MODEL;
        params.put("os", os);
        String city = "";
        params.put("city", city);
        String province = "";
        params.put("province", province);
        String browser = "Android";
        params.put("browser", browser);
        return params;
    }

    /**
     * Fills the same five device fields as the Map overload, but writes them into the caller's
     * JSONObject.
     */
    public static JSONObject generatorSystem(JSONObject objectMap) {
        if (objectMap == null) {
            objectMap = new JSONObject();
        }
        String ip = getLocalIpAddress();
        try {
            objectMap.put("ip", ip);

            String os = Build.MODEL;
            objectMap.put("os", os);
            String city = "";
            objectMap.put("city", city);
            String province = "";
            objectMap.put("province", province);
            String browser = "Android";
            objectMap.put("browser", browser);
        } catch (JSONException e) {
        }


        return objectMap;
    }

    /**
     * Writes enterpriseId and timestamp as JSON numbers, not strings. The timestamp is in
     * milliseconds and no appType is added, so the server-side check must match this form.
     */
    public static JSONObject generatorSignature(JSONObject objectMap) {
        if (objectMap == null) {
            objectMap = new JSONObject();
        }
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        long timestamp = TNtpUtils.getRealTimeMillis();
        String sign = enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret();
        String md5Sign = TcbusFileUtil.md5Encode(sign);

        try {
            objectMap.put("enterpriseId", enterprisedId);
            objectMap.put("accessId", accessId);
            objectMap.put("timestamp", timestamp);
            objectMap.put("sign", md5Sign);
        } catch (JSONException e) {
        }
        return objectMap;
    }

    /**
     * 统一添加签名参数
     */
    public static Map<String, String> generatorSignature(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        long enterprisedId = OnlineServiceClient.getEnterprisedId();
        String accessId = OnlineServiceClient.getAccessId();
        // Integer division drops the remainder, so 5999 ms becomes 5. The same seconds value is
        // both hashed and sent, which keeps sign and timestamp consistent.
        long timestamp = TNtpUtils.getRealTimeMillis() / 1000;//timestamp 秒数
        String sign = enterprisedId + accessId + timestamp + OnlineServiceClient.getAccessSecret();
        String md5Sign = TcbusFileUtil.md5Encode(sign);

        params.put("enterpriseId", String.valueOf(enterprisedId));
        params.put("accessId", accessId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("sign", md5Sign);
        params.put("appType", String.valueOf(11)); //appType 11：android
        return params;
    }

    /**
     * Callback for replies whose result is a JSON object. Subclasses override onSuccess, and
     * onFailure comes from TCallBackUtil.
     */
    public abstract static class OnlineCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        /**
         * Holds the Call set by onParseResponse, so that failures found later in onResponse can
         * pass it to onFailure.
         */
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            JSONObject object = null;
            try {
                // Reads the body as a string and parses it once. Any error, such as a missing body
                // or text that is not JSON, returns null, which onResponse reports as a failure
                // with a null Call.
                object = new JSONObject(response.body().string());
                TLogUtils.i("响应" + object);
            } catch (Exception e) {
                return null;
            }
            return object;
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                TLogUtils.e("网络异常");
                onFailure(null, new JSONException("网络异常"));
                return;
            }
            try {
                // getInt throws JSONException when status is absent or not numeric. That exception
                // is caught below and reported through onFailure.
                if (response != null && response.getInt("status") == SUCCESS_CODE) {
                    // The flag tells the subclass what it received. True means only the result
                    // object; false means the whole reply because no result key was present. A
                    // result that is not an object makes getJSONObject throw, which ends in
                    // onFailure.
                    if (response.has("result")) {
                        onSuccess(response.getJSONObject("result"), true);
                    } else {
                        onSuccess(response, false);
                    }
                } else {
                    if (response.has("message")) {
                        onFailure(call, new RuntimeException(response.getString("message")));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        /**
         * Empty by default, so a subclass that does not override this silently ignores successful
         * replies.
         */
        public void onSuccess(JSONObject jsonObject, Boolean isSuccessType) {

        }
    }

    /**
     * Same flow as OnlineCallBackJSONObject, except that the result is expected to be a JSON
     * array.
     */
    public abstract static class OnlineArrCallBackJSONObject extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            JSONObject object = null;
            try {
                object = new JSONObject(response.body().string());
                TLogUtils.i("响应" + object);
            } catch (Exception e) {
                return null;
            }
            return object;
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                TLogUtils.e("网络异常");
                onFailure(null, new JSONException("网络异常"));
                return;
            }
            try {
                if (response != null && response.getInt("status") == SUCCESS_CODE) {
                    // There is no has check here. A missing or non-array result throws
                    // JSONException, which turns a status-200 reply into onFailure.
                    onSuccess(response.getJSONArray("result"), true);
                } else {
                    if (response.has("message")) {
                        onFailure(call, new RuntimeException(response.getString("message")));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        public void onSuccess(JSONArray jsonArray, Boolean isSuccessType) {

        }
    }

    /**
     * Same flow as the object callback, but it hands the result to onSuccess as text.
     */
    public abstract static class OnlineCallBackString extends TCallBackUtil<JSONObject> {
        private static final int SUCCESS_CODE = 200;
        private Call call;

        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            this.call = call;
            JSONObject object = null;
            try {
                object = new JSONObject(response.body().string());
                TLogUtils.i("响应" + object);
            } catch (Exception e) {
                return null;
            }
            return object;
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                TLogUtils.e("网络异常");
                onFailure(null, new JSONException("网络异常"));
                return;
            }
            try {
                if (response != null && response.getInt("status") == SUCCESS_CODE) {
                    if (response.has("result")) {
                        // optString converts a result of any type to text. For example, a numeric
                        // result 42 arrives as "42", and a nested object arrives as its JSON text.
                        onSuccess(response.optString("result"), true);
                    } else {
                        // Without a result key, the whole reply is serialized back to a JSON
                        // string and flagged false.
                        onSuccess(response.toString(), false);
                    }
                } else {
                    if (response.has("message")) {
                        onFailure(call, new RuntimeException(response.getString("message")));
                    } else {
                        onFailure(call, new RuntimeException("failure"));
                    }
                }
            } catch (JSONException e) {
                onFailure(call, e);
            }
        }

        /**
         * Empty by default. The parameter receives text, not an object, despite its name.
         */
        public void onSuccess(String jsonObject, Boolean isSuccessType) {

        }
    }
}
