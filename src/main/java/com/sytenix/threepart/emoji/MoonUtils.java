package com.sytenix.threepart.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Emoji support for message text. No emoji image table ships with the app, so every "[name]"
 * code stays as its text.
 */
public class MoonUtils {

    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        // A null value is shown as empty text instead of failing.
        textView.setText(identifyFaceExpression(context, new SpannableStringBuilder(value == null ? "" : value), value, align));
    }

    public static SpannableStringBuilder identifyFaceExpression(Context context, SpannableStringBuilder builder, String value, int align) {
        // A null builder is replaced by one made from value, so the result is never null.
        return builder == null ? new SpannableStringBuilder(value == null ? "" : value) : builder;
    }
}
