/*
 * Carries an optional result together with an int status code, where 0 means success, and the
 * static factories build the usual cases. A response made from a message alone gets code -1 and
 * keeps its text, while one made from a code alone gets its text later from
 * VupClient.getErrorMessage.
 */
package com.milerio.reader;

import com.milerio.reader.vup.VupClient;

public class APIResponse<R> {

    private int code;
    private String errMessage = "";
    private final R result;

    public APIResponse(R result, int code) {
        this.result = result;
        this.code = code;
    }

    public APIResponse(int code) {
        this(null, code);
    }

    /**
     * Delegates with code -1, so isSuccess is false, and sets the message afterwards.
     */
    public APIResponse(String errMessage) {
        this(null, -1);
        this.errMessage = errMessage;
    }

    public String getErrorMessage() {
        if (errMessage == null || errMessage.isEmpty()) {
            return VupClient.getErrorMessage(code);
        }
        return errMessage;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public R result() {
        return this.result;
    }

    public int getCode() {
        return code;
    }


    public static APIResponse<Void> ok() {
        return new APIResponse<>(null, 0);
    }

    public static <R> APIResponse<R> byCode(int code) {
        return new APIResponse<>(null, code);
    }

    public static <R> APIResponse<R> ok(R result) {
        return new APIResponse<>(result, 0);
    }

    public static <R> APIResponse<R> error(String errMessage) {
        return new APIResponse<>(errMessage);
    }


}
