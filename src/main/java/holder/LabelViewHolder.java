package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.bean.LabeInfo;

/**
 * One label row of adapter.LabelAdapter: shows the label's name; the adapter handles the tap.
 */
public class LabelViewHolder extends BindingViewHolder<LabeInfo> {
    private final TextView labelText;

    public LabelViewHolder(View itemView) {
        super(itemView);
        labelText = itemView.findViewById(R.id.tvText);
    }

    @Override
    public void bind(LabeInfo label) {
        // label must be non-null. No click handling is set here.
        labelText.setText(label.getName());
    }
}
