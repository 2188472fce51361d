package com.sytenix.oskit.manager;

import com.sytenix.oslib.model.bean.OnlineSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the chat UI kit, given by the host app through TOSClientKit.
 */
public class TOSClientKitConfig {
    /**
     * All boolean settings default to false until the host sets them.
     */
    private boolean openNewEvaluating;
    /**
     * Starts empty rather than null, but the setter stores whatever list it is given, null
     * included.
     */
    private List<String> textHighLightRuleList = new ArrayList<>();
    private OnlineSetting onlineSetting;
    private boolean openHelpfulFeature;
    /**
     * Unlike the rule list, this stays null until set, so readers must handle null.
     */
    private List<String> unHelpfulTagList;
    private String unHelpfulContentHint;
    private boolean showUnHelpfulContent;
    private boolean requiredUnHelpfulContent;
    /**
     * Null until setTCustomizationUI is called, so callers need their own defaults.
     */
    private TCustomizationUI customizationUI;

    public boolean isOpenNewEvaluating() {
        return openNewEvaluating;
    }

    public void setOpenNewEvaluating(boolean openNewEvaluating) {
        this.openNewEvaluating = openNewEvaluating;
    }

    /** Regular expressions whose matches in message text are shown as links. */
    public List<String> getTextHighLightRuleList() {
        // Returns the stored list itself, so adding to it changes the rules in effect.
        return textHighLightRuleList;
    }

    public void setTextHighLightRuleList(List<String> textHighLightRuleList) {
        this.textHighLightRuleList = textHighLightRuleList;
    }

    public OnlineSetting getOnlineSetting() {
        return onlineSetting;
    }

    public void setOnlineSetting(OnlineSetting onlineSetting) {
        this.onlineSetting = onlineSetting;
    }

    public boolean isOpenHelpfulFeature() {
        return openHelpfulFeature;
    }

    public void setOpenHelpfulFeature(boolean openHelpfulFeature) {
        this.openHelpfulFeature = openHelpfulFeature;
    }

    public List<String> getUnHelpfulTagList() {
        return unHelpfulTagList;
    }

    public void setUnHelpfulTagList(List<String> unHelpfulTagList) {
        this.unHelpfulTagList = unHelpfulTagList;
    }

    public String getUnHelpfulContentHint() {
        return unHelpfulContentHint;
    }

    public void setUnHelpfulContentHint(String unHelpfulContentHint) {
        this.unHelpfulContentHint = unHelpfulContentHint;
    }

    public boolean isShowUnHelpfulContent() {
        return showUnHelpfulContent;
    }

    public void setShowUnHelpfulContent(boolean showUnHelpfulContent) {
        this.showUnHelpfulContent = showUnHelpfulContent;
    }

    public boolean isRequiredUnHelpfulContent() {
        return requiredUnHelpfulContent;
    }

    public void setRequiredUnHelpfulContent(boolean requiredUnHelpfulContent) {
        this.requiredUnHelpfulContent = requiredUnHelpfulContent;
    }

    public TCustomizationUI getTCustomizationUI() {
        return customizationUI;
    }

    public void setTCustomizationUI(TCustomizationUI customizationUI) {
        this.customizationUI = customizationUI;
    }
}
