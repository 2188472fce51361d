/*
 * Shows a short, screen-centered toast built from a custom layout with the given icon resource and
 * message text.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenix.onlineservicesdk.R;

public class ToastUtils {
    public static void showToast(Context context, String text, int iconID) {
        // With a null parent, the layout parameters written on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.ti_custom_toast, null);
        ImageView image = view.findViewById(R.id.ti_custom_toast_image);
        TextView msg = view.findViewById(R.id.ti_custom_toast_text);
        image.setImageResource(iconID);
        msg.setText(text);

        // A toast built this way has no default view, so setView must be called before show.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
