/*
 * Parses the survey settings JSON into a bean through fromJson, which fills private fields
 * directly; there are no setters. Missing keys fall back to org.json defaults, so strings come
 * back as "" and ints as 0. The lists and nested objects are created with the bean, so getters
 * never return null and hand out the live lists.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The satisfaction survey settings.
 */
public class Investigation {
    private String welcome;
    private int remark;
    private String remarkContent;
    private int multiInvestigation;
    private List<InvestigationStar> star = new ArrayList<>();
    private Content content = new Content();
    private SolveState chatSatisSolveState = new SolveState();

    /**
     * jsonObject must be non-null; keys are read with opt calls, so a missing or wrong-typed key
     * yields a default instead of throwing.
     */
    public static Investigation fromJson(JSONObject jsonObject) {
        Investigation bean = new Investigation();
        bean.welcome = jsonObject.optString("welcome");
        bean.remark = jsonObject.optInt("remark");
        bean.remarkContent = jsonObject.optString("remarkContent");
        bean.multiInvestigation = jsonObject.optInt("multiInvestigation");
        JSONArray stars = jsonObject.optJSONArray("star");
        if (stars != null) {
            // Entries that are not objects are skipped, so the list can be shorter than the JSON
            // array; order is kept.
            for (int i = 0; i < stars.length(); i++) {
                JSONObject item = stars.optJSONObject(i);
                if (item != null) {
                    bean.star.add(InvestigationStar.fromJson(item));
                }
            }
        }
        JSONObject content = jsonObject.optJSONObject("content");
        // options sits one level down, under content; a missing content object leaves the options
        // list empty.
        JSONArray options = content != null ? content.optJSONArray("options") : null;
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject item = options.optJSONObject(i);
                if (item != null) {
                    bean.content.options.add(InvestigationContentOptions.fromJson(item));
                }
            }
        }
        JSONObject solveState = jsonObject.optJSONObject("chatSatisSolveState");
        if (solveState != null) {
            // Only enabled is read; it stays 0 when chatSatisSolveState is absent.
            bean.chatSatisSolveState.enabled = solveState.optInt("enabled");
        }
        return bean;
    }

    public String getWelcome() {
        return welcome;
    }

    public int getRemark() {
        return remark;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public int getMultiInvestigation() {
        return multiInvestigation;
    }

    public List<InvestigationStar> getStar() {
        return star;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Same list object as getContent().getOptions().
     */
    public List<InvestigationContentOptions> getOptions() {
        return content.options;
    }

    public SolveState getChatSatisSolveState() {
        return chatSatisSolveState;
    }

    public static class Content {
        /**
         * final with no setter, so fromJson fills it in place.
         */
        private final List<InvestigationContentOptions> options = new ArrayList<>();

        public List<InvestigationContentOptions> getOptions() {
            return options;
        }
    }

    public static class SolveState {
        private int enabled;

        public int getEnabled() {
            return enabled;
        }
    }
}
