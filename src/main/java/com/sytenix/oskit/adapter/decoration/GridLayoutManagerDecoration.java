package com.sytenix.oskit.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space between the cells of a grid (or of a plain list: one column).
 */
public class GridLayoutManagerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridLayoutManagerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than a grid is treated as a single column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // Assumes every item takes one span; items spanning several would misplace the column.
        int column = position % spanCount;
        // Each cell gives up space / spanCount in all, so columns stay equal. With space 30 and 3
        // columns, left/right are 0/20, 10/10 and 20/0.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get space above them.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
