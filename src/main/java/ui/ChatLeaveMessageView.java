package ui;

import contracts.ToastView;

/**
 * The leave-message form: told when the message has been sent.
 */
public interface ChatLeaveMessageView extends SytenixView, ToastView {
    void commitSuccess();
}
