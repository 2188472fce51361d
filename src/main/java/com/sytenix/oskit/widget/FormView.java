package com.sytenix.oskit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One form field: its title (with a red "*" when required) over an input, single-line (model 0)
 * or multi-line (model 1). Each edit is reported to the OnTextChangedListener.
 */
public class FormView extends LinearLayout {
    private final TextView titleView;
    private final TextView requiredView;
    private final EditText valueView;
    private OnTextChangedListener onTextChanged;
    private int type;

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleView = new TextView(context);
        requiredView = new TextView(context);
        requiredView.setText("*");
        requiredView.setTextColor(0xFFE5484D);
        // GONE rather than INVISIBLE, so an optional field's title takes no space for the mark
        // until setIsRequired(true).
        requiredView.setVisibility(GONE);
        // Added before the title, so the mark shows at its left.
        titleRow.addView(requiredView);
        titleRow.addView(titleView);
        addView(titleRow);
        valueView = new EditText(context);
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener may be unset, and setFormValue clears it while it writes.
                if (onTextChanged != null) {
                    onTextChanged.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Detaches the listener during the write, so filling the field from code is not reported as an
     * edit; null shows as empty text.
     */
    public void setFormValue(String value) {
        OnTextChangedListener listener = onTextChanged;
        onTextChanged = null;
        valueView.setText(value == null ? "" : value);
        onTextChanged = listener;
    }

    public void setFormTitle(String title) {
        titleView.setText(title);
    }

    public void setIsRequired(boolean required) {
        requiredView.setVisibility(required ? VISIBLE : GONE);
    }

    /** 0: single line; 1: multi-line box. */
    public void setModel(int model) {
        // Any model other than 1 falls back to the single-line input.
        if (model == 1) {
            valueView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            valueView.setSingleLine(false);
            valueView.setMinLines(3);
            // Text starts at the top-left of the three-line box instead of being centred in it.
            valueView.setGravity(Gravity.TOP | Gravity.START);
        } else {
            valueView.setInputType(InputType.TYPE_CLASS_TEXT);
            valueView.setSingleLine(true);
            valueView.setMinLines(1);
        }
    }

    /** 0: editable input; any other type shows the value read-only. */
    public void setType(int type) {
        this.type = type;
        // Only type 0 leaves the input enabled; any other value makes it read-only.
        valueView.setEnabled(type == 0);
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        this.onTextChanged = listener;
    }
}
