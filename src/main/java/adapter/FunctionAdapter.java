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
        // A new click listener is set on each bind. It reads the holder's current adapter position
        // on click, so the row looked up is the one the holder shows now.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the same row within the fast-click window are dropped.
                if (DoubleClickUtil.isFastClick(holder.itemView)) {
                    return;
                }
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition < 0) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(getItem(currentPosition));
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
    }
}
