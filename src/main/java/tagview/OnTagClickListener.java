/*
 * Callback given the tag layout, the tapped view and its position.
 */
package tagview;

import android.view.View;

import com.sytenix.oskit.widget.tagview.TFlowTagLayout;

public interface OnTagClickListener {
    public void onItemClick(TFlowTagLayout parent, View view, int position);
}
