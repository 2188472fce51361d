/*
 * Robolectric tests that build each scanner view from ScanPackage's view managers and show it in a
 * visible MainActivity. They drive the views with synthetic camera frames or key events and check
 * the events that reach JS through RnHost. setUp must run first: it grants the camera permission,
 * builds the host and activity, resumes the host context with that activity, and indexes the
 * managers by name. frame draws a zxing-encoded code into an NV21 buffer, and feed pushes that
 * buffer through the preview callback of the camera the view holds. The two standalone scan
 * activities are checked through their toasts instead of JS events.
 */
package com.tt.ecoolscan.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridara.MainActivity;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.bridara.ShadowReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.zbar.BarCodeActivity;
import com.tt.ecoolscan.zxing.QrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Job 16: the scanner views JS gets from ScanPackage (camera frames of a code zxing made come back as
 * "scanResult", the scan gun's keys as "scanGunResult"), shown in MainActivity under the app's theme, and the
 * two scan activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, ShadowReactInstanceManager.class},
        instrumentedPackages = {"com.facebook.react.bridge"})
public class ScanPackageTest {
    private RnHost host;
    private Activity activity;
    // Filled in setUp and keyed by getName(); show looks components up here, so a misspelt name
    // gives null and a NullPointerException.
    private final Map<String, ViewManager> managers = new HashMap<>();

    @Before
    public void setUp() {
        // Granted before the activity or any view exists, so a view that checks the camera
        // permission at creation finds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = new RnHost();
        activity = visible(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Makes this activity the React context's current one, which the managers' views are
        // created against.
        host.context.onHostResume(activity);
        for (ViewManager m : new ScanPackage().createViewManagers(host.context)) {
            managers.put(m.getName(), m);
        }
    }

    /** Plays the window manager, which Robolectric leaves out: the activity's window becomes visible. */
    static <T extends Activity> T visible(T activity) {
        // Idling the looper afterwards lets the visibility change and any work it posts run before
        // the caller goes on.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Creates the view as React Native does (initial props applied) and shows it in the activity. */
    private View show(String component, JavaOnlyMap props) {
        // Tag 1 is reused by every call; setContentView then replaces whatever view was shown
        // before, so only one scanner is live at a time.
        View view = managers.get(component).createView(1, new ThemedReactContext(host.context, activity),
                new ReactStylesDiffMap(props), null, null);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * An NV21 preview frame (the camera's 640x480) with the code in its middle, level on the portrait screen,
     * which shows the frame turned 90° clockwise.
     */
    static byte[] frame(String text, BarcodeFormat format) throws Exception {
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes, so 640*480*3/2 =
        // 460800 bytes.
        int w = 640, h = 480;
        BitMatrix m = new MultiFormatWriter().encode(text, format,
                format == BarcodeFormat.QR_CODE ? 300 : 400, format == BarcodeFormat.QR_CODE ? 300 : 120);
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Luma 255 makes a white background, and chroma 128 leaves it without colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // Centres the code in the rotated picture: for a 300x300 QR, ox = (480-300)/2 = 90 and oy
        // = (640-300)/2 = 170; for a 400x120 CODE_128, ox = 40 and oy = 260. The code must fit,
        // with width at most h and height at most w.
        int ox = (h - m.getWidth()) / 2, oy = (w - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Module (x, y) lands in frame row h-1-ox-x and column oy+y. Turning the frame
                    // 90° clockwise maps row r to screen x = h-1-r, giving ox+x, and column c to
                    // screen y = c, giving oy+y, so the code appears upright. For example, QR
                    // module (0,0) goes to index 389*640+170 = 249130.
                    nv21[(h - 1 - ox - x) * w + oy + y] = 0;
                }
            }
        }
        return nv21;
    }

    /** Plays the camera: hands the frame to the preview callback of the camera the view opened. */
    static void feed(View scanner, byte[] frame) {
        // czxing's ScanView keeps its camera in "camera"; the other scanners use "mCamera".
        Camera camera = ReflectionHelpers.getField(scanner,
                scanner instanceof me.devilsen.czxing.view.ScanView ? "camera" : "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
        // Runs whatever the callback posted back to the main thread, so results are in place
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }

    private List<String> results() {
        List<String> out = new java.util.ArrayList<>();
        // Rebuilt on every call from all scanResult events since setUp, so the lists a test
        // asserts keep growing across the views it shows.
        for (ReadableMap m : host.events("scanResult")) {
            out.add(m.getString("result"));
        }
        return out;
    }

    @Test
    public void eachCameraViewSendsTheDecodedCodeToJs() throws Exception {
        // Each component name is paired with the id of its inner scanner view; BarCodeView and
        // QrCodeView both use R.id.zxingview.
        Object[][] views = {
                {"BarCodeView", R.id.zxingview},
                {"CZCodeView", R.id.surface_view_scan},
                {"ZBarCodeView", R.id.zbarview},
                {"QrCodeView", R.id.zxingview},
        };
        for (Object[] v : views) {
            String name = (String) v[0];
            // BarCodeView decodes its scan box only (fullScreen false, applied after 500 ms): the code is in its middle
            View view = show(name, JavaOnlyMap.of("desc", "请扫描" + name, "vibrator", false, "intervalTime", 0, "fullScreen", false));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // A centred 300x300 QR, which lies inside the scan box.
            feed(view.findViewById((Integer) v[1]), frame("code-" + name, BarcodeFormat.QR_CODE));
            // the whole frame decoded (JS sets BarCodeView's fullScreen, applied after 500 ms; the others always
            // do, CZCodeView scanning again 1500 ms after a result): a level barcode
            managers.get(name).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("fullScreen", true)));
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            // A wide 400x120 CODE_128 strip, which the whole-frame setting must decode.
            feed(view.findViewById((Integer) v[1]), frame("level-" + name, BarcodeFormat.CODE_128));
        }
        // Two events per view in the order the views were shown, so no view misses or repeats a
        // frame.
        assertEquals(Arrays.asList("code-BarCodeView", "level-BarCodeView", "code-CZCodeView", "level-CZCodeView",
                "code-ZBarCodeView", "level-ZBarCodeView", "code-QrCodeView", "level-QrCodeView"), results());
    }

    @Test
    public void propsReachTheViews() throws Exception {
        View bar = show("BarCodeView", JavaOnlyMap.of("desc", "扫描条码", "simpleCode", true, "fullScreen", true));
        assertEquals("扫描条码", ((TextView) bar.findViewById(R.id.tv_desc)).getText().toString());
        View scanner = bar.findViewById(R.id.zxingview);
        // With simpleCode on, the QR frame yields no event at all.
        feed(scanner, frame("QR-not-simple", BarcodeFormat.QR_CODE));
        assertTrue(results().isEmpty());
        feed(scanner, frame("ABC-128", BarcodeFormat.CODE_128));
        assertEquals(Arrays.asList("ABC-128"), results());

        // The earlier "ABC-128" from the bar view is still counted here. With format 0 the
        // CZCodeView reports nothing for the CODE_128 frame, since the count stays 1, but it does
        // report the QR frame.
        View cz = show("CZCodeView", JavaOnlyMap.of("format", 0));
        feed(cz.findViewById(R.id.surface_view_scan), frame("ABC-128", BarcodeFormat.CODE_128));
        assertEquals(1, results().size());
        feed(cz.findViewById(R.id.surface_view_scan), frame("QR-only", BarcodeFormat.QR_CODE));
        assertEquals(Arrays.asList("ABC-128", "QR-only"), results());
    }

    @Test
    public void barCodeViewScansAgainWhenTheAppComesBack() throws Exception {
        View bar = show("BarCodeView", JavaOnlyMap.of("vibrator", false, "fullScreen", true));
        // Hides the app's window and shows it again; the later decode proves scanning restarted
        // after the return.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        ShadowLooper.idleMainLooper();
        visible(activity);
        feed(bar.findViewById(R.id.zxingview), frame("ABC-128", BarcodeFormat.CODE_128));
        assertEquals(Arrays.asList("ABC-128"), results());
    }

    @Test
    public void scanGunKeysEndingInEnterBecomeOneResult() {
        View gun = show("ScanGunEditText", new JavaOnlyMap());
        EditText et = gun.findViewById(R.id.etScanGun);
        // The edit text holds focus as soon as it is shown, so key events sent to the window reach
        // it.
        assertTrue(et.isFocused());
        // the gun types into the activity's window, as a keyboard does
        View window = activity.getWindow().getDecorView();
        // These KeyEvents carry no meta state. The capital A comes from this earlier shift press,
        // and the shift down/up inside the loop ends it, so B comes out lower case.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        int[] keys = {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_ENTER};
        for (int key : keys) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Back is sent after the Enter that ended the code and must raise onBackClick, not a
        // second result.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Ab1-9", host.events("scanGunResult").get(0).getString("result"));
        assertEquals(1, host.events("scanGunResult").size());
        assertEquals(1, host.events("onBackClick").size());
    }

    @Test
    public void scanActivitiesDecodeAFrame() throws Exception {
        QrCodeActivity qr = visible(Robolectric.buildActivity(QrCodeActivity.class).setup().get());
        feed(qr.findViewById(R.id.zxingview), frame("qr-activity", BarcodeFormat.QR_CODE));
        // Each activity's toast is read right after its own frame, because the next toast replaces
        // it as the latest.
        assertEquals("扫码结果:qr-activity", ShadowToast.getTextOfLatestToast());

        BarCodeActivity bar = visible(Robolectric.buildActivity(BarCodeActivity.class).setup().get());
        feed(bar.findViewById(R.id.zbarview), frame("bar-activity", BarcodeFormat.CODE_128));
        assertEquals("到的内容:bar-activity", ShadowToast.getTextOfLatestToast());
    }
}
