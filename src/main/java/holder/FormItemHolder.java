/*
 * Fixes the bound item type to FormBean for form holders and adds no behavior of its own.
 */
package holder;

import android.view.View;

import com.sytenix.oslib.model.form.FormBean;

public class FormItemHolder extends BindingViewHolder<FormBean> {
    public FormItemHolder(View itemView) {
        super(itemView);
    }
}
