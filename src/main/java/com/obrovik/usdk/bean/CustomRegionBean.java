package com.obrovik.usdk.bean;

/** A custom frequency region; each field is a one-element array the reader fills. */
public class CustomRegionBean {
    /**
     * One-element arrays let a callee write results through the reference; index 0 holds the
     * value.
     */
    public int[] band = new int[1];
    public int[] FreSpace = new int[1];
    public int[] FreNum = new int[1];
    public int[] StartFre = new int[1];
}
