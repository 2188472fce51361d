package com.sytenix.oskit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tappable stars: setStar sets how many there are; a tap on star n fills stars 1..n and
 * reports the rating n.
 */
public class TiRatingBar extends LinearLayout {
    private OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public TiRatingBar(Context context) {
        this(context, null);
    }

    public TiRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(int count) {
        // Rebuilding drops the old stars, so any rating already shown is cleared.
        removeAllViews();
        // A count of 0 or less leaves an empty bar.
        for (int i = 0; i < count; i++) {
            // Star i gives rating i + 1, so ratings run 1..count.
            final int rating = i + 1;
            TextView star = new TextView(getContext());
            star.setTextSize(24);
            star.setText("☆");
            star.setOnClickListener(v -> {
                // Every star is repainted on each tap, so a lower tap also empties the stars above
                // it.
                for (int j = 0; j < getChildCount(); j++) {
                    ((TextView) getChildAt(j)).setText(j < rating ? "★" : "☆");
                }
                if (listener != null) {
                    listener.onRatingChange(rating);
                }
            });
            addView(star);
        }
    }
}
