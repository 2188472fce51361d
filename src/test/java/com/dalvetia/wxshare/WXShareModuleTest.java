/*
 * Runs the share module on a fake React host with a real Robolectric Activity. setUp builds the
 * module from its package, resumes the host on the activity and writes one 16x16 PNG into the
 * app's files dir. Share calls do their work through the main looper, so each test idles it before
 * reading the Intent recorded on the activity's shadow. The second test first meets the
 * accessibility prompt with the service off, then enables the service by writing the secure
 * setting.
 */
package com.dalvetia.wxshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 11: the WeChat share module hands the images that exist to WeChat's share screens (a missing
 * file is left out), asks for the accessibility service before auto-filling Moments text, and reports
 * whether that service is enabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class WXShareModuleTest {

    private RnHost host;
    private WXShareModule module;
    private Activity activity;
    // Absolute path of the PNG written in setUp. The chat test lists it twice around a missing
    // path.
    private String image;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots across tests, while each test gets new app dirs
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        host = new RnHost();
        // get(0) takes the first native module the package creates, which is cast to the share
        // module.
        module = (WXShareModule) new WXSharePackage().createNativeModules(host.context).get(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes this activity the host's current one, so activities started by the module are
        // recorded on its shadow.
        host.context.onHostResume(activity);
        File file = new File(activity.getFilesDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getAbsolutePath();
    }

    @Test
    public void sharesExistingImagesToAChat() {
        // Three paths go in, and one of them does not exist. The intent carries two URIs, so the
        // missing file is dropped while the repeated existing path is kept both times.
        module.shareImagesToFriendsWithText(JavaOnlyArray.of(image, "/sdcard/missing.png", image), "看看这两件");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are shared through a FileProvider whose authority is the app package plus the
        // .wxshare.fileprovider suffix.
        assertEquals(activity.getPackageName() + ".wxshare.fileprovider", uris.get(0).getAuthority());
        assertEquals("看看这两件", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void timelineTextAsksForTheServiceUntilItIsEnabled() {
        List<Object> enabled = new ArrayList<>();
        // Resolve and reject both append their first argument, so the list records the value
        // however the promise settles.
        module.isServiceEnabled(new PromiseImpl(a -> enabled.add(a[0]), a -> enabled.add(a[0])));
        module.shareImagesToTimeLine(JavaOnlyArray.of(image), JavaOnlyMap.of("text", "新品上架"));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button still goes on to the timeline screen with the one image.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Enables the service by listing its package/class component in the secure setting of
        // enabled accessibility services.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/com.cydario.share.WXShareMultiImageService");
        module.isServiceEnabled(new PromiseImpl(a -> enabled.add(a[0]), a -> enabled.add(a[0])));
        // false comes from the call before the setting was written, and true from the call after
        // it.
        assertEquals(List.of(false, true), enabled);
        // With the service on and isAutoPost set, the timeline screen starts without the test
        // pressing any dialog button.
        module.shareImagesToTimeLine(JavaOnlyArray.of(image), JavaOnlyMap.of("text", "新品上架", "isAutoPost", true));
        ShadowLooper.idleMainLooper();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
