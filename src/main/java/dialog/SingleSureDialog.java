/*
 * Shows a one-button confirmation dialog whose title, message and button text replace the layout's
 * defaults only when they are non-empty. The button calls onSure and then dismisses. Every
 * dismissal, whether from the button or the close icon, also calls onDismiss, and touches outside
 * do not close the dialog.
 */
package dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenix.onlineservicesdk.R;

public class SingleSureDialog extends BaseDialogFragment implements View.OnClickListener {

    private Callback callback;
    private TextView sureView, messageView, titleView;
    private String message, title, sureText;
    private View closeView;

    public interface Callback {
        void onSure();

        void onDismiss();
    }

    public SingleSureDialog(Callback callback, String title, String message, String sureText) {
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.sureText = sureText;
    }

    @Override
    void initViews(View view) {
        sureView = view.findViewById(R.id.sytenixSure);
        if (sureView != null) {
            sureView.setOnClickListener(this);
            // A null or empty text keeps the label defined in the layout.
            if (!TextUtils.isEmpty(sureText)) {
                sureView.setText(sureText);
            }
        }
        messageView = view.findViewById(R.id.sytenixMessage);
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        titleView = view.findViewById(R.id.sytenixTitle);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeView = view.findViewById(R.id.sytenixCloseView);
        if (closeView != null) {
            // The close icon dismisses without calling onSure; onDismiss still fires.
            closeView.setOnClickListener(v -> {
                dismiss();
            });
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.dlg_single_sure;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sytenixSure) {
            if (callback != null) {
                // onSure runs before dismiss, so the caller sees onSure first and then onDismiss.
                callback.onSure();
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback !=null){
            // Runs after the parent's dismissal handling, whatever caused the dismissal.
            callback.onDismiss();
        }
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        // Outside touches do not close the dialog, so only the button or close icon can.
        return false;
    }

}
