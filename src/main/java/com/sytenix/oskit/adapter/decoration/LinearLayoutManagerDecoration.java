/*
 * Gives each row of a RecyclerView a gap after it, to its right in horizontal lists and below it
 * otherwise, and paints that gap. getItemOffsets reserves the space and onDraw fills the same
 * rectangle. Both ask hasSpace, so they always agree on which rows get a gap.
 */
package com.sytenix.oskit.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a linear list, painted with a colour (0 leaves it clear). The last
 * row gets no space after it unless includeLast is set.
 */
public class LinearLayoutManagerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, used both for the offset and for the painted rectangle.
     */
    private final int space;
    /**
     * Any value other than RecyclerView.HORIZONTAL is treated as vertical.
     */
    private final int orientation;
    private final boolean includeLast;
    private final Paint paint = new Paint();

    public LinearLayoutManagerDecoration(Context context, int space, int color) {
        this(context, space, color, RecyclerView.VERTICAL);
    }

    public LinearLayoutManagerDecoration(Context context, int space, int color, int orientation) {
        this(context, space, color, orientation, false);
    }

    public LinearLayoutManagerDecoration(Context context, int space, int color, int orientation, boolean includeLast) {
        this.space = space;
        this.orientation = orientation;
        this.includeLast = includeLast;
        paint.setColor(color);
    }

    /**
     * A view being removed has NO_POSITION and gets no gap; with 5 items and includeLast false,
     * positions 0 to 3 get one and 4 does not.
     */
    private boolean hasSpace(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (includeLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasSpace(view, parent)) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Color.TRANSPARENT is 0, so colour 0 returns before any child is visited.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasSpace(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.HORIZONTAL) {
                // Drawn just past the child's edge, over the space getItemOffsets added.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
