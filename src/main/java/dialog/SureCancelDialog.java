/*
 * Shows a two-button dialog with optional title and message, in which the cancel and sure buttons
 * each call their callback and then dismiss. Any text that is null or empty leaves the layout's
 * default in place. The close icon dismisses without calling either callback. Message alignment
 * can be changed after the views exist.
 */
package dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;

public class SureCancelDialog extends BaseDialogFragment implements View.OnClickListener {

    private Callback callback;
    private TextView cancelView, sureView, messageView, titleView;
    private String message, title, cancelText, sureText;
    private View closeView;

    public interface Callback {
        void onCancel();

        void onSure();
    }

    public SureCancelDialog(Callback callback, String title, String message, String cancelText, String sureText) {
        this.callback = callback;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.sureText = sureText;
    }

    @Override
    void initViews(View view) {
        cancelView = view.findViewById(R.id.sytenixCancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
            // A null or empty text keeps the button label defined in the layout.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }
        }

        sureView = view.findViewById(R.id.sytenixSure);
        if (sureView != null) {
            sureView.setOnClickListener(this);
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
            closeView.setOnClickListener(v -> {
                // Closing through the icon calls neither onCancel nor onSure.
                dismiss();
            });
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.sytenix_sure_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so the caller reacts while the dialog is still shown.
        if (v.getId() == R.id.sytenixCancel) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.sytenixSure) {
            if (callback != null) {
                callback.onSure();
            }
            dismiss();
        }
    }

    /**
     * Takes a View.TEXT_ALIGNMENT_* value. It has no effect until initViews has found the message
     * view, or when the message is empty.
     */
    public void setMessageAlignment(int alignment) {
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setTextAlignment(alignment);
        }
    }

}
