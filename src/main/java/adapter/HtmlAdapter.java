/*
 * Turns a list of parsed Html elements into rows, with one row layout per kind of element.
 * getItemViewType maps each element's class to a layout id. createViewHolder turns that id back
 * into a matching holder and attaches click and long-click handlers to the row. These handlers
 * forward to listeners that are set later through the setters. All holders share the session
 * listener passed to the constructor.
 */
package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.spanhtml.bean.HtmlBr;
import com.sytenix.spanhtml.bean.HtmlImage;
import com.sytenix.spanhtml.bean.HtmlKnowledge;
import com.sytenix.spanhtml.bean.HtmlLink;
import com.sytenix.spanhtml.bean.HtmlOl;
import com.sytenix.spanhtml.bean.HtmlTextList;
import com.sytenix.spanhtml.bean.HtmlUl;
import com.sytenix.spanhtml.bean.HtmlVideo;

import holder.PlainHtmlHolder;
import holder.ImageHtmlHolder;
import holder.ListHtmlHolder;
import holder.TextHtmlHolder;
import viewholder.HtmlVideoViewHolder;
import viewholder.HtmlViewHolder;

public class HtmlAdapter extends BaseListAdapter<Html, HtmlViewHolder> {

    /**
     * The click and long-click listeners are optional, and null means no callback. They are read
     * when a tap happens rather than when the holder is built, so a setter called after rows exist
     * still takes effect.
     */
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;
    private SessionClickListener sessionListener;

    public HtmlAdapter(SessionClickListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    protected HtmlViewHolder createViewHolder(View v, int type) {
        // Each branch checks for a layout id that getItemViewType can return, plus the file and
        // audio layouts, which both use PlainHtmlHolder.
        HtmlViewHolder holder = null;
        if (type == R.layout.frg_session_receive_html_text) {
            holder = new TextHtmlHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_receive_html_video) {
            holder = new HtmlVideoViewHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_receive_html_file) {
            holder = new PlainHtmlHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_receive_html_audio) {
            holder = new PlainHtmlHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_receive_html_image) {
            holder = new ImageHtmlHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_receive_html_ol) {
            holder = new ListHtmlHolder(v, sessionListener);
        } else if (type == R.layout.frg_session_html_empty) {
            // The empty layout used for line breaks gets a base HtmlViewHolder, with no
            // type-specific binding.
            holder = new HtmlViewHolder(v, sessionListener);
        }

        // Handlers go on the row view itself, so a tap anywhere in the row reports to the
        // adapter-level listeners.
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick();
                }
                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // regular click to the same view when the finger lifts.
                return false;
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemViewType(int i) {
        // Text is the default, so any Html subclass not tested below gets the text layout.
        int type = R.layout.frg_session_receive_html_text;
        Html html = getItem(i);
        // Text lists, links and knowledge entries all share the text layout. Only images, videos,
        // ordered or unordered lists, and line breaks get layouts of their own.
        if (html instanceof HtmlTextList) {
            type = R.layout.frg_session_receive_html_text;
        } else if (html instanceof HtmlLink) {
            type = R.layout.frg_session_receive_html_text;
        } else if (html instanceof HtmlKnowledge) {
            type = R.layout.frg_session_receive_html_text;
        } else if (html instanceof HtmlImage) {
            type = R.layout.frg_session_receive_html_image;
        } else if (html instanceof HtmlVideo) {
            type = R.layout.frg_session_receive_html_video;
        } else if (html instanceof HtmlOl || html instanceof HtmlUl) {
            type = R.layout.frg_session_receive_html_ol;
        } else if (html instanceof HtmlBr) {
            type = R.layout.frg_session_html_empty;
        }
        return type;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
