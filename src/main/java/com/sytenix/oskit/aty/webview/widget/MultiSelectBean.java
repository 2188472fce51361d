/*
 * Plain mutable holder for one selectable option: a display name, a value and a selected flag,
 * which start as null, null and false until the setters run.
 */
package com.sytenix.oskit.aty.webview.widget;

public class MultiSelectBean {
    private String name;
    private String value;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
