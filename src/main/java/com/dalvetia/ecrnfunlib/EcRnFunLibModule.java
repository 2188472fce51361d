/*
 * React Native module "EcRnFunLib" offering a multiply helper and biometric checks through the
 * AndroidX BiometricManager and BiometricPrompt. authAvailable resolves with a map holding
 * available, biometryType and an optional error code for BIOMETRIC_STRONG authentication.
 * authWithBiometric shows a prompt on the UI thread, and the promise is settled later from the
 * prompt's callback. Both methods first require API level 23 (M) or higher through
 * isVersionAtLeast.
 */
package com.dalvetia.ecrnfunlib;

import android.os.Build;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.concurrent.Executor;

public class EcRnFunLibModule extends ReactContextBaseJavaModule {
  private static final String TAG = "EcRnFunLib";

  public EcRnFunLibModule(ReactApplicationContext context) {
    super(context);
  }

  @ReactMethod
  public void multiply(double a, double b, Promise promise) {
    // Resolves with the double product, for example 2.5 and 4 give 10.0.
    promise.resolve(a * b);
  }

  private boolean isVersionAtLeast(int sdkVersion) {
    // True when the device's API level is at least the argument, so a check for 23 on an API 29
    // device returns true.
    return Build.VERSION.SDK_INT >= sdkVersion;
  }
  
  @ReactMethod
  public void authAvailable(Promise promise) {
    try {
      boolean isVersionAtLeast23 = isVersionAtLeast(Build.VERSION_CODES.M);
      if (isVersionAtLeast23) {
        BiometricManager biometricManager = BiometricManager.from(getReactApplicationContext());
        // Only BIOMETRIC_SUCCESS sets available to true; any other code leaves it false and adds
        // an error string below.
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        WritableMap res = new WritableNativeMap();
        res.putBoolean("available", canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS);
        // biometryType is always "Biometrics", whatever sensor the device has.
        res.putString("biometryType", "Biometrics"); // 不区分具体的生物识别类型
        // NO_HARDWARE and HW_UNAVAILABLE both give "HW_UNAVAILABLE", success adds no error key,
        // and any code not listed gives "UNKNOWN".
        switch (canAuthenticate) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
              res.putString("error", "HW_UNAVAILABLE");
              break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
              res.putString("error", "HW_UNAVAILABLE");
              break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
              res.putString("error", "NONE_ENROLLED");
              break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
              res.putString("error", "SECURITY_UPDATE_REQUIRED");
              break;
            default: 
              res.putString("error", "UNKNOWN");
              break;
        }
        // The promise resolves even when biometrics are unavailable; it rejects only if an
        // exception is thrown.
        promise.resolve(res);
      } else {
        // Below API 23 the map has available false and a fixed message, but no biometryType key.
        WritableMap res = new WritableNativeMap();
        res.putBoolean("available", false);
        res.putString("error", "生物识别功能在Android 6.0以下版本不支持");
        promise.resolve(res);
      }
    } catch(Exception e) {
      Log.e(TAG, "Error detecting biometrics availability", e);
      // The fixed phrase is passed as the reject code and the exception's message as the reject
      // message.
      promise.reject("Error detecting biometrics availability", e.getMessage());
    }
  }

  private BiometricPrompt createBiometricPrompt(FragmentActivity activity, Promise promise) {
    Executor executor = ContextCompat.getMainExecutor(activity);
    // The callback runs on the main executor. onAuthenticationFailed fires on each unrecognised
    // attempt while the prompt stays open; the promise waits for the success or error that ends it.
    return new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Any error that ends the prompt rejects with AUTH_ERROR and the platform's text; per
            // BiometricPrompt this includes pressing the negative button.
            promise.reject("AUTH_ERROR", errString.toString());
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
          // Resolves with true only; nothing from the authentication result is returned.
          promise.resolve(true);
        }

        @Override
        public void onAuthenticationFailed() {
            Log.w(TAG, "生物识别验证失败");
        }
    });
  }

  @ReactMethod
  public void authWithBiometric(ReadableMap options, Promise promise) {
    boolean isVersionAtLeast23 = isVersionAtLeast(Build.VERSION_CODES.M);
    if (!isVersionAtLeast23) {
      // Old versions are rejected here, before any work is posted to the UI thread.
      promise.reject("UNSUPPORTED_VERSION", "Cannot display biometric prompt on android versions below 6.0");
      return;
    }

    // BiometricPrompt must be created and shown on the UI thread. The cast requires the current
    // activity to be a FragmentActivity; a null activity rejects the promise inside the lambda.
    UiThreadUtil.runOnUiThread(() -> {
      FragmentActivity activity = (FragmentActivity) getCurrentActivity();
      if (activity == null) {
        promise.reject("NO_ACTIVITY", "No current activity to display biometric prompt");
        return;
      }
      BiometricPrompt biometricPrompt = createBiometricPrompt(activity, promise);
      // Each text comes from options when its key is present, otherwise the fixed default is used.
      String title = options.hasKey("title") ? options.getString("title") : "生物识别验证";
      String subtitle = options.hasKey("subtitle") ? options.getString("subtitle") : "请验证您的身份";
      String negativeButtonText = options.hasKey("negativeButtonText") ? options.getString("negativeButtonText") : "取消";
      // With confirmation not required, a passive method such as face recognition can succeed
      // without an extra confirm tap.
      boolean confirmationRequired = false;
      BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
          .setTitle(title)
          .setSubtitle(subtitle)
          .setNegativeButtonText(negativeButtonText)
          .setConfirmationRequired(confirmationRequired)
          .build();

      // authenticate returns at once; the promise stays pending until the callback above settles
      // it.
      biometricPrompt.authenticate(promptInfo);
    });
    
  }

  @Override
  public String getName() {
    return "EcRnFunLib";
  }
}
