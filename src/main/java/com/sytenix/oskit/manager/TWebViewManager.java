/*
 * Wraps a WebView supplied by the host. The constructor sets up its settings, user agent, a chrome
 * client with a picture helper, a download handler and a JavaScript bridge. After that the class
 * handles navigation and forwards lifecycle calls. The host must pass activity results, permission
 * results and key events into this manager, which hands them to the chrome client and the picture
 * helper. Page scripts call the bridge with JSON, and ticket-plugin events reach the host through
 * OnEventResultListener. After destroy, webView is null and every navigation method does nothing.
 */
package com.sytenix.oskit.manager;

import util.UrlUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.sytenix.oskit.aty.webview.utils.PaxWebChromeClient;
import com.sytenix.oskit.aty.webview.utils.PictureUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TWebViewManager {

    private WebView webView;
    private FragmentActivity activity;
    private PaxWebChromeClient chromeClient;
    private ActivityResultLauncher<Intent> picActivityResultLauncher;
    private ActivityResultLauncher<Intent> clientActivityResultLauncher;
    private PictureUtil pictureUtil;
    /**
     * May be null. The bridge checks it before each callback.
     */
    private OnEventResultListener onEventResultListener;

    /**
     * initializeWebView runs right away, so the WebView and both launchers must be ready when this
     * is constructed. The launchers are taken from the caller, not registered here.
     */
    public TWebViewManager(FragmentActivity activity, ActivityResultLauncher<Intent> picActivityResultLauncher, ActivityResultLauncher<Intent> clientActivityResultLauncher, WebView webView, OnEventResultListener onEventResultListener) {
        this.activity = activity;
        this.picActivityResultLauncher = picActivityResultLauncher;
        this.clientActivityResultLauncher = clientActivityResultLauncher;
        this.webView = webView;
        this.onEventResultListener = onEventResultListener;
        initializeWebView();
    }

    private void initializeWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Built before the chrome client because the chrome client takes pictureUtil as an
        // argument.
        pictureUtil = new PictureUtil(activity, picActivityResultLauncher, webView);
        // Append a marker to the user agent so the page can detect the native Android container
        String oldAgent = webView.getSettings().getUserAgentString();
        // Appended with no separator, so the marker joins directly onto the last token of the
        // original agent string.
        String newAgent = oldAgent + "native_android";
        webView.getSettings().setUserAgentString(newAgent);
        chromeClient = new PaxWebChromeClient(activity, clientActivityResultLauncher, null, null, pictureUtil);
        webView.setWebChromeClient(chromeClient);

        // Each download is handed to UrlUtils.openUrl with only its URL; the user agent,
        // disposition, MIME type and length are dropped.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> UrlUtils.openUrl(activity, url));
        // Pages reach the JsInterface methods under the global name sytenixWebviewApi; renaming it
        // breaks every page script that calls it.
        webView.addJavascriptInterface(new JsInterface(activity.getApplicationContext()), "sytenixWebviewApi");
    }


    /**
     * The view is detached from its parent before destroy() and then nulled. A second call, or any
     * later navigation call, does nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void goForward() {
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        }
    }


    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    /**
     * Both handlers get every result. Each one decides from requestCode whether the result belongs
     * to it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }

        if (pictureUtil != null) {
            pictureUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is always reported as handled, even when there is no history to go back to. Other keys
     * fall through to the given activity's own onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return activity.onKeyDown(keyCode, event);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (chromeClient != null) {
            chromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
        if (pictureUtil != null) {
            pictureUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Inner, not static, so redirect can reach the enclosing manager's listener.
     */
    public class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void back() {

        }

        /**
         * WebView calls bridge methods on its own background thread, not the UI thread, so the
         * listener callbacks run there too.
         */
        @JavascriptInterface
        public void redirect(String targetUrl) {
            Log.d("sytenix", "redirect: " + targetUrl);

            try {
                // For example, the input {"source":"ticket_plugin","event":"submit_success"} calls
                // onSuccess. Any other source, or an event that is missing or unknown, is silently
                // ignored, since optString returns an empty string when the key is absent.
                JSONObject jsonObject = new JSONObject(targetUrl);
                if (jsonObject.has("source")) {
                    String source = jsonObject.optString("source");

                    if (source.equals("ticket_plugin")) {
                        String event = jsonObject.optString("event");
                        switch (event) {
                            case "close_ticket_plugin":
                                if (onEventResultListener != null) {
                                    onEventResultListener.onClose();
                                }
                                break;
                            case "submit_success":
                                if (onEventResultListener != null) {
                                    onEventResultListener.onSuccess();
                                }
                                break;
                        }
                    }

                }
            } catch (JSONException e) {
                // Input that is not valid JSON is logged and ignored.
                Log.w("sytenix", "redirect: invalid JSON", e);
            }
        }
    }


    public interface OnEventResultListener {

        void onSuccess();

        void onClose();

    }


}
