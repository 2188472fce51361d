/*
 * Base presenter that holds the view its subclasses report back to.
 */
package com.sytenix.oskit.present;

import ui.SytenixView;

public class SytenixPresent<T extends SytenixView> {

    protected T view;

    public static final int DEFAULT_PAGE_SIZE = 20;

    public SytenixPresent(T view) {
        this.view = view;
    }

}
