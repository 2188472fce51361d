/*
 * Connects a WebView page to the host Activity: it opens file choosers, reports load progress and
 * the page title, and asks the user before granting the page's media or device requests. When the
 * page opens a file chooser, the callback is wrapped in an UploadFileOperator. The chooser goes to
 * the PictureUtil popup if the first accepted type is an image type, and to a system content
 * chooser otherwise. Results from that chooser reach the page only if the host forwards
 * REQUEST_CODE_CHOOSE results to this object's onActivityResult. When a launcher is supplied,
 * choosers start through it instead of startActivityForResult.
 */
package com.sytenix.oskit.aty.webview.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.List;

public class PaxWebChromeClient extends WebChromeClient {
    /**
     * Rebuilt on every file-chooser opening, so it always wraps the callback of the latest
     * request; onActivityResult answers through it.
     */
    private UploadFileOperator uploadOperator;

    /**
     * The constant REQUEST_CODE_CHOOSE.
     */
    public static final int REQUEST_CODE_CHOOSE = 36865;
    /**
     * The constant REQUEST_CODE_PERMISSION.
     */
    public static final int REQUEST_CODE_PERMISSION = 36866;

    private ValueCallback<Uri> uploadCallback;
    /**
     * Set by onShowFileChooser just before the operator is built, which is why that assignment
     * must come first.
     */
    private ValueCallback<Uri[]> uploadCallbacks;

    private Activity activity;
    private ProgressBar progressBar;
    private TextView titleView;
    private PictureUtil pictureUtil;

    /**
     * Instantiates a new Pax web chrome client.
     *
     * @param activity    the activity
     * @param progressBar the progress bar
     * @param titleView   the title view
     * @param pictureUtil the picture util
     */
    public PaxWebChromeClient(Activity activity, ProgressBar progressBar, TextView titleView, PictureUtil pictureUtil) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.pictureUtil = pictureUtil;
    }

    /**
     * When non-null, the generic chooser starts through this launcher and REQUEST_CODE_CHOOSE is
     * not used, so the host must route that launcher's result itself.
     */
    ActivityResultLauncher<Intent> launcher;

    public PaxWebChromeClient(Activity activity, ActivityResultLauncher<Intent> launcher, ProgressBar progressBar, TextView titleView, PictureUtil pictureUtil) {
        this.activity = activity;
        this.launcher = launcher;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.pictureUtil = pictureUtil;
    }
    /**
     * Chooses between the image popup and the generic chooser; the operator is created before that
     * choice so both paths answer the same callback.
     */
    private void openFileChooser(FileChooserParams fileChooserParams) {
        Log.e("PaxWebChromeClient","openFileChooseProcess");
        uploadOperator = new UploadFileOperator(uploadCallback, uploadCallbacks);
        runTask(() -> {
            if(fileChooserParams!=null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    // Only the first accepted type is checked: for example ["image/png",
                    // "application/pdf"] goes to the picture popup, while ["application/pdf",
                    // "image/png"] gets the generic chooser.
                    if (acceptTypes[0].contains("image/")) {
                        pictureUtil.selectPicture(uploadOperator);
                        return;
                    }
                }
            }
//            上传文件
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is allowed, and CATEGORY_OPENABLE limits results to content that can
            // be opened as a stream.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Log.e("PaxWebChromeClient","startActivityForResult");
            if(launcher!=null){
                launcher.launch(Intent.createChooser(intent, "Choose"));
            }else {
                activity.startActivityForResult(Intent.createChooser(intent, "Choose"), REQUEST_CODE_CHOOSE);
            }
        });
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("requestCode===", requestCode + "====");
        // Only REQUEST_CODE_CHOOSE is handled, and only RESULT_OK and RESULT_CANCELED answer the
        // page; OK with no data sends null, which the page sees like a cancel.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    if (data != null) {
                        uri = data.getData();
                    }
                    uploadOperator.onReceiveValue(uri);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    uploadOperator.onReceiveValue(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On permission request.
     *
     * @param request the request
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // A finishing or absent Activity cannot show a dialog, so the request is refused at once
        // rather than left pending.
        if (activity == null || activity.isFinishing()) {
            request.deny();
            return;
        }
        // The dialog is posted to the UI thread; allowing grants every resource the page asked
        // for. Denying, or cancelling with back or an outside tap, denies the request.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(request.getOrigin() + " 请求使用: " + TextUtils.join(", ", request.getResources()))
                .setPositiveButton("允许", (dialog, which) -> request.grant(request.getResources()))
                .setNegativeButton("拒绝", (dialog, which) -> request.deny())
                .setOnCancelListener(dialog -> request.deny())
                .show());
    }

    /**
     * On show file chooser boolean.
     *
     * @param webView           the web view
     * @param filePathCallbacks the file path callbacks
     * @param fileChooserParams the file chooser params
     * @return the boolean
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
        // The callback must be stored before openFileChooser runs, because that method copies it
        // into a new UploadFileOperator.
        uploadCallbacks = filePathCallbacks;
        openFileChooser(fileChooserParams);
        // Returning true tells the WebView this client will answer the callback.
        return true;
    }

    /**
     * On progress changed.
     *
     * @param view        the view
     * @param newProgress the new progress
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // At 100 the bar is only hidden and its progress is not updated; a later load below
            // 100 makes it visible again.
            if (newProgress == 100) {
                Log.d("sytenix", "onProgressChanged: " +newProgress);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                // Only an INVISIBLE bar is revealed; a bar set to GONE elsewhere stays gone while
                // its progress still updates.
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * The title view, if given, mirrors each title the page reports.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * On request permissions result.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Collects the permissions that were not granted into grantPermissions and only logs them;
        // nothing is answered to the page from here.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            List<String> grantPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantPermissions.add(permission);
                }
            }
            Log.d("========", grantPermissions.toString());
        }
    }

    /**
     * Runs the task at once on the calling thread, so the chooser opens before onShowFileChooser
     * returns.
     */
    private void runTask(Runnable runnable) {
        runnable.run();
    }
}
