/*
 * Result codes paired with a %s template for the detail text; for example,
 * String.format(FAILED.getDescription(), detail) builds the message for code -1.
 */
package com.sytenix.timclientlib.common.enums;

public enum TResultCode {
    INVALID_PARAMETER(-2, "参数错误: %s"),
    FAILED(-1, "失败: %s");

    private final int code;
    private final String description;

    TResultCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
