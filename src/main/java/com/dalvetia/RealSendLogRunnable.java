/*
 * Uploads one Logan log file to the URL in params as a multipart POST through OkHttp and reports
 * the result to an UploadLogCallback. The caller sets the context, params, date, pull flag and
 * callback through setters before Logan calls sendLog, and doSendFileByAction reads all of them.
 * sendLog reports the result, calls finish, and then deletes the file only when its name contains
 * ".copy".
 */
package com.dalvetia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dianping.logan.SendLogRunnable;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 实现日志上传类
 */
public class RealSendLogRunnable extends SendLogRunnable {

  //通过该方法获取日志上传的结果
  private UploadLogCallback mSendLogCallback;
  
  /**
   * Each runnable owns its own client, and the module builds a new runnable for every upload.
   */
  private final OkHttpClient client = new OkHttpClient();

  private Context ctx;

  private ReadableMap params;

  /**
   * The defaults apply when a setter is not called: an empty logDate and a fromPullMsg of 0 are
   * sent as they are.
   */
  private String logDate = "";

  private Integer fromPullMsg = 0;

  @Override
  public void sendLog(File logFile) {
    // On success the callback gets a null exception and the response body; any failure, including
    // a non-2xx status, passes the exception with an empty string. With no callback set, the
    // result is not reported.
    try {
      String response = doSendFileByAction(logFile);
      if (mSendLogCallback != null) {
        mSendLogCallback.onLogSendCompleted(null, response);
      }
    } catch (Exception e) {
      if (mSendLogCallback != null) {
        mSendLogCallback.onLogSendCompleted(e, "");
      }
    }
    //做完操作一定要调用 finish
    finish();
    //删除文件
    if (logFile.getName().contains(".copy")) {
      // Only names containing .copy are deleted, whether the upload succeeded or not; every other
      // file is kept.
      logFile.delete();
    }
  }

  public void setCtx(Context ctx) {
    this.ctx = ctx;
  }

  public void setParams(ReadableMap params) {
    this.params = params;
  }
  public void setLogDate(String logDate) {
    this.logDate = logDate;
  }

  public void setFromPullMsg(Integer fromPullMsg) {
    this.fromPullMsg = fromPullMsg;
  }

  /**
   * 设置日志上传结果的回调
   */
  public void setSendLogCallback(UploadLogCallback callback) {
    this.mSendLogCallback = callback;
  }

  /**
   * Adds the form parts in a fixed order: product, platform "android", logDate, fromPullMsg as a
   * decimal string (1 becomes "1"), and the file as application/octet-stream under its own name.
   * The fields set by the setters must be filled before this runs.
   */
  private String doSendFileByAction(File file) throws Exception {
    //待请求参数数据
    MultipartBody.Builder builder = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("product", Objects.requireNonNull(this.params.getString("product")))
          .addFormDataPart("platform", "android")
          .addFormDataPart("logDate", this.logDate)
          .addFormDataPart("fromPullMsg", String.valueOf(this.fromPullMsg))
          .addFormDataPart("logfile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    PackageManager packageManager = this.ctx.getApplicationContext().getPackageManager();
    // appVersion is productVersion from params when it is non-null, otherwise the app's
    // versionName, and buildVersion is versionCode as text. If the package lookup fails, both
    // parts are left out and the upload goes on.
    try {
      PackageInfo packInfo = packageManager.getPackageInfo(this.ctx.getApplicationContext().getPackageName(), 0);
      String application = packInfo.versionName;
      String appVersion = String.valueOf(packInfo.versionCode);
      String productVersion = this.params.getString("productVersion");
      builder = builder.addFormDataPart("appVersion", productVersion != null ? productVersion : application);
      builder = builder.addFormDataPart("buildVersion", appVersion);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Model and OS release are joined as model(release), so model X on release 13 sends "X(13)".
    builder = builder.addFormDataPart("device", android.os.Build.MODEL + "(" + Build.VERSION.RELEASE + ")");

    // The optional keys userId, groupdId and extraUserInfo are sent only when present in params,
    // under the same names.
    if (this.params.hasKey("userId")) {
      builder = builder.addFormDataPart("userId", this.params.getString("userId"));
    }

    // 上传父账号时需添加此参数
    if (this.params.hasKey("groupdId")) {
      builder = builder.addFormDataPart("groupdId", this.params.getString("groupdId"));
    }

    if (this.params.hasKey("extraUserInfo")) {
      builder = builder.addFormDataPart("extraUserInfo", this.params.getString("extraUserInfo"));
    }

    RequestBody requestBody = builder.build();
    // requireNonNull throws NullPointerException when url is null; sendLog catches it and passes
    // it to the callback.
    Request request = new Request.Builder()
      .url(Objects.requireNonNull(this.params.getString("url")))
      .post(requestBody)
      .build();
    // try-with-resources closes the response on every path; a status outside the successful range
    // throws IOException, otherwise the body text is logged at debug level and returned.
    try (Response response = client.newCall(request).execute()) {
      if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
      String responseResult = response.body().string();
      Log.d(RealSendLogRunnable.class.getName(), responseResult);
      return responseResult;
    }
  }
}
