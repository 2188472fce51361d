package webview;

import android.webkit.JavascriptInterface;

import com.sytenix.oskit.widget.web.SytenixWebView;

import java.lang.ref.SoftReference;

/**
 * Bridge whose annotated methods page JavaScript can call to pass video-play and image-view
 * requests to the web view's listener. The view is held softly, and a call is dropped when the
 * view is collected or has no listener.
 */
public class WebAppInterface {

    private SoftReference<SytenixWebView> webViewRef;

    public WebAppInterface(SytenixWebView webView) {
        webViewRef = new SoftReference<SytenixWebView>(webView);
    }


    //播放
    @JavascriptInterface
    public void videoPlay(String url) {
        if (webViewRef.get() != null && webViewRef.get().getListener() != null) {
            webViewRef.get().getListener().onVideoPlay(url);
        }
    }

    @JavascriptInterface
    public void viewImage(String showImgSrc) {
        if (webViewRef.get() != null && webViewRef.get().getListener() != null) {
            webViewRef.get().getListener().onImageView(showImgSrc);
        }
    }
}
