package com.dalvetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.os.Build;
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
import com.dalvetia.video.features.compress.VideoCompressor;
import com.dalvetia.video.features.trim.VideoTrimmerActivity;
import com.dalvetia.video.features.trim.VideoTrimmerUtil;
import com.dalvetia.video.interfaces.VideoProcessListener;
import com.dalvetia.video.interfaces.VideoResultListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 15: VideoModule's select and record reach the trimmer and the listener gets the trimmed,
 * compressed clip; cover frame and attached cover; play. Clips are made by ffmpeg in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private final Result result = new Result();

    /** The device's media store: the rows a test puts in. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
            for (Object[] row : rows) {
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

    static class Result implements VideoResultListener {
        final CountDownLatch done = new CountDownLatch(1);
        String sign;
        String path;
        String error;

        @Override
        public void onSuccess(String sign, String videoPath) {
            this.sign = sign;
            path = videoPath;
            done.countDown();
        }

        @Override
        public void onError(String sign, String message) {
            this.sign = sign;
            error = message;
            done.countDown();
        }

        /** Waits for the listener, running the main looper meanwhile. */
        void await() throws InterruptedException {
            for (int i = 0; i < 2400 && done.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            ShadowLooper.idleMainLooper();
        }
    }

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
    public void setUp() {
        VideoModule.init(RuntimeEnvironment.getApplication(), "com.bridara");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.rows.clear();
    }

    /** A 1280x960 clip of noise at about 4 Mbit/s, made by ffmpeg. */
    private File clip(int seconds) throws Exception {
        File out = tmp.newFile("clip " + seconds + ".mp4");
        CountDownLatch done = new CountDownLatch(1);
        ReturnCode[] code = new ReturnCode[1];
        FFmpegKit.executeAsync("-f lavfi -i testsrc2=size=1280x960:rate=25:duration=" + seconds
                + " -vf noise=alls=30:allf=t -c:v libx264 -preset ultrafast -b:v 4M -pix_fmt yuv420p -y \"" + out + "\"", s -> {
            code[0] = s.getReturnCode();
            done.countDown();
        });
        assertTrue(done.await(120, TimeUnit.SECONDS));
        assertTrue(ReturnCode.isSuccess(code[0]));
        return out;
    }

    private static StreamInformation video(MediaInformation info) {
        for (StreamInformation s : info.getStreams()) {
            if ("video".equals(s.getType())) {
                return s;
            }
        }
        return null;
    }

    /** Runs the trimmer the module started, as the user pressing "finish". */
    private void trimFrom(Intent started) throws InterruptedException {
        assertEquals(VideoTrimmerActivity.class.getName(), started.getComponent().getClassName());
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, started).setup().get();
        trimmer.findViewById(R.id.finishBtn).performClick();
        result.await();
    }

    @Test
    public void selectedClipIsTrimmedAndCompressedForTheListener() throws Exception {
        File source = clip(7);
        assertTrue(Long.parseLong(FFprobeKit.getMediaInformation(source.getPath()).getMediaInformation().getBitrate()) > 2_000_000);
        MediaStoreProvider.rows.add(new Object[]{1, source.getPath(), "video/mp4"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        VideoModule.select("sign-select", 5, 1, result, activity);
        trimFrom(shadowOf(activity).getNextStartedActivity());

        assertEquals("sign-select", result.sign);
        assertNotNull(result.error, result.path);
        MediaInformation out = FFprobeKit.getMediaInformation(result.path).getMediaInformation();
        double seconds = Double.parseDouble(out.getDuration());
        assertTrue("duration " + seconds, seconds > 4.5 && seconds < 5.5);
        assertEquals(960L, (long) video(out).getWidth());
        assertEquals(720L, (long) video(out).getHeight());
        assertTrue("bitrate " + out.getBitrate(), Long.parseLong(out.getBitrate()) < 1_400_000);
    }

    @Test
    public void recordedClipGoesThroughTheTrimmerToo() throws Exception {
        File source = clip(4);
        Uri recorded = Uri.parse("content://media/external/video/media/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(recorded, () -> {
            try {
                return new FileInputStream(source);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        VideoModule.record("sign-record", 10, 1, result, activity);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(10, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertEquals(VideoModule.VIDEO_RECORD_CODE, capture.requestCode);

        // The camera app answers with the clip's content Uri; the host activity hands it on
        // (MainActivity.onActivityResult).
        VideoTrimmerActivity.call(activity, recorded.toString());
        trimFrom(shadowOf(activity).getNextStartedActivity());

        assertEquals("sign-record", result.sign);
        assertNotNull(result.error, result.path);
        MediaInformation out = FFprobeKit.getMediaInformation(result.path).getMediaInformation();
        assertEquals(720L, (long) video(out).getHeight());
        assertTrue(Math.abs(Double.parseDouble(out.getDuration()) - 4) < 0.5);
        assertTrue("bitrate " + out.getBitrate(), Long.parseLong(out.getBitrate()) < 1_400_000);
    }

    @Test
    public void startOffersRecordOrSelectInASheet() {
        MediaStoreProvider.rows.add(new Object[]{1, "/sdcard/DCIM/missing.mp4", "video/mp4"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        VideoModule.start("sign-start", 8, 1, result, activity);
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> items = find(sheet.getWindow().getDecorView(), AdapterView.class);
        assertEquals(2, items.getCount());
        items.performItemClick(null, 1, items.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/missing.mp4", trim.getStringExtra("video-file-path"));
        assertEquals(8, VideoTrimmerUtil.getVideoMaxTime());
    }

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
    public void clipShorterThanTheMinimumIsRefused() throws Exception {
        File source = clip(2);
        MediaStoreProvider.rows.add(new Object[]{1, source.getPath(), "video/mp4"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        VideoModule.select("sign-short", 5, 1, result, activity);
        trimFrom(shadowOf(activity).getNextStartedActivity());

        assertEquals("sign-short", result.sign);
        assertEquals("视频时长不能少于 3 秒", result.error);
        assertEquals(result.error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverIsTakenAndAttached() throws Exception {
        File source = clip(3);
        File cover = new File(source.getParent(), "cover.jpg");
        Process taken = new Process();
        VideoCompressor.getVideoCover(source.getPath(), cover.getPath(), taken);
        assertTrue(taken.done.await(60, TimeUnit.SECONDS));
        assertEquals(cover.getPath(), taken.path);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(cover)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);

        File withCover = new File(source.getParent(), "with cover.mp4");
        Process set = new Process();
        VideoCompressor.setVideoCover(source.getPath(), cover.getPath(), withCover.getPath(), set);
        assertTrue(set.done.await(60, TimeUnit.SECONDS));
        assertEquals(withCover.getPath(), set.path);
        int attached = 0;
        for (StreamInformation s : FFprobeKit.getMediaInformation(withCover.getPath()).getMediaInformation().getStreams()) {
            attached += s.getAllProperties().getJSONObject("disposition").getInt("attached_pic");
        }
        assertEquals(1, attached);

        Process missing = new Process();
        VideoCompressor.getVideoCover(new File(source.getParent(), "none.mp4").getPath(), cover.getPath(), missing);
        assertTrue(missing.done.await(60, TimeUnit.SECONDS));
        assertEquals("提取封面失败", missing.error);
    }

    @Test
    public void playShowsTheOverlayOnHonorAndHandsOnElsewhere() {
        String maker = Build.MANUFACTURER;
        try {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HONOR");
            VideoModule.play("file:///sdcard/a.mp4", activity);
            ShadowLooper.idleMainLooper();
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
            assertTrue(overlay.getChildAt(0) instanceof VideoView);
            overlay.getChildAt(1).performClick();
            assertEquals(-1, content.indexOfChild(overlay));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());

            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
            VideoModule.play("https://example.invalid/b.mp4", activity);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("video/mp4", view.getType());
            assertEquals(Uri.parse("https://example.invalid/b.mp4"), view.getData());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }
}
