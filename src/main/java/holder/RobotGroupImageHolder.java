/*
 * Shows one image of a robot group gallery. The image is loaded from the item's URI, resolved
 * against the owning message's content. A tap hands the listener a one-element list holding the
 * image URI, opened at index 0.
 */
package holder;

import android.view.View;
import android.widget.ImageView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.ArrayList;

import util.ImageLoader;

/**
 * 图集显示单图
 */
public class RobotGroupImageHolder extends viewholder.RobotGroupViewHolder {

    private ImageView imageView;

    public RobotGroupImageHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
        super(itemView, message, listener);
        imageView = itemView.findViewById(R.id.ivBivPic);
    }

    @Override
    public void bind(final RobotGroupContentItem item) {
        super.bind(item);
        // The same drawable serves as the loading placeholder and the error image.
        ImageLoader.load(imageView, item.getUri(message.getOnlineContent()), R.drawable.ti_ic_load_default_image, R.drawable.ti_ic_load_default_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    // The tap uses the getUri overload with false, not the two-argument form used
                    // for display. The list has one entry, so index 0 is the only valid start.
                    pics.add(item.getUri(message.getOnlineContent(), false));
                    listener.onImageMessageClick(pics, 0);
                }
            }
        });
    }

}
