/*
 * Builds the React Native package list for this app. Most packages need no arguments. CodePush
 * reads its deployment key from the app's string resources and uses the application context and
 * build type, all reached through the host's Application.
 */
package com.facebook.react;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.bridara.BuildConfig;
import com.bridara.R;
import com.dalvetia.ReactNativeLoganPackage;
import com.dalvetia.ecrnfunlib.EcRnFunLibPackage;
import com.dalvetia.ecuseractionlib.EcUserActionLibPackage;
import com.dalvetia.vod.VodPackage;
import com.dalvetia.wxshare.WXSharePackage;
import com.facebook.react.shell.MainReactPackage;
import com.galletix.ReactNativeScannerPackage;
import com.microsoft.codepush.react.CodePush;
import com.reactlibrary.QrcodePackage;
import com.solbevio.SolbeVioPackage;
import com.zoontek.rnbootsplash.RNBootSplashPackage;
import com.zoontek.rnpermissions.RNPermissionsPackage;

import org.wonday.orientation.OrientationPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages (what React Native's autolinking generates for this app): the npm libraries
 * and the project's own library packages. Getui, the scanner views and the Bluetooth classic package
 * are added by MainApplication itself.
 */
public class PackageList {
  /**
   * The only state; every helper below resolves through it to the host's Application.
   */
  private final ReactNativeHost reactNativeHost;

  /**
   * Nothing is read from the host here; the Application is looked up only when getPackages runs.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  /**
   * Used only to supply resources and context for CodePush.
   */
  private Application getApplication() {
    return reactNativeHost.getApplication();
  }

  private Resources getResources() {
    return getApplication().getResources();
  }

  private Context getApplicationContext() {
    return getApplication().getApplicationContext();
  }

  public ArrayList<ReactPackage> getPackages() {
    // Each call creates new package instances. The fixed-size Arrays.asList result is copied into
    // an ArrayList so a caller can append further packages. MainReactPackage comes first, followed
    // by CodePush with its deployment key, application context and BuildConfig.DEBUG flag.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new CodePush(getResources().getString(R.string.CodePushDeploymentKey), getApplicationContext(), BuildConfig.DEBUG),
      new RNBootSplashPackage(),
      new OrientationPackage(),
      new RNPermissionsPackage(),
      new SolbeVioPackage(),
      new ReactNativeLoganPackage(),
      new EcRnFunLibPackage(),
      new EcUserActionLibPackage(),
      new WXSharePackage(),
      new VodPackage(),
      new QrcodePackage(),
      new ReactNativeScannerPackage()
    ));
  }
}
