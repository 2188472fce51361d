package com.sytenix.oskit.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a vertical list; with withBottom the last row gets it too.
 */
public class HorizontalCenterItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean withBottom;

    public HorizontalCenterItemDecoration(int space) {
        this(space, false);
    }

    public HorizontalCenterItemDecoration(int space, boolean withBottom) {
        this.space = space;
        this.withBottom = withBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter, the count is 0.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Half above and half below add up to one full space between rows. NO_POSITION (-1) gets
        // no top half.
        if (position > 0) {
            outRect.top = space / 2;
        }
        // The last row and unbound views get no half; withBottom gives them a full space instead.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = space / 2;
        } else if (withBottom) {
            outRect.bottom = space;
        }
    }
}
