/*
 * Binds one form field. The FormBean's name, value and required flag are copied into a FormView,
 * which is then set to single-line or multi-line mode. Every text change is written back into the
 * bean, so the bean always holds what the user typed.
 */
package holder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.widget.FormView;
import com.sytenix.oslib.model.form.FormBean;
import com.sytenix.oslib.model.form.FormBeanType;

/**
 * 输入表单
 */
public class FormHolder extends FormItemHolder {
    private FormView formView;

    public FormHolder(View itemView) {
        super(itemView);
        formView = itemView.findViewById(R.id.formView);
    }

    @Override
    public void bind(final FormBean formBean) {
        super.bind(formBean);
        formView.setFormValue(formBean.getContent());
        formView.setFormTitle(formBean.getName());
        formView.setIsRequired(formBean.isRequired());

        // Other bean types leave the FormView's model as a previous binding set it.
        if (formBean.getType() == FormBeanType.singleLine) {
            // 单行
            formView.setModel(0);
        } else if (formBean.getType() == FormBeanType.multiLine) {
            // 多行
            formView.setModel(1);
        }
        // Replaced on each bind so that edits go to the bean bound now, not to one this view
        // showed before.
        formView.setOnTextChanged(new FormView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                formBean.setContent(text);
            }
        });
        formView.setType(0);
    }
}
