package com.sytenix.oskit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list that shows all its rows inside a scrolling parent (a message row).
 */
public class TiCustomExpandableListView extends ExpandableListView {

    public TiCustomExpandableListView(Context context) {
        super(context);
    }

    public TiCustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the list measure every row and take its full height. It is
        // shifted by 2 because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
