/*
 * Sets up the app process: it hosts a React Native runtime with autolinked native packages plus
 * several added by hand, and on creation initializes native libraries, orientation tracking, the
 * video module and the analytics and sharing SDKs. Application.onCreate runs in every process of
 * the app, so that start-up work is gated on the current process name, which getProcessName looks
 * up by pid. The runtime loads its JavaScript bundle from the path the update library supplies,
 * with developer support off.
 */
package com.bridara;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import com.dalvetia.video.VideoModule;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.getui.reactnativegetui.GetuiPackage;
import com.ralvevia.printer.permission.PermissionPackage;
import com.ralvevia.umengshare.DLShareByUmengPackage;
import com.ralvevia.umengshare.UmengHelper;
import com.ralvevia.umengstatistics.DLStatisticsByUmengPackage;
import com.microsoft.codepush.react.CodePush;
import com.tt.ecoolscan.rn.ScanPackage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.zoontek.rnpermissions.RNPermissionsPackage;

import java.util.List;

import kjd.reactnative.bluetooth.RNBluetoothClassicPackage;

import org.wonday.orientation.OrientationActivityLifecycle;

public class MainApplication  extends Application implements ReactApplication {
  /**
   * Static, so one value is shared by the whole process; it starts null.
   */
  public static ReadableMap user = null;
  private final ReactNativeHost mReactNativeHost = new DefaultReactNativeHost(this){

    @Override
    protected String getJSBundleFile() {
        // The bundle path comes from the update library, so the runtime loads whichever bundle
        // that library selects rather than a fixed asset.
        return CodePush.getJSBundleFile();
    }

    @Override
    protected List<ReactPackage> getPackages() {
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.add(new GetuiPackage());
      packages.add(new DLShareByUmengPackage());
      packages.add(new DLStatisticsByUmengPackage());
      packages.add(new DLConfigManagerPackage());
      packages.add(new ScanPackage());
      packages.add(new PermissionPackage());
      packages.add(new RNBluetoothClassicPackage());
      // Only add the permissions package if autolinking did not already provide it
      if (!packages.stream().filter(it -> it instanceof RNPermissionsPackage).findAny().isPresent()) {
        packages.add(new RNPermissionsPackage());
      }

      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the runtime never loads from a development server and always
      // uses the bundle file above.
      return false;
    }

    @Override
    protected boolean isNewArchEnabled() {
        // Runs on the legacy bridge architecture, with the Hermes engine enabled below.
        return false;
    }

    @Override
    protected Boolean isHermesEnabled() {
        return true;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  /**
   * Walks the running processes for the one whose pid matches and returns its name; returns null
   * if the system gives no list or no entry matches.
   */
  public static String getProcessName(Context cxt, int pid) {
    ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
    if (runningApps == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
      if (procInfo.pid == pid) {
        return procInfo.processName;
      }
    }
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // onCreate runs once in each process of the app, so the current process name decides whether
    // to initialize.
    String processName = MainApplication.getProcessName(this, android.os.Process.myPid());
    if (processName != null) {
      // Only initialize in the main process
      if (processName.equals("com.bridara")) {

          // Loads the native library loader before any React Native native code is used, so it has
          // to come before the runtime is created.
          SoLoader.init(this, false);

          registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
          VideoModule.init(this, "com.bridara");

          initUMeng();
          StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                  .build());
      }
    }
  }
  /**
   * Reads the analytics and share keys from manifest meta-data, pre-initializes the analytics SDK
   * with the app key and a fixed channel string, then registers the share platforms' key and
   * secret pairs.
   */
  private void initUMeng(){

    // Leaves uncaught exceptions to whatever handler is already installed instead of the analytics
    // SDK's crash capture.
    MobclickAgent.setCatchUncaughtExceptions(false);

    String UM_APP_KEY_NAME = AppChannelUtil.getMetaData(this, "UM_APP_KEY_NAME");
    String WX_APP_KEY_NAME = AppChannelUtil.getMetaData(this, "WX_APP_KEY_NAME");
    String WX_APP_Secret_NAME = AppChannelUtil.getMetaData(this, "WX_APP_Secret_NAME");
    String QQ_APP_KEY_NAME = AppChannelUtil.getMetaData(this, "QQ_APP_KEY_NAME");
    String QQ_APP_Secret_NAME = AppChannelUtil.getMetaData(this, "QQ_APP_Secret_NAME");

    UmengHelper.preInit(this, UM_APP_KEY_NAME, "dalvetia");

    PlatformConfig.setWeixin(WX_APP_KEY_NAME, WX_APP_Secret_NAME);
    PlatformConfig.setQQZone(QQ_APP_KEY_NAME, QQ_APP_Secret_NAME);

    // This authority has to match a FileProvider declared for the app, or sharing files through
    // that platform cannot build content URIs.
    PlatformConfig.setWXFileProvider("com.bridara.fileprovider");

  }


  /**
   * Returns the UM_APP_KEY meta-data string, or the empty string if the package lookup throws.
   */
  private String getMetaDataFromApp(){
    String mateData = "";
    try {
      ApplicationInfo appInfo = getPackageManager()
              .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      mateData = appInfo.metaData.getString("UM_APP_KEY");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return mateData;
  }

  // Flipper is not loaded in this build
  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
