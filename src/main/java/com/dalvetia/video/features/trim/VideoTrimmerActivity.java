package com.dalvetia.video.features.trim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.dalvetia.video.R;
import com.dalvetia.video.VideoModule;
import com.dalvetia.video.features.compress.VideoCompressor;
import com.dalvetia.video.interfaces.VideoProcessListener;
import com.dalvetia.video.utils.StorageUtil;
import com.dalvetia.video.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the picked or recorded video; "finish" keeps its first VideoTrimmerUtil max-time seconds
 * (a clip shorter than the min time is refused), compresses the cut when the compress level asks
 * for it, and hands the file to VideoModule's listener with VideoModule's sign.
 */
public class VideoTrimmerActivity extends AppCompatActivity {
    private static final String VIDEO_PATH_KEY = "video-file-path";

    /** One worker, so the trim always runs after the source is prepared. */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private String mSourcePath;
    private long mDurationMs = -1;
    private TextView mTip;

    /** @param videoPath a file path or a content:// Uri */
    public static void call(Activity from, String videoPath) {
        // An empty path opens nothing, and no VideoModule listener hears about it.
        if (!TextUtils.isEmpty(videoPath)) {
            Intent intent = new Intent(from, VideoTrimmerActivity.class);
            intent.putExtra(VIDEO_PATH_KEY, videoPath);
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        String path = getIntent().getStringExtra(VIDEO_PATH_KEY);
        mTip = findViewById(R.id.video_shoot_tip);
        VideoView videoView = findViewById(R.id.video_loader);
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        findViewById(R.id.cancelBtn).setOnClickListener(v -> finish());
        findViewById(R.id.finishBtn).setOnClickListener(v -> {
            // Disabled at once, so a second tap cannot queue a second trim on the worker.
            v.setEnabled(false);
            mTip.setText(R.string.video_processing);
            // Queued behind prepare, so it sees the copied path and the duration that prepare
            // wrote.
            mWorker.execute(this::trimAndCompress);
        });
        mWorker.execute(() -> prepare(path));
    }

    @Override
    protected void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }

    /** Copies a content Uri to a file ffmpeg can read, and reads the duration. */
    private void prepare(String path) {
        mSourcePath = path;
        try {
            if (path.startsWith("content://")) {
                // The timestamp keeps copies made by separate openings apart.
                File copy = new File(StorageUtil.getCacheDir(), "source_" + System.currentTimeMillis() + ".mp4");
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                mSourcePath = copy.getAbsolutePath();
            }
            MediaInformation info = FFprobeKit.getMediaInformation(mSourcePath).getMediaInformation();
            // ffprobe gives the duration in seconds as text, e.g. "12.345" becomes 12345 ms. A
            // missing or unreadable duration throws and lands below.
            mDurationMs = (long) (Double.parseDouble(info.getDuration()) * 1000);
        } catch (Exception e) {
            // -1 marks an unknown duration, and trimAndCompress refuses to run on it.
            mDurationMs = -1;
        }
        // Whole seconds, e.g. 12345 ms gives 12. An unknown duration shows as 0, since -1 / 1000
        // is 0.
        final long seconds = mDurationMs / 1000;
        runOnUiThread(() -> mTip.setText(getString(R.string.video_trim_tip,
                Math.min(seconds, VideoTrimmerUtil.getVideoMaxTime()), seconds)));
    }

    private void trimAndCompress() {
        if (mDurationMs < 0) {
            fail("无法获取视频信息");
            return;
        }
        // The minimum is in seconds: with 3, anything under 3000 ms is refused.
        if (mDurationMs < VideoTrimmerUtil.getVideoMinTime() * 1000L) {
            fail(getString(R.string.video_too_short, VideoTrimmerUtil.getVideoMinTime()));
            return;
        }
        // A 40 s clip with a 15 s maximum ends at 15000 ms. A 12 s clip keeps all 12000 ms.
        long end = Math.min(mDurationMs, VideoTrimmerUtil.getVideoMaxTime() * 1000L);
        long stamp = System.currentTimeMillis();
        final File dir = StorageUtil.getCacheDir();
        final File compressed = new File(dir, "video_" + stamp + ".mp4");
        final VideoProcessListener result = new VideoProcessListener() {
            @Override
            public void finish(String outputPath) {
                deliver(outputPath);
            }

            @Override
            public void error(String message) {
                fail(message);
            }

            @Override
            public void cancel() {
                fail("取消处理");
            }
        };
        // The cut always starts at 0, so only the end is ever trimmed.
        VideoTrimmerUtil.trim(mSourcePath, new File(dir, "trim_" + stamp + ".mp4").getAbsolutePath(), 0, end,
                new VideoProcessListener() {
                    @Override
                    public void finish(String trimmedPath) {
                        // Level 0 skips compression and delivers the trimmed file itself.
                        if (VideoTrimmerUtil.getCompressLevel() > 0) {
                            VideoCompressor.compress(trimmedPath, compressed.getAbsolutePath(), result);
                        } else {
                            deliver(trimmedPath);
                        }
                    }

                    @Override
                    public void error(String message) {
                        fail(message);
                    }

                    @Override
                    public void cancel() {
                        fail("取消处理");
                    }
                });
    }

    private void deliver(String path) {
        // Listeners expect the main thread, and finish must run there too. The activity closes
        // even with no listener set.
        runOnUiThread(() -> {
            if (VideoModule.listener != null) {
                VideoModule.listener.onSuccess(VideoModule.videoSign, path);
            }
            finish();
        });
    }

    private void fail(String message) {
        // Like deliver, this runs on the main thread and closes with or without a listener. It
        // also shows the message as a toast.
        runOnUiThread(() -> {
            ToastUtil.longShow(getApplicationContext(), message);
            if (VideoModule.listener != null) {
                VideoModule.listener.onError(VideoModule.videoSign, message);
            }
            finish();
        });
    }
}
