/*
 * Hides the soft keyboard for an edit text through the input method service.
 */
package com.sytenix.threepart.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TKeyBoardUtils {

    /** Hides the soft keyboard shown for the edit text. */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the edit text's window, and flag 0 hides the
            // keyboard with no extra conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
