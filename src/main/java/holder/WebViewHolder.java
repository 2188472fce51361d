/*
 * Shows a message's content in an embedded web view and forwards image, video and link taps from
 * the page to the session listener. Each bind styles the bubble by sender type, installs a fresh
 * listener, then loads the content.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.widget.web.SytenixWebView;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

import java.util.ArrayList;

import util.BubbleStyle;
import webview.WebViewListener;

public class WebViewHolder extends BaseMessageHolder {
    private SytenixWebView webView;

    public WebViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        webView = itemView.findViewById(R.id.wvName);
    }



    @Override
    public void bind(OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        //自定义样式
        BubbleStyle.apply(itemView.getContext(), onlineMessage.getSenderType(), webView);
        //点击事件
        webView.setListener(new WebViewListener() {
            @Override
            public void onImageView(String image) {
                if (listener != null) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(image);
                    listener.onImageMessageClick(imageList, 0);
                }
            }

            @Override
            public void onVideoPlay(String videoUrl) {
                if (listener != null) {
                    listener.videoPlay(videoUrl);
                }
            }

            @Override
            public void onLinkClick(String url) {
                if (listener != null) {
                    listener.onLinkClick(url);
                }
            }
        });
        //数据回显
        webView.loadContent(onlineMessage.getContent());
    }
}
