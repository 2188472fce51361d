/*
 * Base RecyclerView adapter over a list of MultiSelectBean items. It makes each bound row
 * clickable and passes the clicked position to the one registered listener. Subclasses supply the
 * view holders and must call this bind to keep the click wiring.
 */
package com.sytenix.oskit.aty.webview.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MultiSelectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private OnItemClickListener onItemClickListener;

    protected List<MultiSelectBean> mData;

    public MultiSelectAdapter(List<MultiSelectBean> data) {
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        MultiSelectBean bean = mData.get(position);
        holder.itemView.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position);
            }
        });
    }

    /**
     * Package-private, and set by MultiSelectPopupWindow when the adapter is attached.
     */
    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
