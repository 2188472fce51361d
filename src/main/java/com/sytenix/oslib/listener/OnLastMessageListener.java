/*
 * Receives the unread count together with the text of the latest message.
 */
package com.sytenix.oslib.listener;

public interface OnLastMessageListener {
    void onLastMessage(int unreadCount, String lastMessage);
}
