package util;

import android.content.Context;
import android.view.View;

import com.sytenix.onlineservicesdk.R;

/**
 * Message bubble by sender type: the visitor's own messages (type 2) get the sent bubble, all
 * others the received one.
 */
public class BubbleStyle {

    public static void apply(Context context, Integer senderType, View view) {
        if (view == null) {
            return;
        }
        // senderType is checked for null first, because comparing it with 2 unboxes the Integer.
        view.setBackgroundResource(senderType != null && senderType == 2
                ? R.drawable.ti_bubble_send : R.drawable.ti_bubble_receive);
    }
}
