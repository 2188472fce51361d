package webview;

/**
 * Callbacks for media and link events raised by a SytenixWebView's page.
 */
public interface WebViewListener {

    /**
     * 视频播放
     *
     * @param videoUrl 视频链接
     */
    void onVideoPlay(String videoUrl);


    /**
     * 图片显示
     *
     * @param showImgSrc 图片链接
     */
    public void onImageView(String showImgSrc);


    /**
     * 点击超链接
     *
     * @param url
     */
    public void onLinkClick(String url);


}
