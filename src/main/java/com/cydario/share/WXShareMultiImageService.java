package com.cydario.share;

import android.accessibilityservice.AccessibilityService;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service that fills the share text (ShareInfo.options) into WeChat's composer once it
 * opens, and taps the post button when auto-post is on. The user enables it in the system settings.
 */
public class WXShareMultiImageService extends AccessibilityService {

    private static final String WX_POST_BUTTON = "发表";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Options options = ShareInfo.INSTANCE.getOptions();
        // Runs for every event; it returns at once unless a share with text and auto-fill is
        // pending.
        if (!ShareInfo.INSTANCE.hasText() || !options.isAutoFill()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The first EditText in depth-first order is taken as the composer.
        AccessibilityNodeInfo input = findEditText(root);
        if (input == null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, options.getText());
        input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        if (options.isAutoPost()) {
            // The button is matched by its label text WX_POST_BUTTON, and only the first clickable
            // match is tapped.
            List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByText(WX_POST_BUTTON);
            for (AccessibilityNodeInfo button : buttons) {
                if (button.isClickable()) {
                    button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    break;
                }
            }
        }
        // 文字只填一次
        ShareInfo.INSTANCE.setOptions(new Options());
    }

    private AccessibilityNodeInfo findEditText(AccessibilityNodeInfo node) {
        // A node without a class name counts as no match.
        if ("android.widget.EditText".contentEquals(node.getClassName() == null ? "" : node.getClassName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                AccessibilityNodeInfo found = findEditText(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
