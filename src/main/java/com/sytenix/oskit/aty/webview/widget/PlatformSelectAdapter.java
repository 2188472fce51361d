/*
 * Concrete MultiSelectAdapter that inflates one platform row per option and shows the option's
 * name in that row's text view. The base class supplies the item count and the click wiring.
 */
package com.sytenix.oskit.aty.webview.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.onlineservicesdk.R;

import java.util.List;

public class PlatformSelectAdapter extends MultiSelectAdapter<PlatformSelectAdapter.SelectViewHolder> {
    public PlatformSelectAdapter(List<MultiSelectBean> data) {
        super(data);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        // The base bind must run so that the row's click listener is installed for this position.
        super.onBindViewHolder(holder, position);
        MultiSelectBean bean = mData.get(position);
        holder.nameView.setText(bean.getName());
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, since
        // RecyclerView adds the view itself.
        return new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ti_wv_choose_item_platform_select, parent, false));
    }

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_platform_select_name);
        }
    }

}
