/*
 * Shows the greeting displayed on session entry. A ChatBridgeMessage carries welcome HTML strings
 * and a client introduction, and its isShowWelcome flag selects which of two RecyclerViews may
 * appear. Each string is parsed into Html elements and fed to that list's HtmlAdapter. Both lists
 * share one decoration and are styled by sender type on every bind. For bridge content both lists
 * are hidden first and reshown only when their branch applies, so at most one is visible and a
 * recycled row drops the previous visibility.
 */
package holder;

import util.BubbleStyle;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.HorizontalItemDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatBridgeMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.bean.Html;

import java.util.ArrayList;
import java.util.List;

import adapter.HtmlAdapter;

/**
 * 消息：接入会话后、欢迎语以及会话中间提示语
 */
public class WelcomeMessageHolder extends BaseMessageHolder {
    private HtmlAdapter welcomeAdapter;

    private HorizontalItemDecoration itemDecoration;

    private RecyclerView welcomeList;
    private RecyclerView introduceList;
    private HtmlAdapter introduceAdapter;

    public WelcomeMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        // Spacing comes from the ti_msg_html_divider dimension, and the one decoration instance is
        // added to both lists.
        itemDecoration = new HorizontalItemDecoration(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_msg_html_divider));
        welcomeList = itemView.findViewById(R.id.wvText);
        introduceList = itemView.findViewById(R.id.wvIntroduceText);
        welcomeList.addItemDecoration(itemDecoration);
        introduceList.addItemDecoration(itemDecoration);

        introduceAdapter = new HtmlAdapter(listener);
        introduceList.setAdapter(introduceAdapter);

        welcomeAdapter = new HtmlAdapter(listener);
        welcomeList.setAdapter(welcomeAdapter);
    }

    @Override
    public void bind(OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        OnlineServiceMessage content = onlineMessage.getOnlineContent();
        BubbleStyle.apply(itemView.getContext(), content.getSenderType(), introduceList);
        BubbleStyle.apply(itemView.getContext(),content.getSenderType(),welcomeList);

        if (content instanceof ChatBridgeMessage) {
            ChatBridgeMessage welcomeMessage = ((ChatBridgeMessage) content);
            List<String> welcome = welcomeMessage.getWelcome();
            welcomeList.setVisibility(View.GONE);
            // The welcome list is filled only when the strings are non-null and non-empty and the
            // flag is true; otherwise it stays hidden and its adapter keeps its previous items.
            if (welcome != null && welcome.size() > 0 && welcomeMessage.isShowWelcome()) {

                List<Html> welcomes = new ArrayList<>();
                // Each string can yield several elements; two strings parsing to 2 and 1 elements
                // give 3 adapter items.
                for (String s : welcome) {
                    welcomes.addAll(JsoupUtil.parseHtml(s));
                }
                welcomeAdapter.setItems(welcomes);

                // Visibility follows the parsed element count, not the number of input strings.
                if (welcomes.size() == 0) {
                    welcomeList.setVisibility(View.GONE);
                } else {
                    welcomeList.setVisibility(View.VISIBLE);
                }
            }

            introduceList.setVisibility(View.GONE);
            // The introduction is used only when the welcome is switched off, so the two branches
            // exclude each other.
            if (introduceList != null && !welcomeMessage.isShowWelcome()) {
                if (TextUtils.isEmpty(welcomeMessage.getClientIntroduce())) {
                    introduceList.setVisibility(View.GONE);
                } else {
                    introduceList.setVisibility(View.VISIBLE);
                }
                // Items are set even when the introduction is empty, in which case the list stays
                // hidden.
                introduceAdapter.setItems(JsoupUtil.parseHtml(welcomeMessage.getClientIntroduce()));
            }
        }
    }
}
