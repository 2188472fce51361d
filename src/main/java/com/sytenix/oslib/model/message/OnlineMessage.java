/*
 * Wraps a TIMMessage from the chat client so the online service layer can read it, and decodes its
 * payload into a typed content object. When a wrapped message is present, the overridden getters
 * read from it. When it is null, as with copy and obtain, they fall back to the fields inherited
 * from TIMMessage. getOnlineContent parses the JSON extra of a text message once and picks a
 * content subclass from the event name and, for chat messages, from the numeric message type. It
 * caches the result for later calls and for getOnlineMessageType and getEvent. setMessageContent
 * can preset that cache, so no parsing happens.
 */
package com.sytenix.oslib.model.message;

import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.ChatBridgeMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInputHintMessage;
import com.sytenix.oslib.model.message.content.ChatInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatKnowledgeCommonMessage;
import com.sytenix.oslib.model.message.content.ChatLeadingWordsMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveReceiveMessage;
import com.sytenix.oslib.model.message.content.ChatLocationMessage;
import com.sytenix.oslib.model.message.content.ChatMiniProgramCardMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.ChatOpenMessage;
import com.sytenix.oslib.model.message.content.ChatOrderMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.ChatResponseMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInquiryMessage;
import com.sytenix.oslib.model.message.content.ChatSubmitInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchMessage;
import com.sytenix.oslib.model.message.content.ChatSwitchNextMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineMediaMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.RobotQuickReplyMessage;
import com.sytenix.oslib.model.message.content.UnknownMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;

public class OnlineMessage extends TIMMessage {

    /**
     * The wrapped client message; it is null for instances built by copy or obtain.
     */
    private TIMMessage message;
    /**
     * Cached decoded content, filled lazily by getOnlineContent or set directly through
     * setMessageContent.
     */
    private OnlineServiceMessage messageContent;

    public OnlineMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getType() {
        return message != null ? message.getType() : super.getType();
    }

    @Override
    public void setStatus(int status) {
        // The status is written to both this object and the wrapped message, so a later read sees
        // it whichever side answers. getStatus may still report the content's own status instead.
        super.setStatus(status);
        if (message != null) {
            message.setStatus(status);
        }
    }

    @Override
    public int getStatus() {
        // The wrapped message's status is used unless its content is an OnlineServiceMessage with
        // a non-null status, which takes precedence. For example, message status 1 with content
        // status 2 returns 2. setStatus does not change that content status.
        if (message != null) {
            int status = message.getStatus();
            if (message.getContent() instanceof OnlineServiceMessage) {
                OnlineServiceMessage content = (OnlineServiceMessage) message.getContent();
                if (content.getStatus() != null) {
                    status = content.getStatus();
                }
            }
            return status;
        }
        return super.getStatus();
    }

    @Override
    public String getMessageUUID() {
        return message != null ? message.getMessageUUID() : super.getMessageUUID();
    }

    @Override
    public String getSenderId() {
        return message != null ? message.getSenderId() : super.getSenderId();
    }

    @Override
    public String getReceiverId() {
        return message != null ? message.getReceiverId() : super.getReceiverId();
    }

    @Override
    public Long getSendTime() {
        return message != null ? message.getSendTime() : super.getSendTime();
    }

    @Override
    public int getMessageDirection() {
        return message != null ? message.getMessageDirection() : super.getMessageDirection();
    }

    @Override
    public String getMsgId() {
        return message != null ? message.getMsgId() : super.getMsgId();
    }

    @Override
    public int getMsgFrom() {
        return message != null ? message.getMsgFrom() : super.getMsgFrom();
    }

    @Override
    public TIMMesageContent getContent() {
        return message != null ? message.getContent() : super.getContent();
    }

    public static OnlineMessage copy(ChatInvestigationMessage investigationMessage) {
        // Builds a wrapper with no client message whose decoded content is already the given
        // investigation message, so getOnlineContent returns it without parsing.
        OnlineMessage message = new OnlineMessage(null);
        message.setMessageContent(investigationMessage);
        return message;
    }

    public static OnlineMessage obtain(TIMMesageContent content) {
        // With no wrapped message, msgFrom, content and type are stored on the inherited fields,
        // and the getters then read them from there. getOnlineContent will still parse the content
        // if it is a TextMessage.
        OnlineMessage onlineMessage = new OnlineMessage(null);
        onlineMessage.setMsgFrom(3);
        onlineMessage.setContent(content);
        onlineMessage.setType("text");
        return onlineMessage;
    }

    public Integer getOnlineMessageType() {
        // This method and getEvent both read through getOnlineContent. The content must therefore
        // resolve to a non-null object, which needs a TextMessage content or a preset value.
        return getOnlineContent().getMessageType();
    }

    public String getEvent() {
        return getOnlineContent().getEvent();
    }

    public OnlineServiceMessage getOnlineContent() {
        // Decoding runs only while the cache is empty. Once it is set, the same object is
        // returned, so changing the content afterwards has no effect here.
        if (messageContent == null) {
            TIMMesageContent content = getContent();
            // Only text messages carry the JSON extra. Any other content leaves the cache null,
            // and null is returned.
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                // The extra is first read into a base object only to get the event, type and body.
                // Each branch below replaces it with a subclass built from the same body. An event
                // not listed below keeps this base object.
                messageContent = new OnlineServiceMessage(textMessage.getExtra());
                if ("chatBridge".equals(messageContent.getEvent())) {
                    messageContent = new ChatBridgeMessage(messageContent.getBody());
                } else if ("chatMessage".equals(messageContent.getEvent())) {
                    // A chat message without a type code is shown as plain text.
                    if (messageContent.getMessageType() == null) {
                        messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                    } else {
                        // message type codes; the listed text-like types are all shown as plain text
                        switch (messageContent.getMessageType()) {
                            case OnlineMessageType.TEXT:
                            case OnlineMessageType.ROBOT_HTML:
                            case OnlineMessageType.ROBOT_CHOOSE:
                            case OnlineMessageType.CARD:
                            case OnlineMessageType.ROBOT_ABOUT_QUESTION:
                            case OnlineMessageType.ROBOT_GUESS_QUESTION:
                            case OnlineMessageType.ROBOT_COMMON_QUESTION:
                            case OnlineMessageType.ROBOT_APPROX_QUESTION:
                            case OnlineMessageType.ROBOT_COMMENT_QUESTION:
                            case OnlineMessageType.ROBOT_COMMON_QUESTION_CLASSIC:
                            case OnlineMessageType.ROBOT_COMMON_QUESTION_VERTICAL:
                            case OnlineMessageType.SENDOUT_CARD:
                                messageContent = new com.sytenix.oslib.model.message.content.TextMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.IMAGE:
                                // If the raw content is already an image message, it is reused as
                                // is and returned at once, skipping a rebuild from the body. The
                                // file, video, voice and knowledge attachment cases do the same.
                                if (content instanceof ImageMessage) {
                                    messageContent = (ImageMessage) content;
                                    return this.messageContent;
                                }
                                messageContent = new ImageMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.FILE:
                                if (content instanceof FileMessage) {
                                    messageContent = (FileMessage) content;
                                    return messageContent;
                                }
                                OnlineMediaMessage fileMessage = new FileMessage(messageContent.getBody());
                                // Files whose name or key ends in .mp4 are shown as video. A file
                                // named clip.mp4 becomes a VideoMessage, while clip.MP4 stays a
                                // file, since endsWith is case-sensitive. The name is checked
                                // first, and the key only if the name does not match.
                                if (((!TextUtils.isEmpty(fileMessage.getFileName()) && fileMessage.getFileName().endsWith(".mp4"))
                                        || (!TextUtils.isEmpty(fileMessage.getFileKey()) && fileMessage.getFileKey().endsWith(".mp4")))) {
                                    messageContent = new VideoMessage(messageContent.getBody());
                                } else {
                                    messageContent = fileMessage;
                                }
                                break;
                            case OnlineMessageType.VIDEO:
                                if (content instanceof VideoMessage) {
                                    messageContent = (VideoMessage) content;
                                    return this.messageContent;
                                }
                                messageContent = new VideoMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.VOICE:
                                if (content instanceof VoiceMessage) {
                                    messageContent = (VoiceMessage) content;
                                    return this.messageContent;
                                }
                                messageContent = new VoiceMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.CHAT_LEAVE_RECEIVE_MESSAGE:
                                messageContent = new ChatLeaveReceiveMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.ROBOT_GROUP:
                                messageContent = new RobotGroupMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.ROBOT_QUICK_REPLY:
                                messageContent = new RobotQuickReplyMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.MINI_PROGRAM_CARD:
                                messageContent = new ChatMiniProgramCardMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.ORDER:
                                messageContent = new ChatOrderMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.INVESTIGATION:
                                messageContent = new ChatInvestigationMessage(messageContent.getBody());
                                break;
                            case OnlineMessageType.KNOWLEDGE_FILE:
                                if (content instanceof ChatAttachmentMessage) {
                                    messageContent = (ChatAttachmentMessage) content;
                                    return this.messageContent;
                                }
                                ChatAttachmentMessage chatAttachmentMessage = new ChatAttachmentMessage(messageContent.getBody());
                                // Knowledge attachments get the same .mp4 test as plain files, and
                                // on a match they turn into a VideoMessage built from the body.
                                if (((!TextUtils.isEmpty(chatAttachmentMessage.getFileName()) && chatAttachmentMessage.getFileName().endsWith(".mp4"))
                                        || (!TextUtils.isEmpty(chatAttachmentMessage.getFileKey()) && chatAttachmentMessage.getFileKey().endsWith(".mp4")))) {
                                    messageContent = new VideoMessage(messageContent.getBody());
                                } else {
                                    messageContent = chatAttachmentMessage;
                                }
                                break;
                            case OnlineMessageType.KNOWLEDGE_COMMON:
                                messageContent = new ChatKnowledgeCommonMessage(messageContent.getBody());
                                break;
                            default:
                                // Any type code not listed above, including new ones from the
                                // server, becomes an UnknownMessage.
                                messageContent = new UnknownMessage(messageContent.getBody());
                                break;
                        }
                    }
                } else if ("chatClose".equals(messageContent.getEvent())) {
                    messageContent = new ChatCloseMessage(messageContent.getBody());
                } else if ("chatLeaveMessage".equals(messageContent.getEvent())) {
                    messageContent = new ChatLeaveMessage(messageContent.getBody());
                } else if ("robotBridge".equals(messageContent.getEvent())) {
                    messageContent = new RobotBridgeMessage(messageContent.getBody());
                } else if ("chatOpen".equals(messageContent.getEvent())) {
                    messageContent = new ChatOpenMessage(messageContent.getBody());
                } else if ("chatQueue".equals(messageContent.getEvent())) {
                    messageContent = new ChatQueueMessage(messageContent.getBody());
                } else if ("chatLocation".equals(messageContent.getEvent())) {
                    messageContent = new ChatLocationMessage(messageContent.getBody());
                } else if ("chatInvestigation".equals(messageContent.getEvent())) {
                    messageContent = new ChatInvestigationMessage(messageContent.getBody());
                } else if ("withdraw".equals(messageContent.getEvent())) {
                    messageContent = new WithdrawMessage(messageContent.getBody());
                } else if ("chatSwitch".equals(messageContent.getEvent())) {
                    messageContent = new ChatSwitchMessage(messageContent.getBody());
                } else if ("chatLeadingWords".equals(messageContent.getEvent())) {
                    messageContent = new ChatLeadingWordsMessage(messageContent.getBody());
                } else if ("chatInquiry".equals(messageContent.getEvent())) {
                    messageContent = new ChatInquiryMessage(messageContent.getBody());
                } else if ("chatOffline".equals(messageContent.getEvent())) {
                    // For offline, online and leave-queue events, existing content of the matching
                    // class is kept instead of rebuilt. Unlike the typed media cases, these do not
                    // return early, but the result is the same.
                    if (content instanceof ChatOfflineMessage) {
                        messageContent = (ChatOfflineMessage) content;
                    } else {
                        messageContent = new ChatOfflineMessage(messageContent.getBody());
                    }
                } else if ("chatOnline".equals(messageContent.getEvent())) {
                    if (content instanceof ChatOnlineMessage) {
                        messageContent = (ChatOnlineMessage) content;
                    } else {
                        messageContent = new ChatOnlineMessage(messageContent.getBody());
                    }
                } else if ("chatLeaveQueue".equals(messageContent.getEvent())) {
                    if (content instanceof ChatLeaveQueueMessage) {
                        messageContent = (ChatLeaveQueueMessage) content;
                    } else {
                        messageContent = new ChatLeaveQueueMessage(messageContent.getBody());
                    }
                } else if ("chatSwitchNext".equals(messageContent.getEvent())) {
                    messageContent = new ChatSwitchNextMessage(messageContent.getBody());
                } else if ("chatSubmitInvestigation".equals(messageContent.getEvent())) {
                    messageContent = new ChatSubmitInvestigationMessage(messageContent.getBody());
                } else if ("chatSubmitInquiry".equals(messageContent.getEvent())) {
                    messageContent = new ChatSubmitInquiryMessage(messageContent.getBody());
                } else if ("response".equals(messageContent.getEvent())) {
                    messageContent = new ChatResponseMessage(messageContent.getBody());
                } else if ("inputHint".equals(messageContent.getEvent())) {
                    messageContent = new ChatInputHintMessage(messageContent.getBody());
                }
            }
        }
        // Null when the content was not a text message and nothing was preset.
        return messageContent;
    }

    /**
     * Presets or replaces the cache used by getOnlineContent; passing null makes the next call
     * decode again.
     */
    public void setMessageContent(OnlineServiceMessage messageContent) {
        this.messageContent = messageContent;
    }
}
