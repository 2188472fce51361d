/*
 * Pages through full-size images in a ViewPager and saves the image of a page on request. Each
 * page inflates a layout whose PhotoView is filled through ImageLoader, after an isThumbnail=true
 * query flag in an http(s) URL is turned to false. A page's save button stores that page's path
 * and progress view in shared fields, then either runs downloadImage or asks the fragment for
 * storage permission. downloadImage reads those fields and copies a local file to the public
 * Pictures folder or hands a URL to OnlineDownloadManager. One downloading flag covers the whole
 * adapter, so online downloads do not overlap.
 */
package adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lcw.library.imagepicker.utils.PermissionUtil;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.fragment.ImageFragment;
import com.sytenix.oskit.listener.TImageLoaderListener;
import com.sytenix.oskit.widget.PercentageCircleView;
import com.sytenix.oslib.listener.DownloadProgressListener;
import com.sytenix.oslib.manager.OnlineDownloadManager;
import com.sytenix.threepart.tools.TFileUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import util.ImageLoader;
import ui.ToastUtils;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * One source per page; null means no pages. setImagePaths keeps the given list reference.
     */
    private ArrayList<String> imagePaths = null;
    private ImageFragment fragment;
    /**
     * True only while an online download is running; the completion and failure callbacks clear
     * it. Local copies do not use it.
     */
    private Boolean downloading = false;
    /**
     * Path and progress view of the page whose save button was pressed last; downloadImage acts on
     * these, not on the page currently shown.
     */
    private String downloadPath;
    private PercentageCircleView progressView;
    private OnPhotoTapListener tapListener;

    public ImagePagerAdapter(ImageFragment fragment, OnPhotoTapListener tapListener) {
        this.tapListener = tapListener;
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (imagePaths == null) {
            return 0;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a fresh inflation, and the returned layout is also the key object that
        // destroyItem and isViewFromObject receive.
        View imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.frg_image_item, container, false);
        if (imageLayout != null) {

            PhotoView imageView = imageLayout.findViewById(R.id.pvImage);
            ProgressBar bar = imageLayout.findViewById(R.id.pbLoadIng);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            String imagePath = imagePaths.get(position);
            imagePath = stripThumbnailFlag(imagePath);

            final PercentageCircleView progress = imageLayout.findViewById(R.id.ti_download_progress_bar);
            final String finalImagePath = imagePath;

            imageLayout.findViewById(R.id.ivDownloadAndSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TLogUtils.d("下载路径：" + finalImagePath);
                    if (!TextUtils.isEmpty(finalImagePath)) {
                        // These fields are written before the permission check, so downloadImage
                        // can be called later without arguments and still find its target.
                        ImagePagerAdapter.this.downloadPath = finalImagePath;
                        ImagePagerAdapter.this.progressView = progress;
                        if (PermissionUtil.checkStoragePermission(fragment.requireContext())) {
                            ImagePagerAdapter.this.downloadImage();
                        } else {
                            PermissionUtil.requestStoragePermission(fragment, 1664);
                        }
                    }
                }
            });

            // Loading is skipped when no image loader is registered with TOSClientKit, which
            // leaves the page without an image.
            if (TOSClientKit.getImageLoader() != null) {
                try {
                    ImageLoader.loadImage(imageView, imagePath, Integer.MIN_VALUE, Integer.MIN_VALUE, new TImageLoaderListener() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            // The spinner is hidden once the image is ready and made visible if
                            // loading fails.
                            setBarVisibility(bar, View.GONE);
                        }

                        @Override
                        public void onLoadFailed() {
                            setBarVisibility(bar, View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                }
            }

            container.addView(imageLayout, 0);
            imageView.setOnPhotoTapListener((view, x, y) -> {
                if (tapListener != null) {
                    tapListener.onPhotoTap(view, x, y);
                }
            });
        }
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null, together with the empty restoreState, means this adapter keeps no paging
     * state across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        // No notification is sent from here.
        this.imagePaths = imagePaths;
    }

    /**
     * 设置进度条可见性
     *
     * @param visibility View.GONE or View.VISIBLE
     */
    private void setBarVisibility(ProgressBar bar, int visibility) {
        try {
            if (bar != null) {
                bar.setVisibility(visibility);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage() {
        if (TStringUtils.isNotEmpty(this.downloadPath)) {
            String path = this.downloadPath;
            // Any path not starting with http is treated as a local file path.
            if (!path.startsWith("http") && !path.startsWith("https")) {
                //本地文件
                try {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // A random UUID name keeps each save from overwriting an earlier one;
                        // /a/b.jpg is saved as <uuid>.jpg, and with no extension the UUID alone is
                        // used.
                        String picName = UUID.randomUUID().toString();
                        String extensionName = TFileUtils.getExtensionName(path);
                        String filename;
                        if (!TextUtils.isEmpty(extensionName)) {
                            filename = picName + "." + extensionName;
                        } else {
                            filename = picName;
                        }
                        File cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), filename);
                        //将文件内容复制到公共图片目录
                        boolean result = TFileUtils.copyFile(file, cacheDir, false);
                        // The success toast appears only when copyFile returns true, so a missing
                        // file or a failed copy shows no message; exceptions are only logged.
                        if (result) {
                            //保存成功后提示下载成功
                            ToastUtils.showToast(this.fragment.requireContext(), this.fragment.requireContext().getString(R.string.ti_download_success), R.drawable.ti_ic_success_hint_white);
                        }
                    }
                } catch (Exception e) {
                    TLogUtils.e(e.toString());
                }
            } else {
                //在线文件
                if (downloading) {
                    // A second tap while an online download runs only shows the in-progress toast.
                    TToastUtils.showShortToast(this.fragment.getActivity(), this.fragment.getString(R.string.ti_download_ing));
                } else {
                    downloading = true;
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                        // The progress view restarts from 0 for each download.
                        progressView.setProgress(0);
                    }
                    OnlineDownloadManager.downloadImageAndSaveToGallery(fragment.getActivity(), path, new DownloadProgressListener() {
                        @Override
                        public void onDownloadComplete() {
                            downloading = false;
                            // isAdded guards requireContext, which throws once the fragment is
                            // detached; the flag is cleared before the check so a later download
                            // can still start.
                            if (fragment.isAdded()) {
                                ToastUtils.showToast(fragment.requireContext(), fragment.requireContext().getString(R.string.ti_download_success), R.drawable.ti_ic_success_hint_white);
                                if (progressView != null) {
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(String errorMsg) {
                            downloading = false;
                            TLogUtils.e("onDownloadFailed:" + errorMsg);
                            // The failure toast appears only when a progress view was stored and
                            // the fragment is attached.
                            if (progressView != null && fragment.isAdded()) {
                                ToastUtils.showToast(fragment.requireContext(), fragment.requireContext().getString(R.string.ti_download_network_error), R.drawable.ti_ic_fail_hint_white);
                                progressView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            if (progressView != null && fragment.isAdded()) {
                                progressView.setProgress(progress);
                                // At 100 the view is hidden here as well as in onDownloadComplete.
                                if (progress == 100) {
                                    progressView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 将图片 URL 中的缩略图标识改为 false
     * @param imagePath 原始图片路径
     * @return 处理后的图片路径
     */
    private String stripThumbnailFlag(String imagePath) {
        // Null or empty paths are returned as they are.
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }

        // 如果是 http/https URL，检查并处理缩略图标识
        if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
            try {
                Uri uri = Uri.parse(imagePath);
                String isThumbnail = uri.getQueryParameter("isThumbnail");

                // Only the exact value true leads to a rewrite; any other value, or no flag,
                // leaves the URL unchanged.
                if (isThumbnail != null && isThumbnail.equals("true")) {
                    // 需要处理 URL
                    Uri.Builder builder = uri.buildUpon();

                    // The query is cleared and rebuilt, so isThumbnail appears once, at the end;
                    // every other name is re-added with its first value only.
                    builder.clearQuery();

                    for (String key : uri.getQueryParameterNames()) {
                        if (!key.equals("isThumbnail")) {
                            builder.appendQueryParameter(key, uri.getQueryParameter(key));
                        }
                    }

                    builder.appendQueryParameter("isThumbnail", "false");

                    imagePath = builder.build().toString();
                }
            } catch (Exception e) {
                // imagePath is reassigned only as the last step, so on an error the original path
                // is returned.
                TLogUtils.e("checkAndUpdateImagePath error: " + e.getMessage());
            }
        }

        return imagePath;
    }
}
