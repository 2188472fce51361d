/*
 * Renders a file or attachment chat message. On each bind it reads a style attribute that chooses
 * the tap target: a separate download button or the whole row. It fills in the file name from
 * whichever content type the message carries and wires a click that passes that file's URI and
 * name to the shared SessionClickListener. In button mode it also picks an icon from the name's
 * extension. Views are looked up once and reused, so each bind overwrites the listeners and icon
 * rather than resetting them, and content of another type leaves the name text from the previous
 * bind.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatAttachmentMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.threepart.tools.TClickUtil;

public class FileMessageHolder extends BaseMessageHolder {
    private LinearLayout layout;
    private TextView fileNameView;
    private ImageView iconView;
    private TextView downloadView;

    public FileMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        layout = itemView.findViewById(R.id.layout);
        downloadView = itemView.findViewById(R.id.tvDown);
        fileNameView = itemView.findViewById(R.id.tvFileName);
        iconView = itemView.findViewById(R.id.ivBivPic);
    }

    @Override
    public void bind(OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        int styleId = R.style.sytenixFileIconStyle;
        // The attribute array has one entry, so index 0 in the getBoolean call below reads
        // checkedIconVisible from the style.
        int[] isChooseAttr = new int[]{R.attr.checkedIconVisible};
        // checkedIconVisible in sytenixFileIconStyle picks the mode and defaults to true when unset.
        // When true, the tvDown button downloads and the icon is set by extension. When false, the
        // whole layout downloads and the icon is left untouched.
        boolean downloadButtonMode = layout.getContext().obtainStyledAttributes(styleId, isChooseAttr).getBoolean(0, true);

        OnlineServiceMessage content = onlineMessage.getOnlineContent();
        // The name starts empty, so content that is neither type falls through to the default icon
        // in button mode.
        String fileName = "";
        if (content instanceof FileMessage) {
            final FileMessage fileMessage = (FileMessage) content;
            fileName = fileMessage.getName();
            fileNameView.setText(fileName);
            if (downloadButtonMode) {
                // 按钮监听
                if (downloadView != null) {
                    // The anonymous listener captures this bind's fileMessage, so every rebind
                    // replaces the click target with the newly bound file.
                    downloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click is forwarded only when a listener exists and
                            // TClickUtil.isNotFastClick() allows it.
                            if (listener != null && TClickUtil.isNotFastClick()) {
                                listener.downloadFile(fileMessage.getUri(), fileMessage.getName());

                            }
                        }
                    });
                }

            } else {
                // In row mode the tap target is the whole layout, and the icon block below is
                // skipped.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && TClickUtil.isNotFastClick()) {
                            listener.downloadFile(fileMessage.getUri(), fileMessage.getName());
                        }
                    }
                });
            }
        } else if (content instanceof ChatAttachmentMessage) {
            final ChatAttachmentMessage attachmentMessage = (ChatAttachmentMessage) content;
            // The name is kept in the method scope so the shared icon logic below works for both
            // content types.
            fileName = attachmentMessage.getFileName();

            fileNameView.setText(attachmentMessage.getFileName());
            if (downloadButtonMode) {
                // 按钮监听
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && TClickUtil.isNotFastClick()) {
                            listener.downloadFile(attachmentMessage.getUri(), attachmentMessage.getFileName());

                        }
                    }
                });
            } else {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && TClickUtil.isNotFastClick()) {
                            listener.downloadFile(attachmentMessage.getUri(), attachmentMessage.getFileName());
                        }
                    }
                });
            }
        }

        // 文件后缀图片的展示
        if (downloadButtonMode) {
            // TextUtils.isEmpty is true for null as well as "", so a missing name also gets the
            // default icon.
            if (!TextUtils.isEmpty(fileName)) {
                // Matching lowercases the name and checks only the ending, so "Report.PDF" gets
                // the pdf icon and "a.pdf.txt" reaches the .txt branch.
                if (fileName.toLowerCase().endsWith(".pdf")) {
                    // pdf
                    iconView.setImageResource(R.drawable.ti_ic_file_pdf);
                } else if (fileName.toLowerCase().endsWith(".xls") || fileName.toLowerCase().endsWith(".xlsx")) {
                    //xls ,xlsx
                    iconView.setImageResource(R.drawable.ti_ic_file_xls);
                } else if (fileName.toLowerCase().endsWith(".doc") || fileName.toLowerCase().endsWith(".docx")) {
                    //doc,docx
                    iconView.setImageResource(R.drawable.ti_ic_file_doc);
                } else if (fileName.toLowerCase().endsWith(".ppt") || fileName.toLowerCase().endsWith(".pptx")) {
                    // ppt , pptx
                    iconView.setImageResource(R.drawable.ti_ic_file_pdf);
                } else if (fileName.toLowerCase().endsWith(".mp3")) {
                    // .mp3
                    iconView.setImageResource(R.drawable.ti_ic_file_mp3);
                } else if (fileName.toLowerCase().endsWith(".txt")) {
                    // .txt
                    iconView.setImageResource(R.drawable.ti_ic_file_txt);
                } else {
                    // Any extension not listed above, such as ".zip", gets the default icon.
                    iconView.setImageResource(R.drawable.ti_ic_file_default);
                }
            } else {
                iconView.setImageResource(R.drawable.ti_ic_file_default);
            }
        }
    }
}
