/*
 * Shows labels as rows of a single layout and reports a tap to a LabelListener with the label and
 * its position.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.LabelListener;
import com.sytenix.oslib.model.bean.LabeInfo;
import com.sytenix.threepart.tools.DoubleClickUtil;

import holder.LabelViewHolder;

public class LabelAdapter extends BaseListAdapter<LabeInfo, LabelViewHolder> {

    private LabelListener listener;

    public LabelAdapter(LabelListener listener) {
        this.listener = listener;
    }

    @Override
    protected LabelViewHolder createViewHolder(View itemView, int viewType) {
        return new LabelViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.frg_session_label_tv;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A new listener replaces the old one on every bind. It keeps the position passed to this
        // bind and looks up the item there on click, so the reported item is whichever one
        // occupies that position at click time.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when DoubleClickUtil treats the tap on this row view as a fast
                // repeat.
                if (DoubleClickUtil.isFastClick(holder.itemView)) {
                    return;
                }
                LabeInfo item = getItem(position);
                if (listener != null) {
                    listener.onClick(item, position);
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
    }

}
