package com.cydario.share;

/**
 * Options of one WeChat image share: the text for the composer, whether the accessibility service
 * fills it in and posts, and whether a loading dialog shows while the images are prepared.
 */
public class Options {

    /**
     * Called just before WeChat is opened.
     */
    public interface OnPrepareOpenWXListener {
        /**
         * Runs on the UI thread after the images are saved and the options are published to
         * ShareInfo, just before WeChat is opened.
         */
        void onPrepareOpenWX();
    }

    /**
     * With null or empty text nothing is filled in and no EXTRA_TEXT is sent.
     */
    private String text;
    /**
     * Auto-fill is on by default; auto-post and the loading dialog are off.
     */
    private boolean autoFill = true;
    private boolean autoPost;
    private boolean needShowLoading;
    private OnPrepareOpenWXListener onPrepareOpenWXListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public boolean isAutoPost() {
        return autoPost;
    }

    public void setAutoPost(boolean autoPost) {
        this.autoPost = autoPost;
    }

    public boolean isNeedShowLoading() {
        return needShowLoading;
    }

    public void setNeedShowLoading(boolean needShowLoading) {
        this.needShowLoading = needShowLoading;
    }

    public OnPrepareOpenWXListener getOnPrepareOpenWXListener() {
        return onPrepareOpenWXListener;
    }

    public void setOnPrepareOpenWXListener(OnPrepareOpenWXListener onPrepareOpenWXListener) {
        this.onPrepareOpenWXListener = onPrepareOpenWXListener;
    }
}
