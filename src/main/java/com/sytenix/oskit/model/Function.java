package com.sytenix.oskit.model;

import android.graphics.drawable.Drawable;

import com.sytenix.oslib.model.bean.OnlineToolbarBean;

/**
 * One entry of the function panel: type 1 is a built-in function picked by typeId (1 camera,
 * 2 video, 3 file, 4 evaluate, 5 end chat, 6 link, 10 order, 11/12 to human, 13 custom).
 */
public class Function {
    /**
     * 1 marks a built-in function, and typeId then says which one; this class reads neither value
     * itself.
     */
    private final int type;
    private final int typeId;
    private final String title;
    private final Drawable logo;
    private final OnlineToolbarBean toolbarBean;

    /**
     * All fields are final, so an entry never changes once built; a different panel needs new
     * Function objects.
     */
    public Function(int type, int typeId, String title, Drawable logo, OnlineToolbarBean toolbarBean) {
        this.type = type;
        this.typeId = typeId;
        this.title = title;
        this.logo = logo;
        this.toolbarBean = toolbarBean;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getLogo() {
        return logo;
    }

    public OnlineToolbarBean getToolbarBean() {
        return toolbarBean;
    }
}
