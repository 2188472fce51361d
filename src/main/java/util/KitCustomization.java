/*
 * Gives the host's TCustomizationUI, or null while TOSClientKit has no config, and sets a
 * TextView's colour only when the view exists and the colour is not 0.
 */
package util;

import android.widget.TextView;

import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.manager.TCustomizationUI;

/**
 * The kit's look: the host's TCustomizationUI and a text colour from it.
 */
public class KitCustomization {

    public static TCustomizationUI getCustomizationUI() {
        return TOSClientKit.getTOSClientKitConfig() == null ? null : TOSClientKit.getTOSClientKitConfig().getTCustomizationUI();
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null && color != 0) {
            textView.setTextColor(color);
        }
    }
}
