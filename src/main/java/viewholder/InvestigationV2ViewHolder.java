package viewholder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;

/**
 * Survey row of the new evaluation flow (TOSClientKitConfig.isOpenNewEvaluating): the same
 * invite and "already submitted" states, in its own layout.
 */
public class InvestigationV2ViewHolder extends InvestigationViewHolder {

    /**
     * Binding and taps come from InvestigationViewHolder; only the inflated view differs.
     */
    public InvestigationV2ViewHolder(View view, SessionClickListener listener) {
        super(view, listener);
    }
}
