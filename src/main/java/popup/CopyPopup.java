/*
 * Shows a popup with a copy label above an anchor view, horizontally centred on it; tapping the
 * label calls the given listener and closes the popup. Placement depends on the popup's own size,
 * so showAboveAnchor also handles content that has not been laid out yet.
 */
package popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.sytenix.onlineservicesdk.R;

public class CopyPopup extends PopupWindow {

    private View anchorView;
    public CopyPopup(View anchorView, CopyListener listener) {
        this.anchorView = anchorView;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        // Inflated with a null parent, as the popup window supplies its own container.
        setContentView(LayoutInflater.from(anchorView.getContext()).inflate(R.layout.frg_session_copy_pop, null, false));

        View copyText = getContentView().findViewById(R.id.tvCopy);

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only after a listener has been called.
                if(listener != null) {
                    listener.onCopy();
                    dismiss();
                }
            }
        });

    }

    public void showAboveAnchor() {
        int measuredHeight = getContentView().getHeight();

        // A height of 0 means the content is not laid out yet; reposition once layout is done
        int offsetY = -measuredHeight - anchorView.getHeight();

        if(measuredHeight == 0) {
            getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View content = getContentView();
                    // Example: content 50 px high and anchor 40 px high give -90, lifting the
                    // popup from below the anchor to just above it.
                    int offsetY = -content.getHeight() - anchorView.getHeight();
                    // Anchor 200 px wide and content 80 px wide give 100 - 40 = 60, centring the
                    // popup over the anchor.
                    int offsetX = anchorView.getWidth()/2 - getContentView().getWidth()/2;
                    // Showing again with new offsets needs a dismiss first; the listener then
                    // removes itself so it runs once.
                    dismiss();
                    showAsDropDown(anchorView, offsetX, offsetY, Gravity.CENTER);
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // Shown first with no horizontal offset so the content gets laid out and the listener
            // above can fire.
            showAsDropDown(anchorView, 0, offsetY, Gravity.CENTER);
        } else {
            int offsetX = anchorView.getWidth()/2 - getContentView().getWidth()/2;
            showAsDropDown(anchorView, offsetX, offsetY, Gravity.CENTER);
        }

    }

    public interface CopyListener {
        void onCopy();
    }
}
