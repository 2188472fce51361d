/*
 * Text view that switches between a collapsed line limit and unlimited lines on each tap, with an
 * expand or collapse icon below the text. Every constructor calls readAttributes, which sets the
 * limit and icons, applies the limit, schedules the icon update and installs the click handler.
 * toggleExpanded flips the state, and updateDrawable picks the icon once a layout exists.
 */
package com.sytenix.oskit.aty.webview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sytenix.onlineservicesdk.R;

public class TExpandableTextView extends AppCompatTextView {

    /**
     * Line limit while collapsed: the maxLines styled attribute, or 3 when it is absent or no
     * attributes are given.
     */
    private int collapsedMaxLines;
    private boolean expanded = false;

    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    public TExpandableTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public void updateDrawable() {
        // Posted so that it runs after layout, when getLayout can supply a line count; if the
        // layout is still null, the icon is left unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                Layout layout = getLayout();
                if (layout != null) {
                    Drawable drawable;
                    // Only text laid out on more than two lines gets an icon; for example, three
                    // collapsed lines show expandDrawable, while two lines show none.
                    if (layout.getLineCount() > 2) {
                        drawable = expanded ? collapseDrawable : expandDrawable;
                    } else {
                        drawable = null;
                    }
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.wv_content_with_drawable_gap));
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TExpandableTextView);
            collapsedMaxLines = attributes.getInt(R.styleable.TExpandableTextView_maxLines, 3);
            expandDrawable = attributes.getDrawable(R.styleable.TExpandableTextView_expandDrawable);
            collapseDrawable = attributes.getDrawable(R.styleable.TExpandableTextView_collapseDrawable);
            attributes.recycle();
        } else {
            collapsedMaxLines = 3;
        }

        // Falls back to the bundled icons when no attributes were given or the drawable attributes
        // are unset.
        if (expandDrawable == null) {
            expandDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ti_ic_expand_more);
        }

        if (collapseDrawable == null) {
            collapseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ti_ic_expand_less);
        }

        setMaxLines(collapsedMaxLines);
        setEllipsize(null);
        updateDrawable();

        // A view holds one click listener, so a later setOnClickListener call would replace this
        // one and stop the toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpanded();
            }
        });
    }

    public TExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void toggleExpanded() {
        if (expanded) {
            setMaxLines(collapsedMaxLines);
            setEllipsize(null);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
        expanded = !expanded;
        updateDrawable();
        requestLayout();
    }
}
