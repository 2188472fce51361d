/*
 * Unread count and last message text, plus whether the lookup succeeded.
 */
package com.sytenix.oslib.listener;

public interface UnReadMessageListener {
    void callBack(int unreadCount, String lastMessage, boolean success);
}
