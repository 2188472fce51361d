package com.sytenix.oskit.manager;

/**
 * The host's look-and-feel choices for the message list: time header colour and whether names
 * and avatars are shown.
 */
public class TCustomizationUI {
    /**
     * No initializer, so this is 0 until the host sets it, while every show flag defaults to true.
     */
    public int msgTimeColor;
    public boolean showVisitorNickname = true;
    public boolean showVisitAvatar = true;
    public boolean showAgentRobotNickname = true;
    public boolean showAgentRobotAvatar = true;
}
