/*
 * Supplies a template for dialog fragments: subclasses give a layout id and bind its views, and
 * can override hooks for window gravity, full-width or full-height sizing, and whether a touch
 * outside cancels. Views are built in onCreateView, and the hooks are read in onStart, where the
 * dialog's window attributes are rewritten.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.sytenix.onlineservicesdk.R;

public abstract class BaseDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnShowListener {

    /**
     * Lowercase positions that onStart maps to the matching android.view.Gravity constant for the
     * dialog window.
     */
    public enum Gravity {
        top,
        center,
        bottom
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is created, so the no-title style and theme apply to it.
        setStyle(STYLE_NO_TITLE, R.style.sytenixDialog);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view to the dialog
        // itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // getGravity must not return null, since switching on a null enum throws
        // NullPointerException.
        switch (getGravity()) {
            case top:
                params.gravity = android.view.Gravity.TOP;
                break;
            case center:
                params.gravity = android.view.Gravity.CENTER;
                break;
            case bottom:
                params.gravity = android.view.Gravity.BOTTOM;
                break;
            default:
                break;
        }

        if(isMatchWidth()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if(isMatchHeight()) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Writing the params back is what pushes the new gravity and size to the window.
        window.setAttributes(params);
    }

    protected boolean isMatchHeight() {
        return false;
    }

    protected boolean isMatchWidth() {
        return true;
    }

    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * These abstract methods are package-private, so only classes in this package can subclass;
     * initViews receives the inflated root before it is returned.
     */
    abstract void initViews(View rootView);

    abstract int getLayoutId();

    @Override
    public void onShow(DialogInterface dialog) {

    }

    protected Gravity getGravity() {
        return Gravity.center;
    }
}
