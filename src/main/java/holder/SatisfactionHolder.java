/*
 * Shows one satisfaction level as a checkbox label. A click reports that level string to the
 * listener given at construction.
 */
package holder;

import android.view.View;
import android.widget.CheckBox;

import adapter.SatisfactionLevelAdapter;

import com.sytenix.onlineservicesdk.R;

/**
 * 客服满意度评价
 */
public class SatisfactionHolder extends BindingViewHolder<String> {
    private CheckBox checkBox;
    private SatisfactionLevelAdapter.OnLevelSelectedListener listener;

    public SatisfactionHolder(View itemView, SatisfactionLevelAdapter.OnLevelSelectedListener satisfactionListener) {
        super(itemView);
        this.listener = satisfactionListener;
        checkBox = itemView.findViewById(R.id.cb_satisfaction_level);
    }

    @Override
    public void bind(final String level) {
        super.bind(level);
        checkBox.setText(level);
        // Set again on each bind so that the click reports the level currently bound, not one from
        // an earlier binding.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelSelected(level);
            }
        });
    }
}
