package com.sytenix.oslib.model.form;

/**
 * Kind of a form field, by the type number the server sends.
 */
public enum FormBeanType {
    singleLine(1),
    multiLine(2),
    /**
     * unKnown is 0, but the lookup never falls back to it. Only a server type of exactly 0 gives
     * it.
     */
    unKnown(0);

    private final int type;

    FormBeanType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives singleLine.
     */
    public static FormBeanType getFormBeanType(int type) {
        for (FormBeanType beanType : values()) {
            if (beanType.type == type) {
                return beanType;
            }
        }
        return singleLine;
    }
}
