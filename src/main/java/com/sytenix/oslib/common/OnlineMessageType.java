/*
 * Integer codes for the kinds of content a chat message can carry, from plain text and media to
 * robot answer layouts, cards and forms. Every code is distinct, but the set is sparse and
 * unordered: 9, 11, 21 to 25 and others are unused, ORDER is 38 and SENDOUT_CARD is 100.
 */
package com.sytenix.oslib.common;

/**
 * KNOWLEDGE_COMMON (26) and ROBOT_COMMON_QUESTION (17) carry the same description yet are separate
 * codes, and the vertical variant is a third one (31), so compare against the constant rather than
 * its label.
 */
public class OnlineMessageType {
    /**
     * 文本
     */
    public static final int TEXT = 1;

    /**
     * 图片
     */
    public static final int IMAGE = 2;

    /**
     * 文件
     */
    public static final int FILE = 3;

    /**
     * 视频
     */
    public static final int VIDEO = 4;

    /**
     * html, 点击提交到服务端获取内容
     */
    public static final int ROBOT_HTML = 5;

    /**
     * 提问选择前置
     */
    public static final int ROBOT_CHOOSE = 6;

    /**
     * 语音
     */
    public static final int VOICE = 7;

    /**
     * 知识点文件
     */
    public static final int KNOWLEDGE_FILE = 8;

    /**
     * 订单卡片
     */
    public static final int ORDER = 38;

    /**
     * 聊天卡片
     */
    public static final int CARD = 10;


    /**
     * 组合问答
     */
    public static final int ROBOT_GROUP = 14;

    /**
     * 小程序卡片
     */
    public static final int MINI_PROGRAM_CARD = 13;

    /**
     * 留言回复信息
     */
    public static final int CHAT_LEAVE_RECEIVE_MESSAGE = 12;

    /**
     * 主动发送卡片
     */
    public static final int SENDOUT_CARD = 100;

    /**
     * 调查消息
     */
    public static final int INVESTIGATION = 27;

    /**
     * 常见问题
     */
    public static final int KNOWLEDGE_COMMON = 26;

    /**
     * 相关问题
     */
    public static final int ROBOT_ABOUT_QUESTION = 15;

    /**
     * 猜你想问
     */
    public static final int ROBOT_GUESS_QUESTION = 16;

    /**
     * 常见问题
     */
    public static final int ROBOT_COMMON_QUESTION = 17;

    /**
     * 竖排常见问题
     */
    public static final int ROBOT_COMMON_QUESTION_VERTICAL = 31;

    /**
     * 相近问题
     */
    public static final int ROBOT_APPROX_QUESTION = 18;

    /**
     * 点评问答
     */
    public static final int ROBOT_COMMENT_QUESTION = 19;

    /**
     * 经典模式通用问答
     */
    public static final int ROBOT_COMMON_QUESTION_CLASSIC = 20;

    /**
     * 问题分类选择
     */
    public static final int ROBOT_QUESTION_THEMATIC_MODE = 34;

    /**
     * 快捷回复框
     */
    public static final int ROBOT_QUICK_REPLY = 30;

    /**
     * 机器人收集表单
     */
    public static final int ROBOT_FORM_COLLECTION = 36;

}
