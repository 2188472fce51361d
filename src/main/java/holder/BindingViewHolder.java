/*
 * Generic RecyclerView holder whose three bind variants are empty no-ops, so each subclass
 * overrides only the variant its adapter calls.
 */
package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * ViewHolder
 */
public class BindingViewHolder<T> extends RecyclerView.ViewHolder {

    public BindingViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T message) {

    }

    public void bindWithPosition(T message, int position) {

    }

    /**
     * messages bind with payloads
     */
    public void bindWithPayloads(T message, int position, Set<String> payloads) {

    }
}
