/*
 * Checks the app's startup in three parts. First, MainApplication's setup in its own process, and
 * that a second instance in a push service process skips it. Second, the React packages it
 * registers: module names unique and present, plus a count of view managers. Third, MainActivity
 * relaying key presses and configuration changes as broadcasts, a notification tap to JS once it
 * is ready, and share results. RnHost supplies a React context and captures events sent to JS, and
 * `lastBroadcast` finds the newest broadcast with a given action.
 */
package com.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.dalvetia.video.utils.StorageUtil;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.solbevio.svc.MessageClickSvc;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 1: the app's start: MainApplication in its processes, MainActivity, and every registered package. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, ShadowReactInstanceManager.class},
        instrumentedPackages = {"com.facebook.react.bridge"})
public class AppStartTest {

    @Test
    public void mainProcessIsSetUpAndOtherProcessesAreNot() {
        // Robolectric started the app in the process named after the package
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The expectations after main-process setup: uncaught-exception catching off, the channel,
        // the file provider authority and the app data path.
        assertFalse(MobclickAgent.isCatchUncaughtExceptions());
        assertEquals("dalvetia", UMConfigure.getChannel());
        assertEquals("com.bridara.fileprovider", PlatformConfig.getWXFileProvider());
        assertTrue(StorageUtil.getAppDataPath().endsWith("/Android/data/com.bridara"));

        // the same Application class started in a push service's process does none of it
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Records whatever the getter returns after the reset, so the check below shows that
        // onCreate left the path alone.
        StorageUtil.setAppDataPath("");
        String unset = StorageUtil.getAppDataPath();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // ActivityManager now reports only a process named com.bridara:pushcore with this pid, so
        // the new instance finds itself in that process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.bridara:pushcore", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        MainApplication app = new MainApplication();
        // attachBaseContext is protected, so it is called through reflection to give the new
        // instance a base context before onCreate.
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        // The flag set to true above stays true, so this instance did not run the main-process
        // setup.
        assertTrue(MobclickAgent.isCatchUncaughtExceptions());
        assertEquals(unset, StorageUtil.getAppDataPath());
    }

    @Test
    public void everyPackageCreatesItsModulesUnderTheNamesJsUses() throws Exception {
        ReactNativeHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is protected on ReactNativeHost, so it is opened through reflection.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(host);
        RnHost js = new RnHost();
        List<String> names = new ArrayList<>();
        for (ReactPackage p : packages) {
            if (p instanceof TurboReactPackage) {
                // React Native creates these lazily, by the names their module infos give
                names.addAll(((TurboReactPackage) p).getReactModuleInfoProvider().getReactModuleInfos().keySet());
            } else {
                // The other packages build their modules eagerly, so each module is asked for its
                // name.
                for (NativeModule m : p.createNativeModules(js.context)) {
                    names.add(m.getName());
                }
            }
        }
        // Any duplicate name makes the list longer than the set.
        assertEquals("module names are unique", names.size(), new HashSet<>(names).size());
        // Each of these names must be provided by some package, either eagerly or through module
        // infos.
        for (String name : new String[]{"DLConfigManager", "CodePush", "RNBootSplash", "Orientation",
                "RNPermissions", "RNBluetoothClassic", "QRCodeEncodeManager", "GetuiModule", "Vod"}) {
            assertTrue(name + " in " + names, names.contains(name));
        }
        Set<String> views = new HashSet<>();
        for (ReactPackage p : packages) {
            if (p instanceof MainReactPackage) {
                continue; // React Native's own views (they need the image pipeline)
            }
            for (Object vm : p.createViewManagers(js.context)) {
                views.add(((com.facebook.react.uimanager.ViewManager<?, ?>) vm).getName());
            }
        }
        // Exactly five distinct view-manager names across the packages other than
        // MainReactPackage.
        assertEquals(5, views.size());
    }

    @Test
    public void mainActivityRelaysKeysConfigurationTapsAndShareResults() {
        // The intent carries an orderId extra, as a tapped notification would.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("orderId", "8812");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
        android.app.Dialog splash = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The splash dialog is identified by its simple class name and must be showing once setup
        // is done.
        assertEquals("RNBootSplashDialog", splash.getClass().getSimpleName());
        assertTrue(splash.isShowing());

        // The key code is relayed unchanged as the keyCode extra of an rfid.onKeyDown broadcast.
        activity.onKeyDown(523, new KeyEvent(KeyEvent.ACTION_DOWN, 523));
        Intent key = lastBroadcast(app, "rfid.onKeyDown");
        assertEquals(523, key.getIntExtra("keyCode", 0));

        // A copy of the current configuration switched to landscape. The broadcast must carry it
        // as newConfig.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        Configuration sent = lastBroadcast(app, "onConfigurationChanged").getParcelableExtra("newConfig");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, sent.orientation);

        // the tapped notification is held until React Native is ready, then reaches JS
        RnHost js = new RnHost();
        // Creating the package's modules in the test context gives the held tap a module to
        // deliver to. notifyReactNativeReady then releases it as the string "orderId=8812".
        new com.solbevio.SolbeVioPackage().createNativeModules(js.context);
        MessageClickSvc.notifyReactNativeReady();
        assertEquals("orderId=8812",
                js.events("EcPushOnNotificationMessageClicked").get(0).getString("message"));

        Intent result = new Intent("share.done");
        // The result must be passed on to the share API, which keeps the request code and data for
        // the checks below.
        activity.onActivityResult(10103, android.app.Activity.RESULT_OK, result);
        assertEquals(10103, UMShareAPI.get(activity).getLastRequestCode());
        assertEquals(result, UMShareAPI.get(activity).getLastData());
    }

    // Searches the app's broadcasts newest first and fails if none has the action.
    private static Intent lastBroadcast(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }
}
