package com.obrovik.usdk.bean;

/** Result of a tag authentication: the reader's code, the challenge sent and the tag's answer. */
public class AuthRes {
    private int code;
    private String random;
    private String response;

    /**
     * The values are stored as given: null strings are accepted and not checked.
     */
    public AuthRes(int code, String random, String response) {
        this.code = code;
        this.random = random;
        this.response = response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
