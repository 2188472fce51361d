/*
 * React Native host activity that renders the JavaScript component "bridara" through the default
 * delegate. It also relays device events to the rest of the app as broadcasts: each configuration
 * change as "onConfigurationChanged" carrying the new Configuration, and each key press as
 * "rfid.onKeyDown" carrying the key code. Launch and later intents are passed to MessageClickSvc.
 * Activity results go to the share library, and a successful video recording opens the trimmer on
 * the recorded URI.
 */
package com.bridara;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solbevio.svc.MessageClickSvc;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.umeng.socialize.UMShareAPI;
import com.zoontek.rnbootsplash.RNBootSplash;

public class MainActivity extends ReactActivity {

  //监听系统配置变化
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Intent intent=new Intent("onConfigurationChanged");
    intent.putExtra("newConfig",newConfig);
    sendBroadcast(intent);
  }


  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "bridara";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, a {@link
   * DefaultReactActivityDelegate} with Fabric enabled according to the New Architecture setting.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled()); // fabricEnabled
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it is in place before any view is built.
    setTheme(R.style.AppTheme);
    // Passing null instead of savedInstanceState means no saved view or fragment state is restored
    // when the activity is recreated.
    super.onCreate(null);
    RNBootSplash.init(this, R.style.BootTheme); // 初始化启动画面
    MessageClickSvc.mainActivityOpen(getIntent());  // 获取intent内容
  }

  @Override
  public void onNewIntent(Intent intent){
    super.onNewIntent(intent);
    MessageClickSvc.mainActivityOpen(intent);
  }

  @Override
  protected void onResume() {
      super.onResume();
      isPad(this);
  }

  /**
   * True when the screen size class, masked out of screenLayout, is large or extra large; normal
   * and small phone screens give false.
   */
  public static boolean isPad(Context context) {
      return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }


  @Override
  protected void onPause() {
      super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    // The trimmer opens only for the recording request code with RESULT_OK and a non-null data
    // URI.
    if (requestCode == com.dalvetia.video.VideoModule.VIDEO_RECORD_CODE && resultCode == RESULT_OK && data != null && data.getData() != null)
      com.dalvetia.video.features.trim.VideoTrimmerActivity.call(this, data.getData().toString());
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // The broadcast goes out for every key, before the default handling decides whether the key
       // is consumed.
       sendKeyDown(keyCode);
       return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void sendKeyDown(int keyCode){
        Intent intent = new Intent("rfid.onKeyDown");
        intent.putExtra("keyCode", keyCode);
        sendBroadcast(intent);
  }
}
