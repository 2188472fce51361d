package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.FuncListener;
import com.sytenix.oskit.model.Function;
import com.sytenix.threepart.tools.DoubleClickUtil;

import holder.FunctionHolder;

public class FunctionAdapter extends BaseListAdapter<Function, FunctionHolder> {


    private FuncListener listener;

    public FunctionAdapter(FuncListener listener) {
        this.listener = listener;
    }

    @Override
    protected FunctionHolder createViewHolder(View itemView, int viewType) {
        return new FunctionHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses this one layout, and its id is also the view type passed to
        // createViewHolder.
        return R.layout.frg_session_func;
    }

    @Override
    public void onBindViewHolder(FunctionHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A new click listener is set on each bind. It captures that bind's position, so the row
        // looked up on click is the one at that position now.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the same row within the fast-click window are dropped.
                if (DoubleClickUtil.isFastClick(holder.itemView)) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(getItem(position));
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
    }
}
