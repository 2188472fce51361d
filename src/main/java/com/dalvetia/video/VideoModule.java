/*
 * Static entry points for playing, recording and picking videos from an Activity. init sets the
 * trimmer limits and the data path. start shows a bottom sheet that routes to recording or gallery
 * selection, and record and select can also be called directly. Each request path stores the
 * listener and sign in static fields, overwriting earlier ones, then asks for runtime permissions
 * through RxPermissions before it launches the camera intent or the PictureSelector gallery. A
 * picked video is handed to VideoTrimmerActivity; a recorded one comes back through the Activity's
 * result under VIDEO_RECORD_CODE.
 */
package com.dalvetia.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.content.res.AppCompatResources;

import com.cocosw.bottomsheet.BottomSheet;
import com.dalvetia.video.features.select.GlideEngine;
import com.dalvetia.video.features.trim.VideoTrimmerActivity;
import com.dalvetia.video.features.trim.VideoTrimmerUtil;
import com.dalvetia.video.interfaces.VideoResultListener;
import com.dalvetia.video.utils.StorageUtil;
import com.dalvetia.video.utils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import iknow.android.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VideoModule {


    public static int VIDEO_CHOICE_CODE = 100;
    /**
     * 视频录制码
     */
    public static int VIDEO_RECORD_CODE = 101;

    /**
     * Overwritten by start, record and select, so only the most recent caller's listener is held,
     * and it stays referenced after the request ends.
     */
    public static VideoResultListener listener;

    /**
     * Set together with listener from the sign argument, which must be non-empty for any request
     * to go ahead.
     */
    public static String videoSign;


    /**
     * 初始化
     */
    public static void init(Context context, String dataDirName) {
        // 初始化 共同工具
        BaseUtils.init(context);
        // 录制限制
        VideoTrimmerUtil.setVideoMaxTime(15);
        // These defaults hold until start, record or select replace the max time with their
        // maxDuration argument.
        VideoTrimmerUtil.setVideoMinTime(3);
        // 设置私有目录
        StorageUtil.setAppDataPath("/Android/data/" + dataDirName);
    }


    public static void play(String value, Activity activity) {
        // An empty value or a null activity returns without any feedback.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (activity == null) {
            return;
        }

        try {

            // The check uses contains on the lowercased manufacturer, so "HONOR", or "vivo" in any
            // case or inside a longer name, selects the in-app player.
            String manufacturer = Build.MANUFACTURER.toLowerCase();

            // 荣耀、vivo 手机在应用内播放
            if (manufacturer.contains("honor") || manufacturer.contains("vivo")) {
                // The overlay changes views, so it is posted to the UI thread in case play is
                // called from another thread.
                activity.runOnUiThread(() -> VideoModule.playByVideoView(value, activity));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is always video/mp4, whatever the URI points at; if no app handles
                // it, startActivity throws and the catch below swallows the error.
                intent.setDataAndType(Uri.parse(value), "video/mp4");
                activity.startActivity(intent);
            }
        } catch (Exception ignored) {

        }

    }

    private static void playByVideoView(String value, Activity activity) {

        if (activity == null) {
            return;
        }
        // The overlay is added to the activity's content root, so it covers the whole layout until
        // the close button removes it.
        final ViewGroup root = activity.findViewById(android.R.id.content);
        // play
        final FrameLayout contentFrame = new FrameLayout(activity);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(layoutParams);
        contentFrame.setBackgroundColor(Color.BLACK);

        final VideoView videoView = new VideoView(activity);
        final FrameLayout.LayoutParams videoLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayout.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoLayout);
        videoView.setVideoURI(Uri.parse(value));
        videoView.requestFocus();
        videoView.start();

        // 播放器控制
        final MediaController mc = new MediaController(activity);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);


        // 关闭
        ImageView close = new ImageView(activity);

        // 设置关闭图标
        Drawable d = AppCompatResources.getDrawable(activity, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        close.setImageDrawable(d);

        FrameLayout.LayoutParams closeLayout = new FrameLayout.LayoutParams(dpToPx(activity, 38), dpToPx(activity, 38));
        // Padding is in raw pixels while the size and margins go through dpToPx, so the icon's
        // share of the 38dp box changes with screen density.
        close.setPadding(20, 20, 20, 20);
        closeLayout.gravity = Gravity.TOP | Gravity.START;
        closeLayout.setMargins(dpToPx(activity, 16), dpToPx(activity, 26), 0, 0);
        close.setLayoutParams(closeLayout);
        close.setColorFilter(Color.WHITE);
        // Playback is stopped first; then the whole overlay frame, this button included, is
        // removed from the root.
        close.setOnClickListener(v -> {
            videoView.stopPlayback();
            root.removeView(contentFrame);
        });

        contentFrame.addView(videoView);
        contentFrame.addView(close);
        // The close button is added after the video so that it draws on top; the frame is attached
        // last, once it is complete.
        root.addView(contentFrame);
    }

    private static int dpToPx(Activity context, int dp) {
        // Converts dp to pixels by multiplying by the screen density and rounding to the nearest
        // pixel: 38dp at density 2.75 is 104.5, which rounds to 105.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void start(String sign, final int maxDuration, final int compressLevel, VideoResultListener listener, Activity activity) {
        if (activity == null) {
            return;
        }
        // 录制限制
        VideoTrimmerUtil.setVideoMaxTime(maxDuration);
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        VideoModule.listener = listener;
        VideoModule.videoSign = sign;

        // The sheet's items come from R.menu.list, and the listener receives the tapped item's id
        // in which.
        new BottomSheet.Builder(activity)
                .title("请选择")
                .sheet(R.menu.list)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == R.id.record) {
                            record(sign, maxDuration, compressLevel, listener, activity);
                        } else if (which == R.id.select) {
                            // This path calls selectVideo directly, so unlike select() it does not
                            // apply compressLevel.
                            selectVideo(activity);
                        }
                    }
                }).build().show();
    }


    /**
     * 录制上传
     */
    public static void record(String sign, final int maxDuration, int compressLevel, VideoResultListener listener, Activity activity) {
        if (activity == null) {
            return;
        }
        // 录制限制
        VideoTrimmerUtil.setVideoMaxTime(maxDuration);
        // 录制压缩设置
        VideoTrimmerUtil.setCompressLevel(compressLevel);
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        VideoModule.listener = listener;
        VideoModule.videoSign = sign;

        final RxPermissions rxPermissions = new RxPermissions(activity);
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);

        // Storage permissions are requested only up to API 32 (S_V2); from API 33 on, only the
        // camera and microphone are requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // RxPermissions emits a single true only when every permission in the array is granted, so
        // refusing any one of them, the camera included, shows the storage toast.
        rxPermissions.request(permissions.toArray(new String[0]))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                // EXTRA_DURATION_LIMIT is in seconds, and the camera app may
                                // honour it or ignore it.
                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
                                // The recording comes back in the activity's onActivityResult
                                // under VIDEO_RECORD_CODE; any error while launching the camera,
                                // such as no camera app being present, is swallowed.
                                activity.startActivityForResult(intent, VIDEO_RECORD_CODE);
                            } catch (Exception ignored) {

                            }
                        } else {
                            ToastUtil.longShow(activity.getApplicationContext(), "未授予存储权限,功能不可用");
                        }

                    }
                });
    }

    /**
     * 从图库选择上传 - 先录制设定
     */
    public static void select(String sign, final int maxDuration, int compressLevel, VideoResultListener listener, Activity activity) {
        if (activity == null) {
            return;
        }
        // 录制限制
        VideoTrimmerUtil.setVideoMaxTime(maxDuration);
        // 录制压缩设置
        VideoTrimmerUtil.setCompressLevel(compressLevel);
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        VideoModule.listener = listener;
        VideoModule.videoSign = sign;

        // 从图库选择
        selectVideo(activity);
    }


    /**
     * 选择视频
     */
    private static void selectVideo(Activity activity) {

        // 申请读取权限
        final RxPermissions rxPermissions = new RxPermissions(activity);
        List<String> permissions = new ArrayList<>();

        // Up to API 32 the broad storage read permission is used; API 33 and later require the
        // video-specific media permission instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        }

        rxPermissions.request(permissions.toArray(new String[0]))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            PictureSelector.create(activity)
                                    .openGallery(SelectMimeType.ofVideo())
                                    .setMaxSelectNum(1)
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setSandboxFileEngine(new MeSandboxFileEngine())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // setMaxSelectNum(1) caps the selection; an empty list
                                            // or any other size is ignored without notice.
                                            if (result.size() == 1) {
                                                LocalMedia localMedia = result.get(0);
                                                // The sandbox copy made by MeSandboxFileEngine is
                                                // preferred, and getAvailablePath is used when no
                                                // sandbox path was set.
                                                String path = localMedia.getSandboxPath() == null ? localMedia.getAvailablePath() : localMedia.getSandboxPath();

                                                // Only the path goes to the trimmer screen; the
                                                // stored listener and sign are not passed along
                                                // here.
                                                VideoTrimmerActivity.call(activity, path);
                                            }
                                        }

                                        // Cancelling the gallery does nothing and does not notify
                                        // the stored listener.
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            ToastUtil.longShow(activity.getApplicationContext(), "未授予存储权限,功能不可用");

                        }
                    }
                });
    }

    /**
     * Copies each selected file into the app's sandbox and reports the copy's path keyed by the
     * original srcPath.
     */
    private static class MeSandboxFileEngine implements UriToFileTransformEngine {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            // Without a callback the copy is skipped entirely.
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }

    }
}
