/*
 * Starts vendor push registration for vivo, OPPO, Huawei, Honor and Xiaomi, using ids and keys
 * read from a React Native options map. Each start method hands off to its vendor SDK. The
 * resulting registration id reaches JS through SendEvent.sendRegIdWithBrandType, either from
 * listeners here (vivo, OPPO, Huawei token fetch) or from the vendor service classes. Only the
 * vivo and Xiaomi paths invoke the Callback, and only for some outcomes.
 */
package com.solbevio.svc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;

public class PushSvc {

  /**
   * Shared OPPO register listener. Only onRegister acts, forwarding the register id as an "oppo"
   * registration event, and every other result is ignored.
   */
  private static ICallBackResultService oppoPushCallback = new ICallBackResultService() {
    @Override
    public void onRegister(int code, String registerId, String packageName, String miniPackageName) {
      SendEvent.sendRegIdWithBrandType("oppo", registerId);
    }

    public void onUnRegister(int code, String s, String s1) {
    }

    public void onSetPushTime(int code, String s) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }

    public void onError(int code, String message, String status, String baseDTO) {
    }
  };


  /**
   * A failed initialise is only printed, and turnOnPush still runs afterwards.
   */
  public static void startVivoPush(final Context context, ReadableMap options, final Callback callback) {
    try {
      PushConfig config = new PushConfig.Builder()
        .agreePrivacyStatement(true)
        .build();
      PushClient.getInstance(context).initialize(config);
    } catch (VivoPushException ex) {
      ex.printStackTrace();
    }

    PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
      @Override
      public void onStateChanged(int state) {
        Log.d("PushApplication", " state= " + state);
        // 开启成功后获取 RegId
        if (state == 0) {
          PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String param) {
              SendEvent.sendRegIdWithBrandType("vivo", param);
              callback.invoke("success", param);
            }

            @Override
            public void onFail(Integer integer) {
              callback.invoke("error", integer);
            }
          });
        }
      }
    });
  }


  /**
   * Looks for a running process whose pid is ours and whose name equals the package name, which is
   * the default main process. Returns false when the service or process list is unavailable or
   * nothing matches.
   */
  private static boolean isMainProcess(Context context) {
    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    if (am == null) {
      return false;
    } else {
      List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
      if (processInfo != null && !processInfo.isEmpty()) {
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> it = processInfo.iterator();

        ActivityManager.RunningAppProcessInfo info;
        do {
          if (!it.hasNext()) {
            return false;
          }

          info = it.next();
        } while (info.pid != myPid || !mainProcessName.equals(info.processName));

        return true;
      } else {
        return false;
      }
    }
  }

  public static void startOppoPush(Context context, ReadableMap options) {
    HeytapPushManager.init(context, true);
    // Registration happens only on devices the SDK reports as supporting push; otherwise nothing
    // is sent and no event is emitted.
    if (HeytapPushManager.isSupportPush(context)) {
      String oppoAppSecret = options.getString("oppoAppSecret");
      HeytapPushManager.register(context, options.getString("oppoAppKey"), oppoAppSecret, oppoPushCallback);
    }
  }

  public static void startHuaweiPush(final Context context, final ReadableMap options, Callback callback) {
    // getToken is a synchronous call, so it runs off the caller's thread. On failure an empty
    // regId is still sent, so JS gets a "huawei" event, while an empty token on success sends
    // nothing.
    new Thread() {
      @Override
      public void run() {
        try {
          String appId = options.getString("huaweiAppId");
          String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
          // 成功获取push token
          if (!TextUtils.isEmpty(token)) {
            SendEvent.sendRegIdWithBrandType("huawei", token);
          }
        } catch (ApiException e) {
          Log.e("PushPreferences", "get token failed, " + e);
          SendEvent.sendRegIdWithBrandType("huawei", "");
        }
      }
    }.start();
  }

  public static void startHonorPush(Context context, ReadableMap options, Callback callback) {
    // init runs only on supported devices, and this method reports nothing itself; tokens reach JS
    // through HonorMsgService.onNewToken.
    if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
      HonorPushClient.getInstance().init(context, true);
    }
  }

  public static void startXiaomiPush(Context context, ReadableMap options, Callback callback) {
    String miAppId = options.getString("xiaomiAppId");
    String miAppKey = options.getString("xiaomiAppKey");
    // Both ids are required, and registration runs only in the main process; otherwise the
    // callback gets an error. A successful registration is not reported through the callback here.
    if (miAppId != null && miAppKey != null) {
      if (isMainProcess(context)) {
        MiPushClient.registerPush(context, miAppId, miAppKey);
      } else {
        callback.invoke("error", "线程不正确");
      }

    } else {
      callback.invoke("error", "小米 appId 或 appKey 不正确");
    }
  }

}
