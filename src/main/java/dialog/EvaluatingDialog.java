/*
 * Shows a bottom-anchored satisfaction survey built from an Investigation: a welcome text, a
 * resolved/unresolved choice, a star rating with label checkboxes for each option, and a remark
 * box. initViews wires the views and fills the option list. Each option row's rating listener
 * writes a name/star object into the shared optionResults map, keyed by option name, and that
 * row's label checkboxes add a label array to the same object. submit gathers those objects in the
 * investigation's option order, adds the solve state and remark, and passes the JSON to the
 * EvaluatingListener. The listener's callback replaces the form with a success or failure hint,
 * while the close button and the not-rated button call cancelEvaluating and dismiss.
 */
package dialog;

import adapter.BaseListAdapter;

import holder.BindingViewHolder;
import viewholder.InvestigationViewHolder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.adapter.decoration.GridLayoutManagerDecoration;
import com.sytenix.oskit.widget.TiRatingBar;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.Investigation;
import com.sytenix.oslib.model.bean.InvestigationContentOptions;
import com.sytenix.oslib.model.bean.InvestigationContentOptionsStar;
import com.sytenix.oslib.model.bean.InvestigationStar;
import com.sytenix.threepart.tools.TKeyBoardUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价弹窗
 */
public class EvaluatingDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView resolveImage;
    private ImageView unresolveImage;
    private EditText remarkInput;
    private TextView submitTextHint;
    private ImageView submitIcon;
    private LinearLayout submitHintLayout;
    private LinearLayout submitLayout;
    private NestedScrollView contentScroll;
    private TextView welcomeText;
    private RecyclerView optionGroupList;
    private OptionAdapter optionAdapter;
    /**
     * 0 means no choice, 1 resolved and 2 unresolved; initViews calls selectResolved, so after
     * setup it starts at 1.
     */
    private int solveState = 0;
    /**
     * Holds one JSON object per rated option, keyed by option name, so options sharing a name
     * share one entry; option rows and label rows both write here, and submit reads it.
     */
    private Map<String, JSONObject> optionResults = new HashMap<>();
    private EvaluatingListener listener;
    private Investigation investigation;
    private boolean showNotRated;
    /**
     * Leaves investigation and listener null, which makes initViews dismiss at once.
     */
    public EvaluatingDialog() {
    }

    public EvaluatingDialog(Investigation investigation, boolean showNotRated, EvaluatingListener listener) {
        this.listener = listener;
        this.investigation = investigation;
        this.showNotRated = showNotRated;
    }
    
    /**
     * 提交评价
     */
    private void submit() {
        // Builds the request body from what the user has entered so far; nothing is checked, so a
        // submit with no ratings still sends an empty options array.
        JSONObject postObj = null;
        try {
            postObj = new JSONObject();
            postObj.put("accessId", OnlineServiceClient.getAccessId());
            postObj.put("visitorId", OnlineServiceClient.getCurrentUserInfo().getVisitorId());
            
            postObj.put("remark", remarkInput.getText().toString());

            List<InvestigationContentOptions> options = investigation.getOptions();
            
            // The solve key is left out entirely while no choice is recorded (state 0).
            if (solveState > 0) {
                postObj.put("solve", solveState);
            }
            
            JSONArray optionsArr = new JSONArray();
            
            // Walks the investigation's own option list rather than the map, so the array follows
            // display order and skips unrated options; for example, with options A, B and C where
            // only B got 4 stars, options becomes [{"name":"B","star":4}].
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    InvestigationContentOptions option = options.get(i);
                    JSONObject optionObj = optionResults.get(option.getName());
                    if (optionObj != null) {
                        optionsArr.put(optionObj);
                    }
                }
            }
            
            postObj.put("options", optionsArr);
            
            // Without a listener, the body is built and then dropped, and the dialog stays as it
            // is.
            if (listener != null) {
                listener.submitEvaluating(postObj, new InvestigationViewHolder.InvestigationCallback() {
                
                    @Override
                    public void onSuccess() {
                        // Success and failure both hide the form and scroll area, show the hint
                        // row and close the keyboard; they differ only in text and icon.
                        submitHintLayout.setVisibility(View.VISIBLE);
                        submitTextHint.setText("感谢您的评价，祝您生活愉快！");
                        submitIcon.setImageResource(R.mipmap.ti_submit_success);
                        submitLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);
                        TKeyBoardUtils.closeKeybord(remarkInput, getContext());
                    }

                    @Override
                    public void onError(String msg) {
                        submitHintLayout.setVisibility(View.VISIBLE);
                        // Uses the server message when one is given, otherwise a fixed
                        // already-rated message.
                        submitTextHint.setText(TStringUtils.isNotEmpty(msg) ? msg : "您已进行过评价，请勿重复提交");
                        submitIcon.setImageResource(R.mipmap.ti_submit_fail);
                        submitLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);
                        TKeyBoardUtils.closeKeybord(remarkInput, getContext());
                    }
                });
            }
        } catch (JSONException e) {
            // A JSON failure here only logs; no hint is shown and the form stays visible.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the close icon is handled by its own lambda in initViews.
        if (v.getId() == R.id.iv_evaluating_resolve_img) {
            selectResolved();
        } else if (v.getId() == R.id.iv_evaluating_un_resolve_img) {
            selectUnresolved();
        } else if (v.getId() == R.id.tvSubmit) {
            submit();
        } else if (v.getId() == R.id.tv_not_rated) {
            // Skipping the rating first notifies the listener and then closes the dialog, the same
            // sequence as the close icon.
            if (listener != null) {
                listener.cancelEvaluating();
            }
            dismiss();
        }
    }
    
    /**
     * 判断评价选项的星级配置是否完整
     *
     * @return 首个选项的星级数不少于整体星级数
     */
    private boolean isAllStarsRated() {
        // Each step runs only if the previous one passed, so any missing or empty list yields
        // false. For example, 5 overall star entries and 5 star entries on the first content
        // option gives true, while 4 gives false and leaves the option list empty.
        boolean isAllRated = investigation != null && investigation.getStar() != null && investigation.getStar().size() > 0;
        InvestigationContentOptions option = null;
        if (isAllRated) {
            isAllRated = investigation.getContent() != null && investigation.getContent().getOptions() != null && investigation.getContent().getOptions().size() > 0;
            if (isAllRated) {
                option = investigation.getContent().getOptions().get(0);
                isAllRated = option.getStar() != null && option.getStar().size() >= investigation.getStar().size();
            }
        }
        return isAllRated;
    }
    
    /**
     * 选中解决
     */
    private void selectResolved() {
        // Greys the other icon and loads the highlighted icon into the chosen one, so exactly one
        // of the pair looks selected.
        unresolveImage.setImageResource(R.mipmap.ti_unresolved_grey);
        Glide.with(getActivity()).load(R.mipmap.ti_resolved_yellow).into(resolveImage);
        solveState = 1;
    }
    
    /**
     * 选中未解决
     */
    private void selectUnresolved() {
        // Mirror of selectResolved, recording state 2.
        resolveImage.setImageResource(R.mipmap.ti_resolved_grey);
        Glide.with(getActivity()).load(R.mipmap.ti_unresolved_yellow).into(unresolveImage);
        solveState = 2;
    }
    
    @Override
    void initViews(View rootView) {
        // A dialog re-created by the system has no investigation or listener, so it is closed.
        if (investigation == null) {
            dismiss();
            return;
        }
        optionGroupList = rootView.findViewById(R.id.rv_evaluating_group);
        optionAdapter = new OptionAdapter();
        optionGroupList.setAdapter(optionAdapter);
        // The same span dimension spaces both this list and each row's label list.
        optionGroupList.addItemDecoration(new GridLayoutManagerDecoration(getResources().getDimensionPixelSize(R.dimen.ti_msg_msg_span)));
        optionGroupList.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls together with the surrounding scroll view
        // instead of on its own.
        optionGroupList.setNestedScrollingEnabled(false);
        
        rootView.findViewById(R.id.ivClose).setOnClickListener(v->{
             if (listener != null) {
                 listener.cancelEvaluating();
             }
             dismiss();
         });

        // Option rows appear only when the star check passes; otherwise only the welcome text,
        // resolve choice and remark are shown.
        if (isAllStarsRated() && investigation != null) {
            optionAdapter.setItems(investigation.getOptions());
        }
        
        welcomeText = rootView.findViewById(R.id.tv_evaluating_welcome);
        welcomeText.setText(investigation.getWelcome());
        resolveImage = rootView.findViewById(R.id.iv_evaluating_resolve_img);
        resolveImage.setOnClickListener(this);
        unresolveImage = rootView.findViewById(R.id.iv_evaluating_un_resolve_img);
        unresolveImage.setOnClickListener(this);
        remarkInput = rootView.findViewById(R.id.et_evaluating_input_content);
        // The remark box is shown only when the investigation's remark flag is exactly 1.
        remarkInput.setVisibility(investigation.getRemark() == 1 ? View.VISIBLE : View.GONE);
        
        if (TStringUtils.isNotEmpty(investigation.getRemarkContent())) {
            remarkInput.setHint(investigation.getRemarkContent());
        }
        
        // Clears ratings from any earlier setup so that stale option results are not submitted.
        optionResults.clear();
        rootView.findViewById(R.id.tvSubmit).setOnClickListener(this);
        submitHintLayout = rootView.findViewById(R.id.ll_submit_hint);
        // Puts the view back in form mode: hint hidden, submit bar and content visible, undoing
        // any earlier submit result.
        submitHintLayout.setVisibility(View.GONE);
        submitLayout = rootView.findViewById(R.id.ll_submit);
        contentScroll = rootView.findViewById(R.id.srv_content);
        submitLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
        submitIcon = rootView.findViewById(R.id.iv_submit_icon_hint);
        submitTextHint = rootView.findViewById(R.id.tv_submit_text_hint);
        
        LinearLayout resolveLayout = rootView.findViewById(R.id.ll_resolve_view);
        // The resolved/unresolved row is shown only when its enabled flag is 1, but selectResolved
        // still runs, so solve is sent as 1 even while the row is hidden.
        resolveLayout.setVisibility(investigation.getChatSatisSolveState().getEnabled() == 1 ? View.VISIBLE : View.GONE);
        selectResolved();
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Scrolls far past the end after every edit; the scroll view limits it to its
                // bottom, which keeps the growing remark in view.
                contentScroll.scrollTo(0, 100000);
            }
        });
        View notRated = rootView.findViewById(R.id.tv_not_rated);
        // The not-rated button is shown only when the caller asked for it through the constructor.
        notRated.setVisibility(showNotRated?View.VISIBLE:View.GONE);
        notRated.setOnClickListener(this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dlg_evaluating_v2;
    }
    
    @Override
    protected BaseDialogFragment.Gravity getGravity() {
        // The dialog sits at the bottom of the screen, and touches outside it do not close it.
        return BaseDialogFragment.Gravity.bottom;
    }
    
    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }
    
    /**
     * 评价适配器
     */
    private class OptionAdapter extends BaseListAdapter<InvestigationContentOptions, OptionViewHolder> {
        
        
        @Override
        protected OptionViewHolder createViewHolder(View view, int viewType) {
            return new OptionViewHolder(view);
        }
        
        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, since every row uses the same layout.
            return R.layout.dlg_evaluating_v2_group_item;
        }
    }
    
    /**
     * 评价item
     */
    private class OptionViewHolder extends BindingViewHolder<InvestigationContentOptions> {
        private final TextView titleText;
        private final TiRatingBar ratingBar;
        private final RecyclerView labelList;
        private LabelAdapter labelAdapter;
        private final TextView ratingDesc;
        /**
         * Labels the user has ticked for this row's option; cleared each time the rating changes.
         */
        private List<String> selectedLabels = new ArrayList<>();
        
        public OptionViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.ti_evaluating_option_title);
            this.ratingBar = view.findViewById(R.id.ti_evaluating_rating_bar);
            this.labelList = view.findViewById(R.id.ti_rv_evaluating_label);
            this.labelAdapter = new LabelAdapter();
            labelList.setAdapter(labelAdapter);
            labelList.addItemDecoration(new GridLayoutManagerDecoration(getResources().getDimensionPixelSize(R.dimen.ti_msg_msg_span)));
            this.ratingDesc = view.findViewById(R.id.ti_evaluating_rating_desc);
        }
        
        @Override
        public void bind(InvestigationContentOptions item) {
            super.bind(item);
            final InvestigationContentOptions option = item;
            // Installed on every bind, so the listener always refers to the option now shown in
            // this row.
            ratingBar.setOnRatingChangeListener(new TiRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    String desc;
                    List<InvestigationContentOptionsStar> options;
                    List<String> labels;
					// Finds the overall star entry whose number equals the whole-number rating; if
					// several match, the last one's description wins, and an empty description
					// leaves the previous text in place.
					for(int i=0;i<investigation.getStar().size();i++){
                		InvestigationStar star = investigation.getStar().get(i);
                		if(star.getStar() == (int) ratingCount){
                			desc = star.getDesc();
                			if ( TStringUtils.isNotEmpty(desc)) {
		                        ratingDesc.setText(desc);
		                    }
                		}
                	}
                	
               		if(option!=null){
               			options = option.getStar();
                        // Picks the option's star entry by position, rating minus one; for
                        // example, 3 stars reads entry index 2, and its tab bar becomes the label
                        // list.
                        labels = options.get((int) ratingCount - 1).getTabBar();
                		// Labels are reloaded before the result is stored, which clears any ticked
                		// labels for the new rating.
                		loadLabels(option.getName(), labels);
                   		
           				try {                         
                            // A fresh object replaces any earlier entry for this option, so a new
                            // rating drops labels saved under the old one.
                            JSONObject optionObj = new JSONObject();
                            optionObj.put("name", option.getName());
                            optionObj.put("star",(int)ratingCount);                            
                            optionResults.put(option.getName(), optionObj);
                        } catch (Exception e) {
        				    e.printStackTrace();
        				} 
               		}		
                }
            });
            
            if (item != null) {
                titleText.setText(item.getName());
                // Passes the number of star entries this option defines to the bar.
                ratingBar.setStar(item.getStar().size());
            }
        }
        
        private class LabelAdapter extends BaseListAdapter<String, LabelAdapter.LabelViewHolder> {
        	/**
        	 * Name of the option whose labels are shown, used by saveLabels to find the entry in
        	 * optionResults.
        	 */
        	private String currentOption;
            /**
             * Keeps only the most recently created holder.
             */
            private LabelViewHolder lastHolder;
            
            @Override
            protected LabelViewHolder createViewHolder(View view, int viewType) {
                lastHolder = new LabelViewHolder(view);
                return lastHolder;
            }
            
            @Override
            public int getItemViewType(int position) {
                return R.layout.dlg_evaluating_item;
            }
            
            // 设置标签和选项名称。
            public void setLabels(String name, List<String> labels) {
                currentOption = name;
                // Stores the name before replacing the items, so rows bound from this list save
                // under the right option.
                super.setItems(labels);
                if (lastHolder != null) {
                    lastHolder.bindName(name);
                }
            }
            private class LabelViewHolder extends BindingViewHolder<String> {
                private CheckBox checkBox;
                
                public LabelViewHolder(View view) {
                    super(view);
                    this.checkBox = view.findViewById(R.id.cbItem);
                }
                
                @Override
                public void bind(String item) {
                    super.bind(item);
                    final String label = item;
                    // Restores the tick from selectedLabels, so rebound rows show the current
                    // selection.
                    checkBox.setChecked(selectedLabels.contains(label));
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            selectedLabels.add(label);
                        } else {
                            selectedLabels.remove(label);
                        }
                        // Rewrites the whole label array after every tick or untick, rather than
                        // adding or removing one entry.
                        saveLabels();
                    });
                    checkBox.setText(label);
                }
                private void saveLabels(){
                    // Labels are saved only after the option has been rated, because the rating
                    // listener creates this entry; ticks made before that are kept only in
                    // selectedLabels until the next rating clears them.
                    JSONObject jsonObject = optionResults.get(currentOption);
                    if (jsonObject != null) {
                        try {
                            JSONArray labelArray = new JSONArray();
                            for (int i = 0; i < selectedLabels.size(); i++) {
                                labelArray.put(selectedLabels.get(i));
                            }
                            jsonObject.put("label", labelArray);
                        } catch (JSONException e) {
                            // A JSON failure here is rethrown unchecked rather than logged.
                            throw new RuntimeException(e);
                        }
                    }
                }
                public void bindName(String name) {
                }
            }
        }
        
        private void loadLabels(String name, List<String> labels) {
            // Clears selections before handing over new labels so no old tick carries over to the
            // new set.
            selectedLabels.clear();
            labelAdapter.setLabels(name, labels);
        }
    }
    
    /**
     * 评价回调
     */
    public interface EvaluatingListener {
        /**
         * 提交评价
         *
         * @param postObj  评价数据
         * @param callback 提交结果回调
         */
        void submitEvaluating(JSONObject postObj, InvestigationViewHolder.InvestigationCallback callback);
        
        /**
         * 取消评价
         */
        void cancelEvaluating();
    }
}
