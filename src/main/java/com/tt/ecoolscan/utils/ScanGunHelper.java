/*
 * Turns the key events of a scan gun into barcode strings. Each event goes through
 * analysisKeyEvent. SHIFT state is kept in mShift and the characters in mBuffer, across calls.
 * ENTER hands the finished text to the listener and empties the buffer. keyChar maps key codes to
 * characters by the US keyboard layout. The class holds no lock, so its state depends on events
 * being fed in the order they occur.
 */
package com.tt.ecoolscan.utils;

import android.view.KeyEvent;

/**
 * Assembles the keystrokes of a scan gun (a keyboard wedge) into a barcode: characters are collected
 * on key down (SHIFT gives upper case and the shifted symbols), and ENTER ends the code.
 */
public class ScanGunHelper {
    /**
     * Indexed by keyCode - KEYCODE_0. SHIFTED_DIGITS holds, at the same index, the symbol SHIFT
     * gives on a US keyboard: index 0 is ')', index 1 is '!'.
     */
    private static final String DIGITS = "0123456789";
    private static final String SHIFTED_DIGITS = ")!@#$%^&*(";

    private final StringBuilder mBuffer = new StringBuilder();
    private final OnScanSuccessListener mListener;
    private boolean mShift;

    public ScanGunHelper(OnScanSuccessListener listener) {
        mListener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // Both the down and the up of SHIFT update the flag and return, so SHIFT itself never
            // adds a character.
            mShift = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        // Key ups and repeats other than ACTION_DOWN are ignored, so each physical press adds
        // exactly one character.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // An ENTER with an empty buffer, such as a second ENTER in a row, reports nothing.
            if (mBuffer.length() > 0) {
                String code = mBuffer.toString();
                // The buffer is cleared before the listener runs. The next scan starts empty even
                // if the listener throws or feeds more events.
                mBuffer.setLength(0);
                mListener.onScanSuccess(code);
            }
            return;
        }
        char c = keyChar(keyCode, mShift || event.isShiftPressed());
        // Keys with no mapping, for which keyChar returns 0, are dropped and do not break the
        // code.
        if (c != 0) {
            mBuffer.append(c);
        }
    }

    private static char keyChar(int keyCode, boolean shift) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Example: KEYCODE_3 is KEYCODE_0 + 3. With shift it gives SHIFTED_DIGITS[3], '#';
            // without shift it gives '3'.
            return (shift ? SHIFTED_DIGITS : DIGITS).charAt(keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letter codes are consecutive. KEYCODE_C is KEYCODE_A + 2, so it gives 'c', or 'C'
            // when shifted.
            return (char) ((shift ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                return ' ';
            case KeyEvent.KEYCODE_MINUS:
                return shift ? '_' : '-';
            case KeyEvent.KEYCODE_EQUALS:
                return shift ? '+' : '=';
            case KeyEvent.KEYCODE_PERIOD:
                return shift ? '>' : '.';
            case KeyEvent.KEYCODE_COMMA:
                return shift ? '<' : ',';
            case KeyEvent.KEYCODE_SLASH:
                return shift ? '?' : '/';
            case KeyEvent.KEYCODE_SEMICOLON:
                return shift ? ':' : ';';
            case KeyEvent.KEYCODE_APOSTROPHE:
                return shift ? '"' : '\'';
            case KeyEvent.KEYCODE_BACKSLASH:
                return shift ? '|' : '\\';
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                return shift ? '{' : '[';
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                return shift ? '}' : ']';
            case KeyEvent.KEYCODE_GRAVE:
                return shift ? '~' : '`';
            default:
                // 0 is the "no character" value that analysisKeyEvent checks for.
                return 0;
        }
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }
}
