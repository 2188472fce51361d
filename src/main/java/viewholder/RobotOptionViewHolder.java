/*
 * Shows one robot option string with a one-based number and, on tap, passes the option text, the
 * session and the listener to OptionClickHelper.
 */
package viewholder;

import holder.BindingViewHolder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

import adapter.OptionAdapter;
import util.OptionClickHelper;

public class RobotOptionViewHolder extends BindingViewHolder<String> {
    private SessionClickListener listener;
    /**
     * The session is read from this provider when the tap happens, not when the item is bound.
     */
    private OptionAdapter.SessionProvider sessionProvider;
    private TextView itemText;

    public RobotOptionViewHolder(View itemView, SessionClickListener listener, OptionAdapter.SessionProvider sessionProvider) {
        super(itemView);
        this.listener = listener;
        this.sessionProvider = sessionProvider;
        this.itemText = itemView.findViewById(R.id.tvName);
    }

    @Override
    public void bindWithPosition(final String text, int position) {
        super.bindWithPosition(text, position);
        itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionClickHelper.onOptionClick(sessionProvider.getSession(), listener, text);
            }
        });
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.ti_dark)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Numbering is one-based, so position 0 with the text "Refund" displays "1.Refund". The
        // text must not be null, because it is wrapped and its length is read above.
        itemText.setText((position + 1) + "." + ss);
    }
}
