package com.sytenix.oskit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a chat picture; remembers whether its image comes from the chat server.
 */
public class SytenixImageView extends AppCompatImageView {
    private boolean netImage;

    public SytenixImageView(Context context) {
        super(context);
    }

    public SytenixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a flag kept for callers; this view neither loads nor changes its image from it.
     */
    public void setNetImage(boolean netImage) {
        this.netImage = netImage;
    }

    public boolean isNetImage() {
        return netImage;
    }
}
