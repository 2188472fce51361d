package com.sytenix.oskit.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import webview.SytenixWebChromeClient;
import webview.SytenixWebViewClient;
import webview.WebAppInterface;
import webview.WebViewListener;

/**
 * Web view of a rich-text message: link taps, image taps and video taps go to its
 * WebViewListener (through SytenixWebViewClient and the page bridge WebAppInterface).
 */
public class SytenixWebView extends WebView {
    /** Name of the page bridge object in JavaScript. */
    static final String BRIDGE = "sytenixWebviewApi";
    private WebViewListener listener;

    public SytenixWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SytenixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for the click script in loadContent to reach the bridge.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new SytenixWebViewClient());
        setWebChromeClient(new SytenixWebChromeClient());
        // The name must match the one the script in loadContent calls; the bridge receives this
        // view.
        addJavascriptInterface(new WebAppInterface(this), BRIDGE);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getListener() {
        return listener;
    }

    /** Shows an HTML fragment; taps on its images and videos reach the listener. */
    public void loadContent(String content) {
        // The viewport and max-width keep wide images and videos within the screen width. A null
        // fragment gives an empty body. The click script handles only IMG and VIDEO targets and
        // cancels their default action; other taps are left to the page.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{margin:0;word-wrap:break-word}img,video{max-width:100%}</style></head><body>"
                + (content == null ? "" : content)
                + "<script>document.addEventListener('click',function(e){var t=e.target;"
                + "if(t.tagName==='IMG'){" + BRIDGE + ".viewImage(t.src);e.preventDefault();}"
                + "else if(t.tagName==='VIDEO'){" + BRIDGE + ".videoPlay(t.currentSrc||t.src);e.preventDefault();}});</script>"
                + "</body></html>";
        // With a null base URL, relative links in the fragment have no base to resolve against.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /** Rich text of a robot answer: shown the same way as message HTML. */
    public void loadRichText(String richText) {
        loadContent(richText);
    }
}
