package webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenix.oskit.widget.web.SytenixWebView;

/**
 * Sends link navigation to a SytenixWebView's listener when one is set. It then returns true so
 * the web view does not load the URL itself; otherwise default handling applies.
 */
public class SytenixWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view instanceof SytenixWebView) {
            SytenixWebView sytenixWebView = (SytenixWebView) view;
            if (sytenixWebView.getListener() != null) {
                sytenixWebView.getListener().onLinkClick(url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
