/*
 * Binds one item of a robot reply group, choosing the work by item type. HTML text is split into
 * blocks for an HtmlAdapter, while non-HTML text is highlighted as plain text. Question-style
 * types list cards one page at a time. Everything else goes either into a SytenixWebView as rich
 * text or through MoonUtils as text. cardOffset is kept on the holder across bind and the refresh
 * click, so getCardsPage both reads and moves it. Web view events reach the SessionClickListener
 * through clickListener.
 */
package holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.adapter.decoration.HorizontalCenterItemDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.widget.web.SytenixWebView;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.threepart.emoji.MoonUtils;

import java.util.ArrayList;
import java.util.List;

public class RobotGroupContentHolder extends viewholder.RobotGroupViewHolder {

  private adapter.HtmlAdapter htmlAdapter;
  private HorizontalCenterItemDecoration itemDecoration;
  /**
   * A single page size, shared with GuessQuestionViewHolder's preview limit, is used for the first
   * page and for every refresh.
   */
  private static final int pageSize = GuessQuestionViewHolder.topicPreviewLimit;
  private int cardOffset = 0; // 下标

  public RobotGroupContentHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
    super(itemView, message, listener);
    itemDecoration = new HorizontalCenterItemDecoration(
        itemView.getResources().getDimensionPixelSize(R.dimen.ti_robot_question_span),
        itemView.getResources().getBoolean(R.bool.ti_question_span_with_bottom));
  }

  /**
   * Each callback does nothing when no listener is set. An image URL is wrapped in a one-element
   * list and opened at index 0.
   */
  private webview.WebViewListener clickListener = new webview.WebViewListener() {
    @Override
    public void onImageView(String url) {
      if (listener != null) {
        ArrayList<String> tempUrls = new ArrayList<>();
        tempUrls.add(url);
        listener.onImageMessageClick(tempUrls, 0);
      }
    }

    @Override
    public void onVideoPlay(String url) {
      if (listener != null) {
        listener.videoPlay(url);
      }
    }

    @Override
    public void onLinkClick(String url) {
      if (listener != null) {
        listener.onLinkClick(url);
      }
    }
  };

  @Override
  public void bind(RobotGroupContentItem item) {
    super.bind(item);
    switch (item.getType()) {
      case OnlineMessageType.ROBOT_HTML:
        String text = item.getText();
        // HTML text is parsed by JsoupUtil into items for a new HtmlAdapter. The recycler view is
        // looked up, and the step is skipped when the layout does not contain it.
        if (util.HtmlUtils.isHtml(text)) {
          htmlAdapter = new adapter.HtmlAdapter(listener);
          RecyclerView htmlRv = itemView.findViewById(R.id.recyclerView);
          if (htmlRv != null) {
            htmlRv.setAdapter(htmlAdapter);
            htmlAdapter.setItems(JsoupUtil.parseHtml(text));
          }
        } else {
          TextView textView = itemView.findViewById(R.id.tvText);
          if (textView != null) {
            Context context = textView.getContext();
            SpannableStringBuilder htmlContent = new SpannableStringBuilder(text);
            List<String> textHighLightRuleList;
            // Without a kit config, an empty rule list is passed, so highlighting runs with no
            // configured rules.
            if (TOSClientKit.getTOSClientKitConfig() != null) {
              textHighLightRuleList = TOSClientKit.getTOSClientKitConfig().getTextHighLightRuleList();
            } else {
              textHighLightRuleList = new ArrayList<>();
            }
            util.TextHighlightUtils.highlight(context, htmlContent, listener, textHighLightRuleList, false);
            textView.setText(htmlContent);
            // The movement method lets the spans added by the highlighter receive taps.
            textView.setMovementMethod(util.ClickableSpanMovementMethod.getInstance());
          }
        }
        break;
      case OnlineMessageType.ROBOT_ABOUT_QUESTION:
      case OnlineMessageType.ROBOT_GUESS_QUESTION:
      case OnlineMessageType.ROBOT_COMMON_QUESTION:
      case OnlineMessageType.ROBOT_APPROX_QUESTION:
      case OnlineMessageType.ROBOT_COMMENT_QUESTION:
      case OnlineMessageType.ROBOT_CHOOSE:
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
        TextView guessTextView = itemView.findViewById(R.id.tvGuess);
        TextView changedTextView = itemView.findViewById(R.id.tvChanged);
        changedTextView.setVisibility(View.GONE);
        // The heading is shown only for non-empty text that is not the word null, in any letter
        // case.
        if (!TextUtils.isEmpty(item.getText()) && !"null".equalsIgnoreCase(item.getText())) {
          guessTextView.setVisibility(View.VISIBLE);
          String guessString = (!TextUtils.isEmpty(item.getText()) && item.getText() != "null") ? item.getText() : "热点问题";
          guessTextView.setText(guessString);
        } else {
          guessTextView.setVisibility(View.GONE);
        }
        // Removing the decoration before adding it stops a rebound row from stacking the spacing
        // more than once.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        List<String> cardItems = getCardsPage(item.getCards(), false);
        // The refresh control appears only when there are more cards than one page holds.
        if (item.getCards() != null && item.getCards().size() > pageSize) {
          changedTextView.setVisibility(View.VISIBLE);
        }
        // cards列表，分页预览
        adapter.KnowledgeAdapter adapter = new adapter.KnowledgeAdapter(listener);
        recyclerView.setAdapter(adapter);
        adapter.setItems(cardItems);
        adapter.setQuestions(item.getKnowledgeList());
        // Each tap asks for the next page, which moves cardOffset forward and wraps to the first
        // page after the last one.
        changedTextView.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // 换一批
                List<String> cardItems = getCardsPage(item.getCards(), true);
                adapter.setItems(cardItems);
                adapter.setQuestions(item.getKnowledgeList());
              }
            });
        break;
      default:
        String content = item.getText();
        if (util.HtmlUtils.isHtml(content)) {
          // In the default branch the same tvText id must be a SytenixWebView when the text is HTML;
          // the cast throws otherwise.
          SytenixWebView richView = itemView.findViewById(R.id.tvText);
          richView.setListener(clickListener);
          richView.loadRichText(item.getRichText(message.getOnlineContent())
          );
        } else {
          TextView contentView = itemView.findViewById(R.id.tvText);
          if (contentView != null) {
            MoonUtils.identifyFaceExpression(itemView.getContext(), contentView, content, 0);
          }
        }
        break;
    }
  }

  /**
   * Returns the page starting at cardOffset, or the next page when changeList is true, wraps to
   * the start once past the end, and stores the new start back in cardOffset. With a page size of
   * 3 and 7 cards, the first call gives indices 0 to 2. Refreshes then give 3 to 5, then 6 alone
   * because end is clamped to 7. The next refresh computes start 9, which is past the end, so it
   * wraps to 0 to 2. Null or empty cards give an empty list and leave the offset unchanged.
   */
  private List<String> getCardsPage(List<String> cards, boolean changeList) {
    List<String> cardItems = new ArrayList<>();
    if (cards != null && cards.size() > 0) {
      int start = cardOffset;
      int end = start + pageSize;

      if (changeList) {
        start = end;
        end = end + pageSize;
      }
      if (start >= cards.size()) {
        start = 0;
        end = pageSize;
      }

      if (end > cards.size()) {
        end = cards.size();
      }
      for (int i = start; i < end; i++) {
        cardItems.add(cards.get(i));
      }
      cardOffset = start;
    }
    return cardItems;
  }
}
