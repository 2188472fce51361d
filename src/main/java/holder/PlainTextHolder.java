/*
 * Shows a plain string item in the row's tvText view, passing it to the base bind before setting
 * the text.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;

public class PlainTextHolder extends BindingViewHolder<String> {

  private TextView textView;

  public PlainTextHolder(View itemView, SessionClickListener listener) {
    super(itemView);
    textView = itemView.findViewById(R.id.tvText);
  }

  @Override
  public void bind(String item) {
    super.bind(item);
    textView.setText(item);
  }
}
