/*
 * Lets a web page's image upload use either the camera or the gallery, chosen from a two-entry
 * popup shown over an anchor view. selectPicture stores the operator that answers the page, then
 * shows the popup. Closing the popup without a choice answers null. The camera entry first checks
 * camera and storage permissions, requesting them if needed, then captures into a new cache file
 * exposed through a FileProvider Uri. The album entry opens a picker for images and videos that
 * allows several picks. The host must forward results to onActivityResult and
 * onRequestPermissionsResult, which hand the Uri or Uris to the stored operator.
 */
package com.sytenix.oskit.aty.webview.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.core.widget.PopupWindowCompat;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.aty.webview.widget.MultiSelectBean;
import com.sytenix.oskit.aty.webview.widget.MultiSelectPopupWindow;
import com.sytenix.oskit.aty.webview.widget.PlatformSelectAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PictureUtil {
    /**
     * The constant CAMERA_REQUEST_CODE.
     */
    public static final int CAMERA_REQUEST_CODE = 2001;
    /**
     * The constant PICTURE_REQUEST_CODE.
     */
    public static final int PICTURE_REQUEST_CODE = 2002;
    /**
     * The constant PERMISSION_REQUEST_CODE.
     */
    public static final int PERMISSION_REQUEST_CODE = 2000;

    /**
     * Remembered between launchCamera and the CAMERA_REQUEST_CODE result, because a capture
     * written to EXTRA_OUTPUT is not returned in the result Intent.
     */
    Uri cameraUri;
    /**
     * Weakly held, so every use fetches the Activity again and quietly stops if it has been
     * collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Replaced on each selectPicture call; the popup's dismiss listener, the result handlers and
     * the permission handler all answer through it.
     */
    private UploadFileOperator uploadOperator;
    private View anchorView;
    MultiSelectPopupWindow popupWindow;
    PlatformSelectAdapter adapter;

    /**
     * Instantiates a new Picture util.
     *
     * @param activity   the activity
     * @param anchorView the anchor view
     */
    public PictureUtil(Activity activity, View anchorView) {
        activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results answer with the stored cameraUri on OK and null on cancel; other result
        // codes answer nothing.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    uploadOperator.onReceiveValue(cameraUri);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    uploadOperator.onReceiveValue(null);
                }
                break;
            case PICTURE_REQUEST_CODE:
                // A single pick comes back in getData(). Several picks come back in ClipData and
                // are answered as an array, skipping items without a Uri.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri result = data.getData();
                    if (result != null) {
                        uploadOperator.onReceiveValue(result);
                    }else {
                        try {
                            ClipData clipData = data.getClipData();
                            // An empty or missing ClipData answers the callback with null, as a
                            // cancelled choice.
                            if (clipData != null && clipData.getItemCount() > 0) {
                                List<Uri> uriList = new ArrayList<>();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item itemAt = clipData.getItemAt(i);
                                    // Collects non-null Uris; for example, three clip items with
                                    // one missing Uri yield a two-element array.
                                    if (itemAt != null && itemAt.getUri() != null) {
                                        uriList.add(itemAt.getUri());
                                    }
                                }
                                Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                                uploadOperator.onReceiveValueArray(uris);
                            } else {
                                uploadOperator.onReceiveValue(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // OK with null data falls into neither branch, so the callback is answered
                    // only on cancel here.
                    uploadOperator.onReceiveValue(null);
                }
                break;
            default:
                break;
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
        // Walks the results in order. The first denial answers null and stops. A granted camera or
        // storage entry launches the camera only when both permissions are now held, then returns
        // so it launches once.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    String[] permissionArray = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    Activity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    // Example: CAMERA granted and WRITE denied. At i=0 the two-permission check
                    // fails and the loop goes on; at i=1 the denial answers null.
                    if (Manifest.permission.CAMERA.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        if (TEasyPermissions.hasPermissions(activity, permissionArray)) {
                            launchCamera(activity);
                            return;
                        }
                    }
                } else {
                    if (uploadOperator != null) {
                        uploadOperator.onReceiveValue(null);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Select picture.
     *
     * @param uploadOperator the upload operator
     */
    public void selectPicture(UploadFileOperator uploadOperator) {
        // The operator must be stored before the popup is shown, because dismissing the popup
        // answers it.
        this.uploadOperator = uploadOperator;
        List<MultiSelectBean> list = new ArrayList<>();
        MultiSelectBean multiSelectBean = new MultiSelectBean();
        multiSelectBean.setName("拍照");
        list.add(multiSelectBean);

        multiSelectBean = new MultiSelectBean();
        multiSelectBean.setName("相册");
        list.add(multiSelectBean);
        // The entry names double as the switch in onItemClick, so renaming "拍照" there would send
        // every click to the album.
        showPopup(list);
    }

    /**
     * Builds a fresh popup and adapter on each call, replacing any earlier ones; nothing is built
     * if the Activity is gone.
     */
    private void createPopup(final List<MultiSelectBean> items) {
        Activity activity = activityRef.get();
        if(activity ==null){
            return;
        }
        popupWindow = new MultiSelectPopupWindow(activity);
        adapter = new PlatformSelectAdapter(items);
        popupWindow.setAdapter(adapter);
        // The height is rows of the base dimension: two items give 2 + 1 = 3 rows, and five or
        // more items are capped at 5.5 rows.
        float count = items.size() > 4 ? 5.5f : items.size() + 1;
        int height = (int) (count * activity.getResources().getDimensionPixelOffset(R.dimen.wv_choose_base_high));
        popupWindow.setHeight(height);
        // A plain dismissal, whether outside tap or cancel, counts as a cancelled pick and answers
        // null.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (uploadOperator != null) {
                    uploadOperator.onReceiveValue(null);
                }

            }
        });
        popupWindow.setOnOptionListener(new MultiSelectPopupWindow.OnOptionListener() {
            @Override
            public void onCancel() {
                popupWindow.dismiss();
            }

            @Override
            public void onItemClick(int position) {
                // Any entry whose name is not exactly "拍照" opens the album.
                if (TextUtils.equals(items.get(position).getName(), "拍照")) {
                    openCamera();
                } else {
                    openAlbum();
                }
                // The dismiss listener is cleared before dismissing, so the pending camera or
                // album choice is not answered early with null.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * showPopup relies on createPopup setting popupWindow; it returns quietly when no Activity was
     * available.
     */
    private void showPopup(List<MultiSelectBean> list) {
        createPopup(list);
        if (popupWindow == null) {
            return;
        }
        // The vertical offset is minus the popup's own height, so the popup is raised by its full
        // height from the usual drop-down spot under the anchor.
        PopupWindowCompat.showAsDropDown(popupWindow, anchorView, 0, -popupWindow.getHeight(), Gravity.BOTTOM);
    }

    private void openAlbum() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        launchPicker(activity);
    }

    private void launchPicker(Activity activity) {
        Intent getAlbum = new Intent();
        // For these two brands the picker uses ACTION_GET_CONTENT; all others use ACTION_PICK.
        if (Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("oppo")) {
            getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            getAlbum.setAction(Intent.ACTION_PICK);
        }
        getAlbum.setType("*/*");
        // The type stays broad while EXTRA_MIME_TYPES narrows choices to images and videos.
        getAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // Because several items may be picked, onActivityResult must also read ClipData.
        getAlbum.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // As with the camera, a launcher bypasses PICTURE_REQUEST_CODE, so its results reach
        // onActivityResult only if the host passes them on with that code.
        if(this.launcher!=null){
            launcher.launch(getAlbum);
        }else {
            activity.startActivityForResult(getAlbum, PICTURE_REQUEST_CODE);
        }
    }

    /**
     * When the permissions are missing, the request's answer arrives in
     * onRequestPermissionsResult, which launches the camera later.
     */
    private void openCamera() {
        String[] permissionArray = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (TEasyPermissions.hasPermissions(activity, permissionArray)) {
            launchCamera(activity);
        } else {
            TEasyPermissions.requestPermissions(
                    activity,
                    "需要权限",
                    PERMISSION_REQUEST_CODE,
                    permissionArray);
        }
    }

    /**
     * Creates an empty, uniquely timestamped file in the external cache directory, gets a content
     * Uri for it and asks the camera app to write the photo there.
     */
    private void launchCamera(Activity activity) {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(activity.getExternalCacheDir(), "timsdk_" + System.currentTimeMillis() + ".png");
        // A name clash is only possible within the same millisecond; the old file is removed so a
        // new empty one is created.
        if (file.exists()) {
            file.delete();
        }
        // A failed create is only printed, and the Uri is still built for the same path.
        try {
            file.createNewFile();
        } catch (IOException
                e) {
            e.printStackTrace();
        }
        cameraUri = FileProvider.getUriForFile(activity,  "com.github.chrisbanes.photoview" + ".provider", file);
        // Write permission on the Uri lets the camera app save into this app's provider.
        getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if(launcher!=null){
            launcher.launch(getImageByCamera);
        }else {
            activity.startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * When set, camera and album intents start through it instead of startActivityForResult with
     * this class's request codes.
     */
    ActivityResultLauncher<Intent> launcher;

    /**
     * Same as the two-argument constructor, plus the launcher used for every later start.
     */
    public PictureUtil(Activity activity, ActivityResultLauncher<Intent> launcher, View anchorView) {
        activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;
        this.launcher = launcher;
    }
}
