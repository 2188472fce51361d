package webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.sytenix.oskit.widget.web.SytenixWebView;

import java.lang.ref.SoftReference;

/**
 * Chrome client that hands back an empty full-size frame as the video loading view while its
 * referenced web view is reachable. Otherwise it falls back to the default view. Fullscreen show
 * and hide go unchanged to the base class.
 */
public class SytenixWebChromeClient extends WebChromeClient {

    private SoftReference<SytenixWebView> webViewRef;

    @Override
    public View getVideoLoadingProgressView() {//获取视频播放的时候的提示布局
        // A soft reference can be cleared by the garbage collector, so both the field and its
        // target are checked.
        if (webViewRef != null && webViewRef.get() != null) {

            FrameLayout frameLayout = new FrameLayout(webViewRef.get().getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onHideCustomView() {//全屏播放退出,隐藏自定义视图
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {//全屏播放,显示自定义视图
        super.onShowCustomView(view, callback);
    }
}
