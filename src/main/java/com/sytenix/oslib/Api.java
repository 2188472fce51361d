/*
 * Holds the chat service's host address and the relative paths of its endpoints as static strings,
 * covering visitor login, message upload, chat records, interaction and settings. Every path
 * starts with a slash and carries no host, so only BASE_URL says which server is reached.
 */
package com.sytenix.oslib;

public class Api {
    /**
     * The one field that is not final, so it can be reassigned at runtime, and code that reads it
     * later gets the new host.
     */
    public static String BASE_URL = "http://chat-service.example";
    public static final String LOGIN = "/api/app/visitor/access_token";
    public static final String SEND_IMAGE = "/api/app/message/image";
    public static final String SEND_VOICE = "/api/app/message/voice";
    public static final String ARTICLES_IMAGES = "/api/kb/articles/images";
    public static final String SEND_VIDEO = "/api/app/message/video";
    public static final String SEND_FILE = "/api/app/message/file";
    /**
     * This and IMAGE_MESSAGE are the only paths not under the /api prefix.
     */
    public static final String ROBOT_RESOURCE = "/bot_media";
    public static final String GET_APP_ICON = "/api/app/resource/icon";
    /**
     * Same string as SEND_FILE, but the two are separate constants, so editing one leaves the
     * other unchanged.
     */
    public static final String RESOURCE_PATH = "/api/app/message/file";
    public static final String GETCHATINFO = "/api/app/chat_record/getChatInfo";
    public static final String IMAGE_MESSAGE = "/image/thumb";
    public static final String HISTORY_MESSAGE = "/api/app/chat_record/list";
    public static final String CHECK_SESSION_OPEN = "/api/app/chat_record/session";
    public static final String SESSION_INFO = "/api/app/chat_record/session_info";
    public static final String VISITOR_READY = "/api/app/visitor/visitor_ready";
    public static final String CLIENT_INFO = "/api/app/client_info";
    public static final String VISITOR_READ_RECEIPT = "/api/app/chat_record/visitor_read_receipt";
    public static final String ATTACHMENT = "/api/kb/files/attachment";
    /**
     * Already carries a query string, so any further parameter must be joined with an ampersand,
     * not a question mark.
     */
    public static final String REQUEST_INVESTIGATION = "/api/app/chat_interact/investigation/invite?chatInvitationInitiatorType=2";
    public static final String GETINVESTIGATIONURL = "/api/app/chat_interact/getInvestigationUrl";
    public static final String CLOSE_SESSION = "/api/app/chat_interact/end";

    public static final String GET_TICKET_COMMENT_STATISTICS = "/api/app/chat_interact/ticket/comment-info";
    public static final String POST_ORDER_LIST = "/api/app/chat_interact/order/page";

    public static final String SETTING = "/api/app/setting";
    public static final String INTERACT_INVESTIGATION = "/api/app/chat_interact/investigation";

    public static final String BOT_ANSWER_FEEDBACK = "/api/app/bot_answer_feedback";
    public static final String RECORD_INVESTIGATION = "/api/app/chat_record/investigation";
}
