/*
 * Robolectric tests that drive the "Vod" module the app's React package list creates, with
 * MainActivity current and React's context resumed on it. select, record and start each launch
 * VideoTrimmerActivity; pressing its finish button trims and compresses the clip, and the outcome
 * reaches JS as a success or error event carrying the caller's sign, which trimFrom picks out of
 * RnHost's recorded events. Source clips are made with FFmpegKit in a per-test temporary folder
 * and checked with FFprobeKit, while MediaStoreProvider answers gallery queries from rows each
 * test adds. VideoCompressor's rotation handling and cover frame, and play's two paths chosen by
 * manufacturer, are tested directly.
 */
package com.dalvetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.StreamInformation;
import com.bridara.MainActivity;
import com.bridara.MainApplication;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.bridara.ShadowReactInstanceManager;
import com.dalvetia.video.features.compress.VideoCompressor;
import com.dalvetia.video.features.trim.VideoTrimmerActivity;
import com.dalvetia.video.features.trim.VideoTrimmerUtil;
import com.dalvetia.video.interfaces.VideoProcessListener;
import com.dalvetia.vod.VodModule;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.sytenix.oskit.Finger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 15: the video library as JS reaches it, the "Vod" module of the app's package list with
 * MainActivity as the current activity. select and record reach the trimmer, whose trimmed and
 * compressed clip comes back to JS as an event with the sign, as do errors; play; cover frame and
 * attached cover. Clips are made by ffmpeg in the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, ShadowReactInstanceManager.class},
        instrumentedPackages = {"com.facebook.react.bridge"})
public class VideoModuleTest {
    // A fresh folder per test, deleted afterwards; newFile fails when the name already exists, so
    // one test can call clip with a given length only once.
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    // Supplies the React context the modules are created with, and records each event sent to JS
    // as a {name, data} array in arrival order.
    private final RnHost js = new RnHost();
    private MainActivity activity;
    // Filled in setUp; stays null when no package creates a module named "Vod", and every test
    // then fails on its first call.
    private VodModule vod;

    /** The device's media store: the rows a test puts in ({id, path, mime, date added}), newest first when asked. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; setUp clears it so no
         * rows pass between tests. Index 3 must be a Long, since the sort casts it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED});
            // Sorting a copy keeps the shared list in insertion order, which a test relies on when
            // it replaces row 0.
            List<Object[]> sorted = new ArrayList<>(rows);
            if ((MediaStore.MediaColumns.DATE_ADDED + " DESC").equals(sort)) {
                sorted.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
            }
            for (Object[] row : sorted) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Records the single outcome of a VideoCompressor call and opens the latch: finish keeps the
    // path, error keeps the message, and cancel stores "cancel" as the error. Waiting on the latch
    // makes these writes from the worker thread visible to the test.
    static class Process implements VideoProcessListener {
        final CountDownLatch done = new CountDownLatch(1);
        String path;
        String error;

        @Override
        public void finish(String outputPath) {
            path = outputPath;
            done.countDown();
        }

        @Override
        public void error(String message) {
            error = message;
            done.countDown();
        }

        @Override
        public void cancel() {
            error = "cancel";
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        // The activity must exist before onHostResume so the module finds MainActivity as the
        // current activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what React Native does when the activity resumes with its JS loaded
        js.context.onHostResume(activity);
        ReactNativeHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is protected and declared on ReactNativeHost, so it is reached by
        // reflection; invoke still dispatches to the app's own override.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object p : (List<?>) getPackages.invoke(host)) {
            // Only classic packages are asked for their modules here; TurboReactPackage instances
            // are skipped.
            if (!(p instanceof TurboReactPackage)) {
                for (NativeModule m : ((ReactPackage) p).createNativeModules(js.context)) {
                    if (m.getName().equals("Vod")) {
                        vod = (VodModule) m;
                    }
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.rows.clear();
    }

    /** A 1280x960 clip of noise at about 4 Mbit/s, made by ffmpeg. */
    private File clip(int seconds) throws Exception {
        // Names contain a space, which is why the path is quoted in the ffmpeg command below.
        File out = tmp.newFile("clip " + seconds + ".mp4");
        CountDownLatch done = new CountDownLatch(1);
        ReturnCode[] code = new ReturnCode[1];
        // Renders testsrc2 at 1280x960 and 25 frames per second for the given seconds, with
        // per-frame noise so the encoded bitrate stays near the 4M target; the select test checks
        // it is above 2 Mbit/s before trimming. -y overwrites the empty file newFile just made.
        FFmpegKit.executeAsync("-f lavfi -i testsrc2=size=1280x960:rate=25:duration=" + seconds
                + " -vf noise=alls=30:allf=t -c:v libx264 -preset ultrafast -b:v 4M -pix_fmt yuv420p -y \"" + out + "\"", s -> {
            code[0] = s.getReturnCode();
            done.countDown();
        });
        // Fails the test if ffmpeg has not reported within two minutes, then if it reported
        // failure.
        assertTrue(done.await(120, TimeUnit.SECONDS));
        assertTrue(ReturnCode.isSuccess(code[0]));
        return out;
    }

    // Returns the first stream of type "video", or null when there is none; callers read its width
    // at once.
    private static StreamInformation video(MediaInformation info) {
        for (StreamInformation s : info.getStreams()) {
            if ("video".equals(s.getType())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Runs the trimmer the module started, as the user pressing "finish", and returns the event JS
     * then gets: {name, data}.
     */
    private Object[] trimFrom(Intent started) throws InterruptedException {
        assertEquals(VideoTrimmerActivity.class.getName(), started.getComponent().getClassName());
        // Built with the very intent the module started, so the trimmer gets the file path and
        // limits from its extras.
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, started).setup().get();
        int before = js.events.size();
        trimmer.findViewById(R.id.finishBtn).performClick();
        // Up to 2400 rounds of running queued main-looper work then sleeping 50 ms, about two
        // minutes, stopping as soon as one more event has been recorded.
        for (int i = 0; i < 2400 && js.events.size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Exactly one event must arrive per finish press; it is returned as {name, data}.
        assertEquals(before + 1, js.events.size());
        return js.events.get(before);
    }

    /** The trimmed clip JS got with the sign. */
    private MediaInformation success(Object[] event, String sign) {
        ReadableMap data = (ReadableMap) event[1];
        // The data's text is the failure message, so an error event shows its reason.
        assertEquals(data.toString(), VodModule.ON_SUCCESS, event[0]);
        assertEquals(sign, data.getString("sign"));
        // The result lies in the video folder of the app cache, where StorageUtil.getCacheDir
        // writes.
        assertTrue(data.getString("path"), data.getString("path").startsWith(activity.getCacheDir().getPath() + "/video/"));
        MediaInformation out = FFprobeKit.getMediaInformation(data.getString("path")).getMediaInformation();
        // Below 1.4 Mbit/s, against the source's more than 2 Mbit/s, shows the clip was compressed
        // and not just trimmed.
        assertTrue("bitrate " + out.getBitrate(), Long.parseLong(out.getBitrate()) < 1_400_000);
        return out;
    }

    @Test
    public void selectedClipIsTrimmedAndCompressedForJs() throws Exception {
        File source = clip(7);
        assertTrue(Long.parseLong(FFprobeKit.getMediaInformation(source.getPath()).getMediaInformation().getBitrate()) > 2_000_000);
        // the gallery's first tile is the newest video; the older one's file is gone
        MediaStoreProvider.rows.add(new Object[]{1, "/sdcard/DCIM/gone.mp4", "video/mp4", 100L});
        MediaStoreProvider.rows.add(new Object[]{2, source.getPath(), "video/mp4", 200L});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        // A 7-second source with 5 passed here comes back about 5 seconds long.
        vod.select("sign-select", 5, 1);
        MediaInformation out = success(trimFrom(shadowOf(activity).getNextStartedActivity()), "sign-select");

        double seconds = Double.parseDouble(out.getDuration());
        assertTrue("duration " + seconds, seconds > 4.5 && seconds < 5.5);
        // 1280x960 becomes 960x720: the height is brought to 720 and the width scaled by the same
        // 3/4.
        assertEquals(960L, (long) video(out).getWidth());
        assertEquals(720L, (long) video(out).getHeight());
    }

    @Test
    public void recordedClipGoesThroughMainActivityAndTheTrimmer() throws Exception {
        File source = clip(4);
        Uri recorded = Uri.parse("content://media/external/video/media/1");
        // Each open of the recorded Uri streams the source file anew; the checked
        // FileNotFoundException is wrapped because the supplier cannot throw it.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(recorded, () -> {
            try {
                return new FileInputStream(source);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        // The 10 passed here must appear as the capture intent's duration limit.
        vod.record("sign-record", 10, 1);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(10, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertEquals(VideoModule.VIDEO_RECORD_CODE, capture.requestCode);

        // the camera app answers MainActivity with the clip's content Uri
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        MediaInformation out = success(trimFrom(shadowOf(activity).getNextStartedActivity()), "sign-record");

        assertEquals(720L, (long) video(out).getHeight());
        // The 4-second recording is under the 10-second limit, so it keeps its full length.
        assertTrue(Math.abs(Double.parseDouble(out.getDuration()) - 4) < 0.5);
    }

    @Test
    public void missingOrShortClipEndsInTheErrorEvent() throws Exception {
        MediaStoreProvider.rows.add(new Object[]{1, "/sdcard/DCIM/missing.mp4", "video/mp4", 100L});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // start offers record or select in a sheet; the user taps the second item
        vod.start("sign-start", 8, 1);
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> items = find(sheet.getWindow().getDecorView(), AdapterView.class);
        assertEquals(2, items.getCount());
        // The second entry of the sheet leads to the gallery, whose only row names a file that
        // does not exist.
        Finger.tap(items.getChildAt(1));
        // Advances the main looper's clock a second so work the tap posted with a delay also runs
        // before the started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals("/sdcard/DCIM/missing.mp4", trim.getStringExtra("video-file-path"));
        assertEquals(8, VideoTrimmerUtil.getVideoMaxTime());
        Object[] missing = trimFrom(trim);
        assertEquals(VodModule.ON_ERROR, missing[0]);
        assertEquals("sign-start", ((ReadableMap) missing[1]).getString("sign"));
        // The file cannot be read, so the trimmer reports this message as an error event with the
        // start call's sign.
        assertEquals("无法获取视频信息", ((ReadableMap) missing[1]).getString("message"));

        // Same id and date, but now a real 2-second clip, which fails the length check instead of
        // the read.
        MediaStoreProvider.rows.set(0, new Object[]{1, clip(2).getPath(), "video/mp4", 100L});
        vod.select("sign-short", 5, 1);
        Object[] shortClip = trimFrom(shadowOf(activity).getNextStartedActivity());
        assertEquals(VodModule.ON_ERROR, shortClip[0]);
        assertEquals("sign-short", ((ReadableMap) shortClip[1]).getString("sign"));
        assertEquals("视频时长不能少于 3 秒", ((ReadableMap) shortClip[1]).getString("message"));
        // The same message JS gets is also shown to the user as a toast.
        assertEquals("视频时长不能少于 3 秒", ShadowToast.getTextOfLatestToast());
    }

    // Depth-first, parent before children; returns the view itself if it matches, else the first
    // match below it, or null. The loop condition rechecks ViewGroup, so leaf views skip it.
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void portraitClipIsCompressedToItsShortSide() throws Exception {
        File turned = new File(tmp.getRoot(), "portrait.mp4");
        Process rotated = new Process();
        // Copies a 1-second clip without re-encoding and only sets display rotation 90, so the
        // stored frames stay 1280x960 while the clip shows as 960x1280.
        FFmpegKit.executeAsync("-display_rotation 90 -i \"" + clip(1) + "\" -c copy -y \"" + turned + "\"",
                session -> rotated.finish(turned.getPath()));
        assertTrue(rotated.done.await(60, TimeUnit.SECONDS));
        Process compressed = new Process();
        VideoCompressor.compress(turned.getPath(), new File(tmp.getRoot(), "small.mp4").getPath(), compressed);
        assertTrue(compressed.done.await(120, TimeUnit.SECONDS));
        StreamInformation out = video(FFprobeKit.getMediaInformation(compressed.path).getMediaInformation());
        // The short side 960 becomes 720 and the long side 1280 becomes 960, with the output
        // frames stored upright.
        assertEquals(720L, (long) out.getWidth());
        assertEquals(960L, (long) out.getHeight());
    }

    @Test
    public void coverIsTakenAndAttached() throws Exception {
        File source = clip(3);
        // The cover sits next to the source in the test's temporary folder.
        File cover = new File(source.getParent(), "cover.jpg");
        Process taken = new Process();
        VideoCompressor.getVideoCover(source.getPath(), cover.getPath(), taken);
        assertTrue(taken.done.await(60, TimeUnit.SECONDS));
        assertEquals(cover.getPath(), taken.path);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(cover)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, so the cover was written as a JPEG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        File withCover = new File(source.getParent(), "with cover.mp4");
        Process set = new Process();
        VideoCompressor.setVideoCover(source.getPath(), cover.getPath(), withCover.getPath(), set);
        assertTrue(set.done.await(60, TimeUnit.SECONDS));
        assertEquals(withCover.getPath(), set.path);
        int attached = 0;
        // Sums the attached_pic flag over every stream's disposition, so exactly one stream must
        // be the attached cover.
        for (StreamInformation s : FFprobeKit.getMediaInformation(withCover.getPath()).getMediaInformation().getStreams()) {
            attached += s.getAllProperties().getJSONObject("disposition").getInt("attached_pic");
        }
        assertEquals(1, attached);

        Process missing = new Process();
        // A source that does not exist ends in error, not finish, with this message.
        VideoCompressor.getVideoCover(new File(source.getParent(), "none.mp4").getPath(), cover.getPath(), missing);
        assertTrue(missing.done.await(60, TimeUnit.SECONDS));
        assertEquals("提取封面失败", missing.error);
    }

    @Test
    public void playShowsTheOverlayOnHonorAndHandsOnElsewhere() {
        // With this manufacturer, play overlays a player on the activity's content instead of
        // starting another app.
        ShadowBuild.setManufacturer("HONOR");
        vod.play("file:///sdcard/a.mp4");
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last child added to the content view: a VideoView first, then a
        // control whose click removes the overlay.
        FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay.getChildAt(0) instanceof VideoView);
        overlay.getChildAt(1).performClick();
        assertEquals(-1, content.indexOfChild(overlay));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Any other manufacturer gets an ACTION_VIEW intent typed "video/mp4" with the given Uri.
        ShadowBuild.setManufacturer("Xiaomi");
        vod.play("https://example.invalid/b.mp4");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(Uri.parse("https://example.invalid/b.mp4"), view.getData());
    }
}
