/*
 * Shows one file entry of a robot group answer: the file name, an icon picked from the name's
 * extension, and a download action. It uses the message and listener stored by
 * RobotGroupViewHolder, and the download tap asks the listener for the URI the item resolves from
 * that message's content.
 */
package viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

public class RobotFileViewHolder extends RobotGroupViewHolder {

    private ImageView fileIcon;
    private TextView fileNameText;
    private TextView downloadText;

    public RobotFileViewHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
        super(itemView, message, listener);
        fileNameText =  itemView.findViewById(R.id.tvFileName);
        downloadText = itemView.findViewById(R.id.tvDown);
        fileIcon = itemView.findViewById(R.id.ivBivPic);
    }

    @Override
    public void bind(final RobotGroupContentItem item) {
        super.bind(item);
        fileNameText.setText(item.getName());
        // The click listener is replaced on each bind and captures this item. The download name
        // falls back to the item's text when the item's name is empty.
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.downloadFile(item.getUri(message.getOnlineContent()), TextUtils.isEmpty(item.getName()) ? item.getText() : item.getName());
                }
            }
        });

        // The extension match is case-insensitive and checks only the end of the name, so
        // "Report.PDF" gets the pdf icon. .ppt and .pptx also map to the pdf drawable. Names with
        // no listed extension, and empty or null names, get the default icon.
        final String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            if (name.toLowerCase().endsWith(".pdf")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_pdf);
            } else if (name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_xls);
            } else if (name.toLowerCase().endsWith(".doc") || name.toLowerCase().endsWith(".docx")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_doc);
            } else if (name.toLowerCase().endsWith(".ppt") || name.toLowerCase().endsWith(".pptx")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_pdf);
            } else if (name.toLowerCase().endsWith(".mp3")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_mp3);
            } else if (name.toLowerCase().endsWith(".txt")) {
                fileIcon.setImageResource(R.drawable.ti_ic_file_txt);
            } else {
                fileIcon.setImageResource(R.drawable.ti_ic_file_default);
            }
        } else {
            fileIcon.setImageResource(R.drawable.ti_ic_file_default);
        }
    }
}
