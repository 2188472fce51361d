/*
 * Static helpers with no instance state: logging behind a switch, time formatting, dark-mode and
 * debuggable checks, opening the dialer, reading single JSON fields, and turning result codes into
 * user-facing messages. getRNOrSyMes combines two of these: it looks a code up in the RNConstants
 * groups and otherwise falls back to getInnerDesc on the raw message. The static enableLog flag is
 * the only state they share.
 */
package com.dalvetia.lib.shanyan.units;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShanYanHelper {
    public static final String TAG = "ShanYanManager";
    /**
     * Off by default, so logMesV and logMesE print nothing until setEnableLog(true) is called; the
     * flag applies to the whole process.
     */
    public static boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void logMesV(String mes) {
        if (enableLog) {
            Log.v(TAG, mes);
        }
    }

    public static void logMesE(String mes) {
        if (enableLog) {
            Log.e(TAG, mes);
        }
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // A new formatter is built on each call, so concurrent callers never share
        // SimpleDateFormat state; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 是否为黑夜模式
     *
     * @param application
     * @return
     */
    public static boolean isDrakMode(Application application) {
        int uiMode = application.getResources().getConfiguration().uiMode;
        // uiMode packs several fields into one int; masking with UI_MODE_NIGHT_MASK keeps only the
        // night bits, so a value that also carries a UI type bit still compares equal to
        // UI_MODE_NIGHT_YES.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 跳转拨号界面
     *
     * @param context
     * @param telNum
     */
    public static void makePhoneCall(Context context, String telNum) {
        if (!TextUtils.isEmpty(telNum)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call, so no call permission is needed.
            Uri data = Uri.parse("tel:" + telNum);
            intent.setData(data);
            context.startActivity(intent);
        }
    }

    /**
     * 根据服务端返回的错误信息解析内部错误描述
     *
     * @param mes
     * @return
     */
    public static String getInnerDesc(String mes) {
        // The literal string "null", not a null reference, is returned when mes cannot be parsed
        // as a JSON object; a valid object without innerDesc yields "" from optString.
        String source = "null";
        try {
            JSONObject jsonObject = new JSONObject(mes);
            source = jsonObject.optString("innerDesc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;

    }

    public static String getSyToken(String mes) {
        // Same contract as getInnerDesc, but reads the "token" field.
        String source = "null";
        try {
            JSONObject jsonObject = new JSONObject(mes);
            source = jsonObject.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    public static String getRNOrSyMes(int code, String msg) {
        // The groups are checked in order and the first match wins, so a code listed in two groups
        // gets the earlier group's message.
        for (int i = 0; i < RNConstants.RN_CODE_1.length; i++) {
            if (code == RNConstants.RN_CODE_1[i]) {
                return "一键登录失败，请重试或选择其它方式登录";
            }
        }
        for (int i = 0; i < RNConstants.RN_CODE_2.length; i++) {
            if (code == RNConstants.RN_CODE_2[i]) {
                return "网络异常，请检查网络后重试或使用其它方式登录";
            }
        }
        for (int i = 0; i < RNConstants.RN_CODE_3.length; i++) {
            if (code == RNConstants.RN_CODE_3[i]) {
                return "重复登录次数过多，请稍后再试";
            }
        }
        for (int i = 0; i < RNConstants.RN_CODE_4.length; i++) {
            if (code == RNConstants.RN_CODE_4[i]) {
                return "您的号码因不当操作被禁用，请联系客服人员处理";
            }
        }
        for (int i = 0; i < RNConstants.RN_CODE_5.length; i++) {
            if (code == RNConstants.RN_CODE_5[i]) {
                return "6007异常，请联系客服人员处理";
            }
        }
        for (int i = 0; i < RNConstants.RN_CODE_6.length; i++) {
            if (code == RNConstants.RN_CODE_6[i]) {
                return "运营商通道关闭，请使用其它方式登录";
            }
        }
        // Codes found in none of the six groups fall back to the innerDesc field of msg, which can
        // come back as "null" or "".
        return getInnerDesc(msg);

    }

    /**
     * 是否开启了调试
     *
     * @param context
     * @return
     */
    public static boolean isDebug(Context context) {
        // True only when the app was built with FLAG_DEBUGGABLE; BitmapUtil.loadImage uses this to
        // choose its image source.
        return context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 根据运营商类型，获取相关协议
     *
     * @param operatorType
     * @return
     */
    public static String getOperatorPrivacyByType(String operatorType) {
        String operatorName = "";
        // This guard also keeps null out of the string switch, which would otherwise throw
        // NullPointerException.
        if (TextUtils.isEmpty(operatorType)) {
            return operatorName;
        }
        // Only the three exact uppercase codes match; any other value, lowercase included, returns
        // "".
        switch (operatorType) {
            case "CMCC":
                operatorName = "《中国移动认证服务条款》";
                break;
            case "CUCC":
                operatorName = "《中国联通认证服务协议》";
                break;
            case "CTCC":
                operatorName = "《天翼服务及隐私协议》";
                break;
            default:
                break;
        }
        return operatorName;
    }
}
