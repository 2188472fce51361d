/*
 * Exposes the Logan logging library to JavaScript as the "ReactNativeLogan" module. setup checks
 * the required keys, stores the params map, picks a log folder and initializes Logan with the AES
 * key and IV bytes. The params map is shared state: setup and configParams replace it, and each
 * uploadLogFile call hands the current map to a new RealSendLogRunnable, so one of the two must
 * run before uploading. Upload results come back through an UploadLogCallback that settles the
 * JavaScript promise.
 */
package com.dalvetia;

import android.os.Environment;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.Map;

public class ReactNativeLoganModule extends ReactContextBaseJavaModule {

  @Override
  public String getName() {
    return "ReactNativeLogan";
  }

  private final ReactApplicationContext reactContext;

  private static final String LOG_ERROR = "LOG_ERROR";

  /**
   * Last map passed to setup or configParams; null until one of them runs, and read again on every
   * uploadLogFile call.
   */
  private ReadableMap params;
  
  public ReactNativeLoganModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  /**
   * 初始化 Logan
   * params 参数说明为：
   * const params = {
   *  aesKey: '', // aes加密用的 key
   *  aesIV: '', // aes加密用的 iv
   *  url: '', // 日志上传地址
   *  product: '', // 产品名称
   *  userId?: '', // 业务中或三方账号 id
   *  groupdId?: '', // 父账号id
   *  extraUserInfo?: '', //  JSON.stringify({key1:value,key2:value1}), 用户自定义字段
   *  productVersion?: '', // 产品版本
   * }
   * @param params
  */
  public void setup(ReadableMap params) {
    // The required keys are checked in this order and the first missing one throws AssertionError
    // before params is stored or Logan is initialized.
    if (!params.hasKey("aesKey")) {
      throw new AssertionError("Error:must provide a aesKey");
    }

    if (!params.hasKey("aesIV")) {
      throw new AssertionError("Error:must provide a aesIV");
    }

    if (!params.hasKey("url")) {
      throw new AssertionError("Error:must provide a log upload url");
    }

    if (!params.hasKey("product")) {
      throw new AssertionError("Error:must provide a product");
    }

    this.params = params;

    String cachePath;
    String externalStorageState = Environment.getExternalStorageState();
    // External storage is used only when its state is MEDIA_MOUNTED; any other state falls back to
    // the internal files dir, and both branches append the same logan_v1 subfolder.
    if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
      cachePath = reactContext.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "logan_v1";
    } else {
      cachePath = reactContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "logan_v1";
    }

    // The cache path is always the internal files dir, while the log path is the folder chosen
    // above; the key and IV strings become bytes with getBytes, so a 16-character ASCII string
    // gives 16 bytes.
    Logan.init(new LoganConfig.Builder()
      .setCachePath(reactContext.getApplicationContext().getFilesDir().getAbsolutePath())
      .setPath(cachePath)
      .setEncryptKey16(params.getString("aesKey").getBytes())
      .setEncryptIV16(params.getString("aesIV").getBytes())
      .build());
  }

  @ReactMethod
  /**
   * 更新上传日志时使用的参数，参数说明同 setup
   * @param params
  */
  public void configParams(ReadableMap params) {
    // The map is replaced as a whole with no key checks, so any key left out here is also missing
    // when the next upload reads it.
    this.params = params;
  }

  @ReactMethod
  /**
   * 上传指定日期的日志文件
   * @param logDate 日志日期
   * @param fromPullMsg 是否由消息推送触发
   * @param promise
  */
  public void uploadLogFile(String logDate, final Integer fromPullMsg, final Promise promise) {
    try {
      //发送日志
      RealSendLogRunnable sendLogRunnable = new RealSendLogRunnable();
      sendLogRunnable.setCtx(reactContext);
      sendLogRunnable.setParams(this.params);
      sendLogRunnable.setLogDate(logDate);
      sendLogRunnable.setFromPullMsg(fromPullMsg);
      // Settles the promise once the upload ends: an exception rejects it with code LOG_ERROR,
      // otherwise it resolves with the server's response text.
      sendLogRunnable.setSendLogCallback(new UploadLogCallback() {
        @Override
        public void onLogSendCompleted(Exception e, String response) {
          if (e != null) {
            promise.reject(LOG_ERROR, e);
          } else {
            promise.resolve(response);
          }
        }
      });

      // Logan.f is the same call that loganFlush makes, and it runs before the one-date array and
      // the runnable are passed to Logan.s.
      Logan.f();
      // 上传该日期的日志文件
      Logan.s(new String[]{ logDate }, sendLogRunnable);
    } catch (Exception e) {
      // Only exceptions thrown while starting the upload land here; failures during the HTTP
      // request reach the promise through the callback instead.
      promise.reject(LOG_ERROR, e);
    }
  }

  /**
   * 日志落盘
  */
  @ReactMethod
  public void loganFlush() {
    Logan.f();
  }

  /**
   * 日志打印
   * @param type ：日志类型
   *        content: 需要打印的内容
  */
  @ReactMethod
  public void logan(Integer type, String content) {
      // Logan.w takes the content first and the type second, the reverse of this method's
      // parameter order.
      Logan.w(content,type);
  }

  /**
  * 返回所有日志文件的信息
  */
  @ReactMethod
  public void allFilesInfo(final Promise promise) {
    try {
      WritableMap logDict = Arguments.createMap();
      Map<String, Long > filesInfo =  Logan.getAllFilesInfo();
      // Each entry from Logan.getAllFilesInfo is copied into a bridge map under the same key, with
      // its Long value stored through intValue because the map is given ints; any exception
      // rejects with LOG_ERROR.
      for(Map.Entry<String,Long> entry: filesInfo.entrySet()){
        logDict.putInt(entry.getKey(), entry.getValue().intValue());
      } 
      promise.resolve(logDict);
    } catch (Exception e) {
      promise.reject(LOG_ERROR, e);
    }
  }
}
