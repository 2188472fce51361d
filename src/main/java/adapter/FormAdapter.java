/*
 * Shows form fields with one layout: getItemViewType returns the common form layout id for every
 * field type, and createViewHolder turns that layout into a FormHolder.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oslib.model.form.FormBean;

import holder.FormHolder;
import holder.FormItemHolder;

public class FormAdapter extends BaseListAdapter<FormBean, FormItemHolder> {

    @Override
    protected FormItemHolder createViewHolder(View itemView, int viewType) {
        // Any other view type yields null, but getItemViewType never returns another layout id.
        if (viewType == R.layout.sytenix_form_common) {
            return new FormHolder(itemView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int layoutId = R.layout.sytenix_form_common;
        FormBean item = getItem(position);
        switch (item.getType()) {
            case singleLine:
            case multiLine:
                layoutId = R.layout.sytenix_form_common;
                break;
            case unKnown:
                // unKnown items are shown with the common layout.
                layoutId = R.layout.sytenix_form_common;
                break;
        }
        return layoutId;
    }
}
