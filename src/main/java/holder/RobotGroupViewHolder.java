/*
 * Renders a robot answer message as a list of answer items with an optional helpful/unhelpful
 * feedback panel under it. bind hands the message's content list to a RobotGroupAdapter and
 * forwards item clicks to the session listener. bindHelpfulSection then decides from the message
 * flag and the global kit config whether the panel shows, sets up the tag grid and free-text box,
 * attaches the click handlers and restores the radios from the stored feedback. Checked tags in
 * selectedTags and the text box both drive updateSubmitButton. submitFeedback sends the vote
 * through OnlineManager.helpful and writes the server's answer back into the message and the
 * views.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;
import adapter.HtmlAdapter;
import adapter.RobotGroupAdapter;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.adapter.decoration.GridLayoutManagerDecoration;
import com.sytenix.oskit.adapter.decoration.HorizontalCenterItemDecoration;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.manager.TOSClientKitConfig;
import com.sytenix.oslib.listener.CommonResultStringCallback;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import util.ActivityUtils;
import util.BubbleStyle;

/**
 * 机器人
 */
public class RobotGroupViewHolder extends BaseMessageHolder {
    /**
     * Shows the robot's answer items through answerAdapter; its decoration and adapter are set
     * once in the constructor.
     */
    private final RecyclerView answerList;
    private final LinearLayout helpfulLayout;
    /**
     * Panel holding the tag grid, text box and submit button; it opens only after a bare unhelpful
     * vote that still lacks details.
     */
    private final LinearLayout submitViewLayout;
    private final LinearLayout sourceLayout;
    private final TextView sourceText;
    private final RecyclerView unhelpfulTagList;
    private final EditText contentEdit;
    private final TextView submitButton;
    private final RadioButton helpfulRadio;
    private final RadioButton unhelpfulRadio;
    private final View helpfulClickView;
    private final View unhelpfulClickView;
    private final TextView contentHintText;
    private RobotGroupAdapter answerAdapter;
    /**
     * Tags currently checked in the unhelpful grid, shared by the tag checkboxes,
     * updateSubmitButton and the submit click. Because the holder is reused, it keeps its entries
     * across bindings until a successful unhelpful submit clears it.
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Created lazily on the first bind that has a non-empty tag list, so tag data and spacing are
     * installed only once per holder.
     */
    private UnhelpfulTagAdapter unhelpfulTagAdapter;

    /**
     * Looks up every child view once; the answer list's decoration and adapter are attached here,
     * so rebinding only swaps data instead of stacking decorations.
     */
    public RobotGroupViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        answerList = itemView.findViewById(R.id.recyclerView);
        answerList.addItemDecoration(new HorizontalCenterItemDecoration(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ti_question_question_span)));
        answerAdapter = new RobotGroupAdapter(listener);
        answerList.setAdapter(answerAdapter);

        helpfulLayout = itemView.findViewById(R.id.ti_ll_helpful);
        submitViewLayout = itemView.findViewById(R.id.ll_helpful_submit_view);
        sourceLayout = itemView.findViewById(R.id.ll_helpful_source);
        sourceText = itemView.findViewById(R.id.tv_helpful_source);
        unhelpfulTagList = itemView.findViewById(R.id.rv_unhelpful_tag);
        contentEdit = itemView.findViewById(R.id.et_helpful_content);
        submitButton = itemView.findViewById(R.id.tv_helpful_submit);
        helpfulRadio = itemView.findViewById(R.id.rb_helpful);
        unhelpfulRadio = itemView.findViewById(R.id.rb_un_helpful);
        helpfulClickView = itemView.findViewById(R.id.ll_helpful_click_view);
        unhelpfulClickView = itemView.findViewById(R.id.ll_un_helpful_click_view);
        contentHintText = itemView.findViewById(R.id.tv_helpful_content_hint);
    }

    /**
     * Does nothing for a null message; otherwise it lays out the feedback panel from the config,
     * then wires clicks and restores vote state in that order.
     */
    private void bindHelpfulSection(OnlineMessage message) {
        if (message == null) {
            return;
        }
        // The cast holds because bind calls this only inside its RobotGroupMessage check.
        RobotGroupMessage robotMessage = (RobotGroupMessage) message.getOnlineContent();
        TOSClientKitConfig config = TOSClientKit.getTOSClientKitConfig();
        // Any one of these hides the whole panel: the message flag is off, no kit config exists,
        // or the feature is disabled in config.
        if (!robotMessage.isShowHelpful() || config == null || !config.isOpenHelpfulFeature()) {
            helpfulLayout.setVisibility(View.GONE);
            return;
        }

        helpfulLayout.setVisibility(View.VISIBLE);
        String answerSource = robotMessage.getAnswerSource();
        if (TStringUtils.isNotEmpty(answerSource)) {
            sourceLayout.setVisibility(View.VISIBLE);
            showReferenceSource(answerSource);
        } else {
            sourceLayout.setVisibility(View.GONE);
        }

        // The tag grid shows only when the config supplies a non-empty list.
        if (config.getUnHelpfulTagList() != null && !config.getUnHelpfulTagList().isEmpty()) {
            if (unhelpfulTagAdapter == null) {
                unhelpfulTagAdapter = new UnhelpfulTagAdapter();
                unhelpfulTagList.setAdapter(unhelpfulTagAdapter);

                List<String> data = config.getUnHelpfulTagList();
                // At most six tags are shown: a config list of 9 becomes subList(0, 6), a view of
                // its first six entries.
                if (data.size() > 6) {
                    data = data.subList(0, 6);
                }
                unhelpfulTagAdapter.setData(data);

                // Added inside the null check so repeated binds of the same holder don't add the
                // spacing twice.
                unhelpfulTagList.addItemDecoration(new
                        GridLayoutManagerDecoration(ActivityUtils.getActivity(itemView)
                        .getResources().getDimensionPixelSize(R.dimen.ti_helpful_tag_space)));
            }

            unhelpfulTagList.setVisibility(View.VISIBLE);
        } else {
            unhelpfulTagList.setVisibility(View.GONE);
        }

        if (config.isShowUnHelpfulContent()) {
            if (TStringUtils.isNotEmpty(config.getUnHelpfulContentHint())) {
                contentEdit.setHint(config.getUnHelpfulContentHint());
            }
            contentEdit.setVisibility(View.VISIBLE);

            // On each edit the "required" hint is hidden once the box has text, and the submit
            // button state is recomputed.
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!contentEdit.getText().toString().isEmpty()) {
                        contentHintText.setVisibility(View.GONE);
                    }
                    updateSubmitButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            contentEdit.setVisibility(View.GONE);
        }

        // The click handlers capture this message and config, so each bind replaces them with ones
        // for the current message.
        bindHelpfulClicks(robotMessage, config);
        // Runs after the layout setup so the radios and the submit panel reflect the feedback
        // already stored on the message.
        updateFeedbackState(robotMessage);
    }

    /**
     * After base binding, styles the answer list's bubble by sender type. Only RobotGroupMessage
     * content fills the adapter and the feedback panel; other content types leave both as they
     * were.
     */
    @Override
    public void bind(OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        BubbleStyle.apply(itemView.getContext(), onlineMessage.getSenderType(), answerList);

        if (onlineMessage instanceof RobotGroupMessage) {
            answerAdapter.setMessage(message);
            RobotGroupMessage robotMessage = (RobotGroupMessage) onlineMessage;
            answerAdapter.setData(robotMessage.getContentList());

            // Long clicks and clicks on any answer item are forwarded as events on the whole item
            // view with this message.
            answerAdapter.setLongClickListener(new
                    HtmlAdapter.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick() {
                            listener.onLongClick(itemView, message);
                        }
                    });
            answerAdapter.setClickListener(new
                    HtmlAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick() {
                            listener.onClick(itemView, message);
                        }
                    });
            bindHelpfulSection(message);
        }

        // Drops focus left over from an earlier binding of this reused holder; if the box had
        // focus, the listener from that earlier bind switches the window back to resize mode.
        contentEdit.clearFocus();
        // Switches the soft-input mode with focus. requireNonNull throws NullPointerException if
        // no activity is found for the box.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // 当EditText获取焦点时，平移窗口以保持输入框可见
                    Objects.requireNonNull(ActivityUtils.getActivity(contentEdit)).getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.
                                    SOFT_INPUT_ADJUST_PAN);
                } else {
                    // 当EditText失去焦点时，恢复为调整窗口大小的模式
                    Objects.requireNonNull(ActivityUtils.getActivity(contentEdit)).getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.
                                    SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
    }

    /**
     * Maps the stored feedback onto the radios and submit panel. "HELPFUL" checks helpful and
     * hides the panel; "UNHELPFUL" checks unhelpful; an empty or null value clears both and hides
     * the panel. Any other non-empty value leaves the radios and panel unchanged. The hint is
     * hidden in every case.
     */
    private void updateFeedbackState(RobotGroupMessage robotMessage) {
        if (TStringUtils.isNotEmpty(robotMessage.getFeedback())) {
            if (robotMessage.getFeedback().equals("HELPFUL")) {
                helpfulRadio.setChecked(true);
                unhelpfulRadio.setChecked(false);
                submitViewLayout.setVisibility(View.GONE);
            } else if (robotMessage.getFeedback().equals("UNHELPFUL")) {
                helpfulRadio.setChecked(false);
                unhelpfulRadio.setChecked(true);

                // The panel is shown only when isShowBottomSubmitView returns false.
                if (robotMessage.isShowBottomSubmitView()) {
                    submitViewLayout.setVisibility(View.GONE);
                } else {
                    submitViewLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            helpfulRadio.setChecked(false);
            unhelpfulRadio.setChecked(false);
            submitViewLayout.setVisibility(View.GONE);
        }
        contentHintText.setVisibility(View.GONE);
    }

    /**
     * The button is clickable only when at least one tag is checked or the box has text. With no
     * tags and "" the button gets the light background and ignores taps; with one checked tag it
     * turns clickable with the solid background.
     */
    private void updateSubmitButton() {
        if (selectedTags.isEmpty() && contentEdit.getText().toString().isEmpty()) {
            submitButton.setClickable(false);
            submitButton.setBackground(submitButton.getContext().getResources().getDrawable(R.drawable.ti_shape_baby_blue_corner_6_bg));
        } else {
            submitButton.setClickable(true);
            submitButton.setBackground(submitButton.getContext().getResources().getDrawable(R.drawable.ti_shape_blue_corner_6_bg));
        }
    }

    /**
     * The helpful and unhelpful rows send a bare vote with null content and tags; the submit
     * button sends "UNHELPFUL" again, this time with the typed text and checked tags.
     */
    private void bindHelpfulClicks(RobotGroupMessage robotMessage, TOSClientKitConfig config) {
        helpfulClickView.setOnClickListener(view -> {
            submitFeedback(robotMessage, "HELPFUL", null, null);
        });
        unhelpfulClickView.setOnClickListener(view -> {
            submitFeedback(robotMessage, "UNHELPFUL", null, null);
        });
        submitButton.setOnClickListener(view -> {
            // Copies the checked tags into a JSONArray in the order they were checked.
            JSONArray selectedArray = new JSONArray();
            for (int i = 0; i < selectedTags.size(); i++) {
                selectedArray.put(selectedTags.get(i));
            }
            String content = contentEdit.getText().toString();
            // When the config requires text and the box is empty, the hint is shown and nothing is
            // sent, even if tags are checked. With no config, no requirement is checked.
            if (config != null && config.isRequiredUnHelpfulContent() && TStringUtils.isEmpty(content)) {
                contentHintText.setVisibility(View.VISIBLE);
            } else {
                submitFeedback(robotMessage, "UNHELPFUL", contentEdit.getText().toString(), selectedArray);
            }
        });
    }

    /**
     * Prefixes the source with a localized label and styles only that label bold and gray. The
     * text starts with the label, so indexOf returns 0; for a 5-character label the spans cover
     * [0, 5) and answerSource keeps the default style.
     */
    private void showReferenceSource(String answerSource) {
        String finalString = ActivityUtils.getActivity(itemView).getString(R.string.ti_reference_source) + answerSource;
        SpannableString spString;
        spString = new SpannableString(finalString);
        int startIndex = finalString.indexOf(ActivityUtils.getActivity(itemView).getString(R.string.ti_reference_source)); // 获取前缀的起始位置
        int endIndex = startIndex + ActivityUtils.getActivity(itemView).getString(R.string.ti_reference_source).length(); // 获取前缀的结束位置
        spString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前缀文本为加粗样式
        int color = ContextCompat.getColor(ActivityUtils.getActivity(itemView), R.color.sytenix_gray_8c); // 获取颜色
        spString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前缀文本颜色
        sourceText.setText(spString);
    }

    /**
     * Errors are only logged, so the views keep their state. On success the result is read against
     * the requested vote: the same value means it was recorded, "CANCEL" means it was withdrawn
     * and is cleared from the message, and "REPETITION" shows a fixed already-rated toast. Any
     * other result changes nothing.
     */
    private void submitFeedback(RobotGroupMessage robotMessage, String feedback, String content, JSONArray selectedArray) {
        OnlineManager.helpful(robotMessage.getMainUniqueId(), robotMessage.getBotAnswerUniqueId(), robotMessage.getSender(), feedback, content, selectedArray, new CommonResultStringCallback() {
            @Override
            public void onError(Exception ex) {
                TLogUtils.e("onError:" + ex.toString());
            }

            @Override
            public void onSuccess(String result) {
                // Switches on the vote that was sent, not on the server's result.
                switch (feedback) {
                    case "HELPFUL":
                        if (result.equals("HELPFUL")) {
                            helpfulRadio.setChecked(true);
                            robotMessage.updateFeedback("HELPFUL");
                            unhelpfulRadio.setChecked(false);
                            submitViewLayout.setVisibility(View.GONE);
                        } else if (result.equals("CANCEL")) {
                            robotMessage.updateFeedback(null);
                            helpfulRadio.setChecked(false);
                            unhelpfulRadio.setChecked(false);
                            submitViewLayout.setVisibility(View.GONE);
                        } else if (result.equals("REPETITION")) {
                            TToastUtils.showShortToast(ActivityUtils.getActivity(itemView), "您已经提交过评价了");
                        }
                        break;
                    case "UNHELPFUL":
                        // Tags are cleared after a recorded unhelpful vote. A bare vote from the
                        // unhelpful row (null content, null tags) opens the panel to collect
                        // details. A submit with, say, content "" and two tags closes the panel
                        // and stores "" and both tags on the message.
                        if (result.equals("UNHELPFUL")) {
                            robotMessage.updateFeedback("UNHELPFUL");
                            unhelpfulRadio.setChecked(true);
                            selectedTags.clear();
                            if (!TStringUtils.isNotEmpty(content)) {//1:没有输入自定义内容
                                if (selectedArray == null || selectedArray.length() <= 0) {//2:没有提交标签
                                    submitViewLayout.setVisibility(View.VISIBLE);
                                } else {
                                    submitViewLayout.setVisibility(View.GONE);
                                    robotMessage.updateFeedbackContent(content);
                                    robotMessage.updateFeedbackUnHelpfulItems(selectedArray);
                                }
                            } else {
                                submitViewLayout.setVisibility(View.GONE);
                                robotMessage.updateFeedbackContent(content);
                                robotMessage.updateFeedbackUnHelpfulItems(selectedArray);
                            }
                            helpfulRadio.setChecked(false);
                        } else if (result.equals("CANCEL")) {
                            robotMessage.updateFeedback(null);
                            submitViewLayout.setVisibility(View.GONE);
                            unhelpfulRadio.setChecked(false);
                            helpfulRadio.setChecked(false);
                        } else if (result.equals("REPETITION")) {
                            TToastUtils.showShortToast(ActivityUtils.getActivity(itemView), "您已经提交过评价了");
                        }
                        break;
                }

            }
        });
    }

    /**
     * Every item uses the same checkbox layout; selection state lives in the outer selectedTags
     * rather than in the adapter.
     */
    private class UnhelpfulTagAdapter extends
            BaseListAdapter<String, UnhelpfulTagAdapter.TagViewHolder> {
        private TagViewHolder boundHolder;

        @Override
        protected TagViewHolder createViewHolder(View itemView, int viewType) {
            boundHolder = new TagViewHolder(itemView);
            return boundHolder;
        }

        @Override
        public void setData(List<String> values) {
            super.setData(values);
        }

        /**
         * The layout resource id also serves as the view type, and it is the same for every
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.ti_layout_unhelpful_tag_item;
        }

        private class TagViewHolder extends BindingViewHolder<String> {
            private CheckBox checkBox;

            public TagViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.cbItem);
            }

            /**
             * The checkbox is checked when selectedTags already holds the tag, so selections
             * survive scrolling and rebinding.
             */
            @Override
            public void bind(String tag) {
                super.bind(tag);
                boolean isSelected = selectedTags.contains(tag);
                checkBox.setChecked(isSelected);
                // Each toggle adds or removes this tag; remove drops only the first matching
                // entry. The submit button is then recomputed.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectedTags.add(tag);
                    } else {
                        selectedTags.remove(tag);
                    }
                    updateSubmitButton();
                });
                checkBox.setText(tag);
            }
        }

    }
}
