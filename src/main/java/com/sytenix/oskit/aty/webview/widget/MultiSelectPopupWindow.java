/*
 * Popup that shows a RecyclerView of options plus a cancel view, and reports user actions through
 * one OnOptionListener. The constructor inflates the layout, configures the popup and dims the
 * host activity window at once. The wrapped dismiss callback restores full opacity before calling
 * any listener stored through the overridden setOnDismissListener. Item clicks travel from the
 * adapter's row listener, through the lambda in setAdapter, to onItemClick, so the option listener
 * may be set before or after the adapter.
 */
package com.sytenix.oskit.aty.webview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;

public class MultiSelectPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private RecyclerView recyclerView;
    private OnDismissListener dismissListener;
    private OnOptionListener optionListener;
    private View cancelView;
    /**
     * Window of the host activity, whose alpha attribute is changed to dim it behind the popup.
     */
    private Window window;
    private MultiSelectAdapter<? extends RecyclerView.ViewHolder> adapter;

    public MultiSelectPopupWindow(Activity activity) {
        super(activity);
        this.window = activity.getWindow();
        initViews(activity);
        setupPopup();
        cancelView.setOnClickListener(this);
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.ti_wv_choose_dialog_select, null);
        recyclerView = contentView.findViewById(R.id.view_pop_user_detail_recyclerview);
        cancelView = contentView.findViewById(R.id.view_pop_user_detail_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void setupPopup() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //点击其他地方dismiss掉弹窗
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setBackgroundAlpha(0.6f);
        // Registered on the superclass directly, because this class's setOnDismissListener
        // override only stores the caller's listener.
        super.setOnDismissListener(() -> {
            setBackgroundAlpha(1.0f);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_pop_user_detail_cancel) {
            if (optionListener != null) {
                optionListener.onCancel();
            }
        }
    }

    public void setAdapter(MultiSelectAdapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        this.adapter.setOnItemClickListener((position) -> {
            if (optionListener != null) {
                optionListener.onItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnOptionListener(OnOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public interface OnOptionListener {

        void onCancel();

        void onItemClick(int position);
    }
}
