package aiccu2c6;

import android.content.Context;
import android.widget.TextView;
import android.view.View;

import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.manager.TCustomizationUI;

import util.BubbleStyle;

/**
 * Obfuscated name of the kit's look helpers: the host's TCustomizationUI, a text colour, the
 * message bubble (BubbleStyle).
 */
public class aiccu2cb_2 {

    public static TCustomizationUI aiccʻ() {
        // Null until the kit has a config, so callers must check.
        return TOSClientKit.getTOSClientKitConfig() == null ? null : TOSClientKit.getTOSClientKitConfig().getTCustomizationUI();
    }

    public static void aiccʻ(TextView textView, int color) {
        // A colour of 0 counts as unset, so fully transparent black can never be applied here.
        if (textView != null && color != 0) {
            textView.setTextColor(color);
        }
    }

    public static void aiccʻ(Context context, Integer senderType, View view) {
        BubbleStyle.apply(context, senderType, view);
    }
}
