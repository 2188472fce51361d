package com.cydario.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.prirero.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Hands several images to WeChat (Moments composer or chat picker) through its share screens. The
 * text of a Moments share is filled in, and posted if asked, by WXShareMultiImageService, an
 * accessibility service the user enables.
 */
public class WXShareMultiImageHelper {

    private static final String TAG = "WXShareMultiImage";
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String WX_SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";

    public static void shareToTimeline(final Activity activity, final Bitmap[] bitmaps, final Options options) {
        // The dialog and the whole share, including compressing the images, run on the UI thread.
        activity.runOnUiThread(() -> {
            // 自动填写文字需要开启无障碍服务
            if (options.isAutoFill() && !TextUtils.isEmpty(options.getText()) && !isServiceEnabled(activity)) {
                // The positive button only opens the settings and does not share. The negative
                // button shares anyway, but the text is not filled in.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.wx_share_dialog_title)
                        .setMessage(R.string.wx_share_dialog_message)
                        .setPositiveButton(R.string.wx_share_dialog_positive_button_text, (dialog, which) ->
                                activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)))
                        .setNegativeButton(R.string.wx_share_dialog_negative_button_text, (dialog, which) ->
                                share(activity, bitmaps, options, WX_TIMELINE_UI))
                        .show();
                return;
            }
            share(activity, bitmaps, options, WX_TIMELINE_UI);
        });
    }

    public static void shareToSession(Activity activity, Bitmap[] bitmaps) {
        shareToSession(activity, bitmaps, null);
    }

    public static void shareToSession(final Activity activity, final Bitmap[] bitmaps, String text) {
        final Options options = new Options();
        options.setText(text);
        // Chat shares never post on their own; auto-fill keeps its default.
        options.setAutoPost(false);
        activity.runOnUiThread(() -> share(activity, bitmaps, options, WX_SESSION_UI));
    }

    /**
     * Whether the user has enabled WXShareMultiImageService in the accessibility settings.
     */
    public static boolean isServiceEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names; a missing or empty
        // value means no service is enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, WXShareMultiImageService.class);
        for (String name : enabled.split(":")) {
            ComponentName enabledService = ComponentName.unflattenFromString(name);
            // Comparing ComponentNames matches both the ".Class" short form and the full class
            // name; an unparsable entry gives null, which never matches.
            if (service.equals(enabledService)) {
                return true;
            }
        }
        return false;
    }

    private static void share(Activity activity, Bitmap[] bitmaps, Options options, String wxScreen) {
        ProgressDialog loading = null;
        if (options.isNeedShowLoading()) {
            loading = ProgressDialog.show(activity, null, null, true);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        File dir = new File(activity.getCacheDir(), "wx_share");
        dir.mkdirs();
        for (int i = 0; i < bitmaps.length; i++) {
            // 文件不存在的图片为空，跳过
            if (bitmaps[i] == null) {
                continue;
            }
            // Files are named by index, so each share overwrites the previous one's, and skipped
            // images leave gaps in the numbering.
            File file = new File(dir, "share_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e(TAG, "save image failed", e);
                // A failed write is left out, so WeChat may get fewer images than given, or an
                // empty list.
                continue;
            }
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // covers the wx_share cache folder.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".wxshare.fileprovider", file));
        }
        // Published before WeChat opens, so the accessibility service finds the options once the
        // composer appears.
        ShareInfo.INSTANCE.setOptions(options);
        if (options.getOnPrepareOpenWXListener() != null) {
            options.getOnPrepareOpenWXListener().onPrepareOpenWX();
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WX_PACKAGE, wxScreen));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (!TextUtils.isEmpty(options.getText())) {
            intent.putExtra(Intent.EXTRA_TEXT, options.getText());
        }
        // Without the read grant WeChat cannot open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing WeChat or missing screen is only logged; the options stay in ShareInfo.
            Log.e(TAG, "WeChat is not installed", e);
        }
        if (loading != null) {
            loading.dismiss();
        }
    }
}
